package io.ajax.nta.live;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import io.ajax.nta.modules.Main.Tournament.live.LiveTournamentActivity;
import io.ajax.nta.modules.Main.Tournament.live.LiveTournamentPreferences;
import io.ajax.nta.utils.SharedPrefsUtil;
import stubs.backend.BackendServer;
import stubs.host.Screen;
import stubs.host.StandIns;

import static org.robolectric.Shadows.shadowOf;

/** Helpers for the live-match tests: player 1 (id 11) in the app, player 2 (id 12) over HTTP. */
final class Live {
    static final String P1 = "player1@example.com", P2 = "player2@example.com";
    static BackendServer server;

    private Live() {
    }

    /** Fresh stand-ins, signed in as player 1 with the app tour already seen. */
    static BackendServer start() {
        server = StandIns.start();
        StandIns.signInAs(P1);
        SharedPrefsUtil.getInstance().put("USER_ID", 11);
        SharedPrefsUtil.getInstance().put("should_show_tour_of_the_app", true);
        return server;
    }

    /** The id of the undecided match of uid in the tournament. */
    static int matchOf(int tournamentId, int uid) {
        for (JsonObject m : server.store().all("matches", m -> m.get("tournamentId").getAsInt() == tournamentId && !m.has("winnerId")))
            for (String side : new String[]{"nodeA", "nodeB"})
                if (m.has(side) && m.getAsJsonObject(side).get("userExtraId").getAsInt() == uid) return m.get("id").getAsInt();
        throw new AssertionError("no match for " + uid);
    }

    /** The realtime-tree value at path, as JSON text (null when absent). */
    static String tree(String path) {
        Object v = server.store().db.get(path);
        return v == null ? null : v.toString().replace("\"", "");
    }

    /** Calls the backend as the given account (the other player's phone); returns the HTTP status. */
    static int call(String email, String method, String pathAndQuery, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + pathAndQuery.substring(1)).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Authorization", "Bearer " + server.tokenFor(email));
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = c.getResponseCode();
            try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
                if (in != null) while (in.read() >= 0) ;
            }
            return code;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the live screen on the match, as MainActivity.goToYourMatch does. */
    static LiveTournamentActivity open(int matchId) {
        LiveTournamentPreferences.getInstance().saveTournamentMatchId(matchId);
        return Robolectric.buildActivity(LiveTournamentActivity.class, new Intent()).setup().get();
    }

    /** Runs the app (forcing realtime polls) until the screen shows all the texts. */
    static boolean shows(Activity a, String... texts) {
        return StandIns.waitFor(() -> {
            com.google.firebase.database.FirebaseDatabase.syncNow();
            advance(20);
            String s = Screen.text(a);
            for (String t : texts) if (!s.contains(t)) return false;
            return true;
        }, 8000);
    }

    /** A match step as a player's phone sends it (ready is a POST, the others GETs). */
    static int step(String email, String step, int matchId) {
        return call(email, step.equals("clickReadyForStart") ? "POST" : "GET", "/api/match-handle/" + step + "?tourMatchId=" + matchId
                + "&matchId=" + matchId + "&tournamentId=0&opponentId=0", null);
    }

    /** Both players take the match steps over HTTP, up to and including the given one. */
    static void playTo(int matchId, String last) {
        for (String step : new String[]{"clickReadyForStart", "clickStartMatch", "clickFinishMatch"}) {
            step(P1, step, matchId);
            step(P2, step, matchId);
            if (step.equals("clickReadyForStart")) server.passTime(120_000); // the pause before the round ends
            if (step.equals(last)) return;
        }
    }

    /** Types the score on the submit screen and confirms it. */
    static void enterScore(Activity a, String scoreA, String scoreB) {
        ((android.widget.EditText) a.findViewById(io.ajax.nta.R.id.edt_scoreA)).setText(scoreA);
        ((android.widget.EditText) a.findViewById(io.ajax.nta.R.id.edt_scoreB)).setText(scoreB);
        a.findViewById(io.ajax.nta.R.id.btn_submit).performClick();
        dialogClick(io.ajax.nta.R.id.accept_button_in_accept_score);
    }

    /** The screen shown in the live screen's match area. */
    static android.support.v4.app.Fragment current(LiveTournamentActivity a) {
        return a.getSupportFragmentManager().findFragmentById(io.ajax.nta.R.id.onMatchPlaceholder);
    }

    static io.ajax.nta.modules.Main.Tournament.live.livetournament.LiveTournamentFragment live(LiveTournamentActivity a) {
        return (io.ajax.nta.modules.Main.Tournament.live.livetournament.LiveTournamentFragment) current(a);
    }

    /** Plays the camera for the last capture request (a small photo at its output), then crops it. */
    static void takePhoto(Activity a) {
        Intent capture = nextStarted();
        if (capture == null || !android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.getAction())) throw new AssertionError("no camera: " + capture);
        java.io.File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = RuntimeEnvironment.getApplication().getFilesDir();
        dir.mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(dir, "avatar.png"))) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, new Intent());
        StandIns.waitFor(() -> {
            android.app.Dialog d = dialogWith(io.ajax.nta.R.id.cropImageView);
            return d != null && ((com.theartofdev.edmodo.cropper.CropImageView) d.findViewById(io.ajax.nta.R.id.cropImageView)).getCroppedImage() != null;
        }, 5000);
        dialogClick(io.ajax.nta.R.id.btn_choose);
    }

    /** Submits a score as the given player. */
    static int score(String email, int matchId, int a, int b) {
        return call(email, "POST", "/api/match-handle/updateScoreResult", "{\"tourMatchId\":" + matchId + ",\"inputScoreA\":" + a + ",\"inputScoreB\":" + b + "}");
    }

    /** The showing dialog that holds a view with this id. */
    static android.app.Dialog dialogWith(int id) {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(id) != null) return d;
        return null;
    }

    /** Clicks the button with this id in the dialog showing last. */
    static void dialogClick(int id) {
        android.app.Dialog d = dialogWith(id);
        if (d == null) throw new AssertionError("no dialog");
        d.findViewById(id).performClick();
        StandIns.waitFor(() -> false, 50);
    }

    /** Moves the main looper's clock on (delayed posts, count-downs). */
    static void advance(long ms) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** The text of the last toast (the app's toasts carry their own view). */
    static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null) return null;
        if (t.getView() == null) return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        return ((android.widget.TextView) t.getView().findViewById(io.ajax.nta.R.id.toastText)).getText().toString();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
