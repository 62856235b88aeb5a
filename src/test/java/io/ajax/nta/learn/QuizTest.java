/*
 * Runs the daily quiz from the centre menu and checks it against the backend store. The store
 * keeps player1's progress on quiz 1 under quizzes."1": "startedAt" when it begins, the answer ids
 * in "answers", and "finishedAt" when it ends. open and start bring the quiz to its first
 * question, and answer taps a choice and waits for the next text. The tests cover a perfect run
 * that credits coins and leads to the mini games, and a run where the timer answers. They also
 * cover leaving halfway, and a quiz already played, where only a countdown is offered.
 */
package io.ajax.nta.learn;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.ajax.nta.R;
import io.ajax.nta.modules.Main.CenterMenu.quiz.QuizFragment;
import io.ajax.nta.modules.Main.Home.HomeFragment;
import io.ajax.nta.modules.Main.MainActivity;
import io.nta.ajax.modules.Main.mini_games.MiniGamesFragment;
import stubs.backend.Store;
import stubs.host.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 6: the quiz (start, timed answers, result, exit, no quiz available). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class QuizTest {
    /**
     * Each test sets this through open or Learn.main before any helper reads it.
     */
    private MainActivity a;

    /**
     * Returns the shown quiz fragment's view; if the quiz is not on screen, this throws a
     * NullPointerException rather than returning null.
     */
    private View quiz() {
        return Learn.shown(a, QuizFragment.class).getView();
    }

    private void open() {
        a = Learn.main();
        Learn.menu(a, R.id.btnQuiz);
        // Screen.text puts the question count and its label on separate lines.
        Learn.shows(a, "3\nquestions");
    }

    private void start() {
        quiz().findViewById(R.id.startQuizButton).performClick();
        // Both conditions must hold: the backend has stored the start, and the bottom menu has
        // been hidden for the quiz screen.
        Learn.until(() -> state().has("startedAt") && a.findViewById(R.id.bottom_menu).getVisibility() == View.GONE);
        assertTrue(state().has("startedAt"));
        assertNotNull(Learn.textView(quiz(), "In which city does Ajax play?"));
    }

    /** Taps an answer and waits for the next question (or the result). */
    private void answer(String text, String next) {
        Learn.tapText(quiz(), text);
        // The timeout is 15 s instead of the default 8 s, because the next question may only come
        // when a question timer runs out.
        Learn.until(() -> Screen.text(a).contains(next), 15000);
        // The full screen text is the failure message, so a failed run shows what was on screen.
        assertTrue(Screen.text(a), Screen.text(a).contains(next));
    }

    private JsonObject state() {
        JsonObject quizzes = Learn.player1().getAsJsonObject("quizzes");
        // With no record for quiz 1 this gives an empty object, so has() is false and
        // getAsJsonArray returns null; answered checks for that null.
        return quizzes == null || !quizzes.has("1") ? new JsonObject() : quizzes.getAsJsonObject("1");
    }

    private boolean answered(int answerId) {
        JsonArray ids = state().getAsJsonArray("answers");
        return ids != null && TutorialsTest.contains(ids, answerId);
    }

    @Test
    public void allRightPassesAndLeadsToCoupons() {
        open();
        start();
        answer("Amsterdam", "What are the club colours?");
        answer("Red and white", "What is the stadium called?");
        answer("Johan Cruijff ArenA", "You answered 3 of 3 questions correctly");
        assertTrue(state().has("finishedAt"));
        // The other tests leave player1 at 500 coins, so 3 of 3 right credits 20 coins.
        assertEquals(520, Learn.player1().get("coins").getAsInt());
        TextView clock = quiz().findViewById(R.id.minutes);
        Learn.until(() -> "00:00".equals(clock.getText().toString()), 15000);
        // After the clock reaches 00:00, 100 more ticks (5 s of looper time) must leave it there,
        // so the timer neither goes on nor restarts once the result is shown.
        for (int i = 0; i < 100; i++) Learn.step();
        assertEquals("00:00", clock.getText().toString());
        // On a pass the result dialog's yes button leads to the coupons, which are the mini games
        // list.
        Learn.dialog().findViewById(R.id.btn_yes).performClick();
        Learn.until(() -> Learn.shown(a, MiniGamesFragment.class) != null);
        assertNotNull(Learn.shown(a, MiniGamesFragment.class));
    }

    @Test
    public void timerAutoAnswersAnswerLocksAndScoring() {
        open();
        start();
        TextView clock = quiz().findViewById(R.id.minutes);
        // Seeing 00:03 shows the question timer counting down before it runs out.
        Learn.until(() -> "00:03".equals(clock.getText().toString()));
        assertEquals("00:03", clock.getText().toString());
        // no tap: time runs out, the first wrong answer is sent for the user
        Learn.until(() -> Learn.textView(quiz(), "What are the club colours?") != null, 15000);
        // until returns without failing on timeout, so the assertion below repeats the check.
        Learn.until(() -> answered(2));
        assertTrue(answered(2));
        // the first tap counts, a second one is ignored
        Learn.tapText(quiz(), "Blue and white");
        Learn.tapText(quiz(), "Red and white");
        Learn.until(() -> Learn.textView(quiz(), "What is the stadium called?") != null, 15000);
        Learn.until(() -> answered(5));
        // Answer 5 (the first tap) was stored and answer 4 (the second tap) was not, so after one
        // tap the question's answers are locked.
        assertTrue(answered(5) && !answered(4));
        // Only the stadium answer was right; the timed-out answer and "Blue and white" count as
        // wrong.
        answer("Johan Cruijff ArenA", "You answered 1 of 3 questions correctly");
        assertTrue(Screen.text(a).contains("Not this time!"));
        // A failed result hides the yes button, so there is no way through to the coupons.
        assertEquals(View.GONE, Learn.dialog().findViewById(R.id.btn_yes).getVisibility());
        // A failed quiz leaves the coins unchanged at 500.
        assertEquals(500, Learn.player1().get("coins").getAsInt());
        Learn.dialog().findViewById(R.id.btn_no).performClick();
        Learn.until(() -> Learn.shown(a, HomeFragment.class) != null);
        assertNotNull(Learn.shown(a, HomeFragment.class));
    }

    @Test
    public void exitAsksFirstThenEndsTheQuiz() {
        open();
        start();
        answer("Amsterdam", "What are the club colours?");
        quiz().findViewById(R.id.img_left).performClick();
        assertTrue(Screen.text(a).contains("Leave the quiz?"));
        // "No" closes the confirmation and leaves the quiz unfinished in the backend.
        Learn.dialog().findViewById(R.id.btn_no).performClick();
        assertNull(Learn.dialog());
        assertFalse(state().has("finishedAt"));
        quiz().findViewById(R.id.img_left).performClick();
        // "Yes" ends the quiz at once, and the result counts only the one answer given so far.
        Learn.dialog().findViewById(R.id.btn_yes).performClick();
        Learn.until(() -> Screen.text(a).contains("You answered 1 of 3 questions correctly"));
        assertTrue(Screen.text(a).contains("You answered 1 of 3 questions correctly"));
        assertTrue(state().has("finishedAt"));
    }

    @Test
    public void playedAlreadyShowsTheCountdownAndStartOrExitDoNothing() {
        a = Learn.main();
        JsonObject quizzes = new JsonObject();
        // A quiz 1 record finished just now, with no answers, makes the quiz count as already
        // played today.
        quizzes.add("1", Store.o("finishedAt", System.currentTimeMillis(), "answers", new JsonArray()));
        Learn.player1().add("quizzes", quizzes);
        Learn.menu(a, R.id.btnQuiz);
        Learn.shows(a, "The next quiz starts in");
        Dialog countdown = Learn.dialog();
        // finishedAt is the current time, so the countdown reads 23:59.
        assertTrue(((TextView) countdown.findViewById(R.id.text_time_left)).getText().toString().startsWith("23:59"));
        quiz().findViewById(R.id.startQuizButton).performClick();
        Learn.step();
        // The loading layout stays gone after the start tap, so the blocked quiz does not begin
        // loading.
        assertEquals(View.GONE, quiz().findViewById(R.id.loading_layout).getVisibility());
        quiz().findViewById(R.id.img_left).performClick();
        Learn.dialog().findViewById(R.id.btn_yes).performClick();
        Learn.step();
        // Confirming the exit does not start loading either.
        assertEquals(View.GONE, quiz().findViewById(R.id.loading_layout).getVisibility());
        // The countdown dialog's own button takes the user back home.
        countdown.findViewById(R.id.btn_yes).performClick();
        Learn.until(() -> Learn.shown(a, HomeFragment.class) != null);
        assertNotNull(Learn.shown(a, HomeFragment.class));
    }
}
