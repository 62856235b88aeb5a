/*
 * Drives a quiz screen through a QuizContract.View, calling the QuizRepository singleton for each
 * network step and reporting loading, errors and results back to the view. The expected order is
 * loadQuizInfo, which stores the quiz or reports when the next one opens, then startQuiz, which
 * records the start time, then answerQuestion for each question and finally onLastQuestion or
 * exitQuiz, both of which end by loading results. State shared across these calls is the loaded
 * quiz, the start timestamp behind every elapsed-time value, a running count of correct answers
 * and a one-shot flag for the final answer. View calls are guarded because stop clears mView while
 * requests may still be pending.
 */
package io.ajax.nta.modules.Main.CenterMenu.quiz;

import android.util.Log;

import io.ajax.nta.api.model.ExitQuizRequest;
import io.ajax.nta.api.model.QuizAnswerQuestionRequest;
import io.ajax.nta.api.model.QuizData;
import io.ajax.nta.api.model.QuizResultResponse;
import io.ajax.nta.api.repository.QuizRepository;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class QuizPresenter implements QuizContract.Presenter {
    private static final String TAG = "QuizPresenter";
    private QuizContract.View mView;
    /**
     * Stays 0 until startQuiz runs, so a request built before then reports seconds since the epoch
     * as playing time.
     */
    private long startQuizTime = 0;
    /**
     * Cumulative across the whole quiz and never reset here; each answer request carries the
     * running total, not a per-question value.
     */
    private int correctAnswered = 0;
    private QuizData quiz;
    /**
     * True until the final answer is sent; onLastQuestion sets it false before sending, so
     * repeated calls send nothing, and it is not set back even if that request fails.
     */
    private boolean finish = true;

    public QuizPresenter(QuizContract.View view) {
        this.mView = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        // Clearing the view lets pending repository callbacks finish without touching a destroyed
        // screen.
        if (mView != null) mView = null;
    }

    @Override
    public void exitQuiz() {
        // Without a loaded quiz there is nothing to exit. Results are requested right after the
        // exit request is sent, without waiting for its outcome.
        if (quiz == null) return;
        ExitQuizRequest data = new ExitQuizRequest(getPlayingTime(), quiz.getId());
        QuizRepository.Companion.getInstance().exitQuiz(data);
        if (mView != null) mView.showLoading();
        loadResults();
    }

    /**
     * Whole seconds since startQuiz, truncated by integer division: a start 12,700 ms ago gives
     * 12.
     */
    private long getPlayingTime() {
        return (System.currentTimeMillis() - startQuizTime) / 1000;
    }

    @Override
    public void answerQuestion(QuizData.QuizQuestion quizQuestion) {
        if (quizQuestion.isRightAnswered()) {
            correctAnswered++;
        }
        // The answer id is taken by the user's click position in the question's answer list, so
        // that position must be valid, and quiz must already be loaded. No callback is passed, so
        // a failed send is not reported.
        QuizAnswerQuestionRequest data = new QuizAnswerQuestionRequest(
                quizQuestion.isRightAnswered(),
                getPlayingTime(),
                quizQuestion.getQuizAnswers().get(quizQuestion.getUserClickPosition()).getId(),
                quiz.getId(),
                correctAnswered);
        QuizRepository.Companion.getInstance().answerQuestion(data);
    }

    @Override
    public void onLastQuestion(QuizData.QuizQuestion quizQuestion) {
        if (finish) {
            finish = false;
            if (quizQuestion.isRightAnswered()) {
                correctAnswered++;
            }
            if (mView != null) mView.showLoading();
            QuizAnswerQuestionRequest data = new QuizAnswerQuestionRequest(
                    quizQuestion.isRightAnswered(),
                    getPlayingTime(),
                    quizQuestion.getQuizAnswers().get(quizQuestion.getUserClickPosition()).getId(),
                    quiz.getId(),
                    correctAnswered);
            if (mView != null) mView.showLoading();
            // Results are requested only after the server accepts the final answer; on failure the
            // view shows an error and the flag stays false.
            QuizRepository.Companion.getInstance().answerLastQuestion(data, new QuizRepository.SimpleQuizCallback() {
                @Override
                public void onSuccess() {
                    loadResults();
                }

                @Override
                public void onFailure() {
                    if (mView != null) {
                        mView.hideLoading();
                        mView.showError();
                    }
                }
            });
        }
    }

    private void loadResults() {
        // Requires quiz to be loaded; the next-quiz time is converted to remaining milliseconds
        // with a seconds-only pattern before the view sees the result.
        QuizRepository.Companion.getInstance().getQuizResult(quiz.getId().intValue(), new QuizRepository.QuizResultCallBack() {
            @Override
            public void onResultReady(QuizResultResponse result) {
                result.getData().setNextQuizInMills(
                        convertToMillsTilNextQuiz(result.getData().getNextQuizDateTime(), "yyyy-MM-dd'T'HH:mm:ss'Z'"));
                if (mView != null) {
                    mView.hideLoading();
                    mView.showQuizResult(result);
                }
            }

            @Override
            public void onError() {
                if (mView != null) {
                    mView.hideLoading();
                    mView.showError();
                }
            }
        });
    }

    @Override
    public void loadQuizInfo() {
        if (mView != null) mView.showLoading();
        QuizRepository.Companion.getInstance().getInfoAboutAvailableQuiz(new QuizRepository.AvailableQuizCallBack() {
            @Override
            public void nextQuizIn(String date) {
                if (mView != null) {
                    mView.hideLoading();
                    // The server date may come with or without milliseconds; the pattern that
                    // fails to parse yields 0, so OR-ing keeps the other value, e.g. 0 | 5000 =
                    // 5000.
                    long dateMillis = convertToMillsTilNextQuiz(date, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    long dateMillis_2 = convertToMillsTilNextQuiz(date, "yyyy-MM-dd'T'HH:mm:ss'Z'");
                    mView.showNextQuizPopup(dateMillis | dateMillis_2);
                }
            }

            @Override
            public void onQuizAvailable(QuizData quiz) {
                QuizPresenter.this.quiz = quiz;
                if (mView != null) {
                    mView.hideLoading();
                    Log.i(TAG, "onQuizAvailable" + quiz);
                    mView.showQuestionList(quiz);
                }
            }

            @Override
            public void onFailure() {
                if (mView != null) {
                    mView.hideLoading();
                    mView.showError();
                }
            }
        });
    }

    /**
     * Parses the date as UTC, subtracts the current time and clamps to 0, so a past date gives 0
     * and a date 90,000 ms ahead gives 90000; a parse failure is logged and also returns 0.
     */
    private long convertToMillsTilNextQuiz(String dateString, String dateFormat) {
        long miliSeconds = 0;
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        // The pattern treats Z as a literal character, so the zone is not read from the string;
        // setting UTC here makes the fields be read as UTC.
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date mDate = formatter.parse(dateString);
            long timeInMilliseconds = mDate.getTime();
            Date current = new Date(System.currentTimeMillis());
            formatter.format(current);
            Log.i(TAG, "Current date: " + current.toString());
            Log.i(TAG, "Next Quiz date: " + mDate.toString());
            miliSeconds = timeInMilliseconds - current.getTime();
            Log.i(TAG, "Next quiz will be in: " + miliSeconds);
            if (miliSeconds < 0) {
                miliSeconds = 0;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return miliSeconds;
    }

    @Override
    public void startQuiz() {
        // The start time is recorded before the server confirms the start, and even when no quiz
        // is loaded.
        startQuizTime = System.currentTimeMillis();
        // Without a loaded quiz, nothing is requested and no loading is shown.
        if (quiz != null) {
            if (mView != null) mView.showLoading();
            QuizRepository.Companion.getInstance().startQuiz(quiz.getId().intValue(), new QuizRepository.SimpleQuizCallback() {
                @Override
                public void onSuccess() {
                    if (mView != null) {
                        mView.hideLoading();
                        mView.startQuiz();
                    }
                }

                @Override
                public void onFailure() {
                    if (mView != null) {
                        mView.hideLoading();
                        mView.showError();
                    }
                }
            });
        }

    }
}
