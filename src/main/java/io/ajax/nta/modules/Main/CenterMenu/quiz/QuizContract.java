/*
 * Defines the two sides of the quiz screen. The View, implemented by QuizFragment, shows
 * questions, popups, loading, errors, results and timer text. The Presenter receives the
 * fragment's requests to load info, start, answer, finish on the last question and exit.
 */
package io.ajax.nta.modules.Main.CenterMenu.quiz;

import io.ajax.nta.api.model.QuizData;
import io.ajax.nta.api.model.QuizResultResponse;
import io.ajax.nta.base.BasePresenter;
import io.ajax.nta.base.BaseView;

public interface QuizContract {
    interface View extends BaseView<Presenter> {
        void showQuestionList(QuizData questions);

        void showNextQuizPopup(Long dates);

        void showError();

        void showLoading();

        void hideLoading();

        void startQuiz();

        void showQuizResult(QuizResultResponse quizResultResponse);

        void updateTimerText(String time);

        void updateQuizIcon(String iconUrl);
    }

    interface Presenter extends BasePresenter {
        void startQuiz();
        void answerQuestion(QuizData.QuizQuestion question);
        void onLastQuestion(QuizData.QuizQuestion question);
        void exitQuiz();
        void loadQuizInfo();
    }
}
