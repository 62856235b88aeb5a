/*
 * Runs the quiz screen: first a start view that shows the question count, then, in startQuiz, an
 * animated switch to the list layout with a horizontal pager of questions. Each question gets a
 * 7.5-second countdown; when it ends, the visible question gets noAnswer, and answers flow back
 * through QuestionAdapter into onUserAnswer, onLastQuestion and scrollToPos. The presenter is
 * created in onAttach, asked for quiz info in onCreateView, started in onResume and stopped in
 * onDetach, and it drives the screen through the QuizContract.View methods. Paging happens only in
 * code, with scrolling turned on just around each scrollToPosition.
 */
package io.ajax.nta.modules.Main.CenterMenu.quiz;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.transition.ChangeBounds;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.ajax.nta.R;
import io.ajax.nta.api.model.QuizData;
import io.ajax.nta.api.model.QuizResultResponse;
import io.ajax.nta.base.BaseFragment;
import io.ajax.nta.base.OnBackPressListener;
import io.ajax.nta.customview.TopbarCustom;
import io.ajax.nta.listener.OnlistenerViewDialogClick;
import io.ajax.nta.modules.Main.MainMenuHandler;
import io.ajax.nta.utils.HandlePopup;
import io.ajax.nta.utils.QuizPopupEventsListener;
import io.ajax.nta.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class QuizFragment extends BaseFragment implements View.OnClickListener, QuizContract.View {
    private static final String TAG = "QuizFragment";
    private Button startQuizButton;
    private MainMenuHandler mMainMenuHandler;
    /**
     * This is the same list object the adapter holds. showQuestionList refills it in place, so the
     * adapter sees the new questions without being rebuilt.
     */
    private ArrayList<QuizData.QuizQuestion> questionList = new ArrayList<>();
    private RecyclerView questionRecyclerView;
    private QuestionAdapter questionAdapter;
    private TextView questionsCount;
    private ConstraintLayout constraintLayout;
    private TextView amount_of_minutes;
    private io.ajax.nta.modules.Main.CenterMenu.quiz.QuizFragment.QuizEvents quizEventsListener;
    private static int SCROLL_STATE_IDLE;
    private View startView;
    private View quizView;
    private QuestionsLayoutManager linearLayoutManager;
    private CountDownTimer timer;
    private TopbarCustom topbar;
    private OnBackPressListener mOnBackPressedListener;
    private FrameLayout loadingLayout;
    /**
     * Created in onAttach as a QuizPresenter bound to this fragment. setPresenter can replace it
     * but ignores null.
     */
    private QuizContract.Presenter mPresenter;

    public static Fragment newInstance() {
        return new QuizFragment();
    }


    public interface QuizEvents {
        void moveToHome();

        void moveToCoupons();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_quiz_start, container, false);
        initView(v);
        initToolbar(v);
        initRecyclerView(v);
        handleBack(v);
        // Called only after the views and adapter exist, because the presenter's View callbacks
        // write to them.
        mPresenter.loadQuizInfo();
        // Window.setStatusBarColor exists from API 21, hence the version check. The translucent
        // flag is cleared and the bar-background flag added so that the colour takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getActivity() != null) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        return v;
    }

    private void initToolbar(View v) {
        topbar = v.findViewById(R.id.topbar_view);
        topbar.setTitle(getString(R.string.quiz));
        topbar.showLeftIcon(true);
        topbar.showRightIcon(false);
        topbar.setImageLeftIcon(R.drawable.back);
        topbar.setDelegate(new TopbarCustom.ITopbarCustom() {
            @Override
            public void onClickLeftImage() {
                // The back icon asks for confirmation. Only OK calls exitQuiz; closing the dialog
                // leaves the quiz running.
                HandlePopup.showLefQuizDialog(getActivity(), 0L, new OnlistenerViewDialogClick() {
                    @Override
                    public void onOk(Object ob) {
                        if (mPresenter != null){
                            mPresenter.exitQuiz();
                        }
                    }

                    @Override
                    public void onClose(Object ob, Dialog dialog) {
                    }
                });
            }

            @Override
            public void onClickRightImage() {

            }

            @Override
            public void onClickRightTextView() {
            }

        });
    }

    /**
     * Moves the current views to the constraints of fragment_quiz_list instead of inflating a new
     * layout. beginDelayedTransition must come before applyTo so that the 300 ms ChangeBounds
     * animates the change.
     */
    private void changeScreen() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(getContext(), R.layout.fragment_quiz_list);

        if (mMainMenuHandler != null){
            mMainMenuHandler.hideBottomMenu();
        }
        ChangeBounds transition = new ChangeBounds();
        transition.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
        transition.setDuration(300);
        TransitionManager.beginDelayedTransition(constraintLayout, transition);
        constraintSet.applyTo(constraintLayout);
    }


    private void initView(View v) {
        constraintLayout = v.findViewById(R.id.constraint_layout);
        loadingLayout = v.findViewById(R.id.loading_layout);
        questionRecyclerView = v.findViewById(R.id.question_recycler_view);
        startQuizButton = v.findViewById(R.id.startQuizButton);
        startQuizButton.setOnClickListener(this);
        questionsCount = v.findViewById(R.id.questions_counter);
        startView = v.findViewById(R.id.startView);
        quizView = v.findViewById(R.id.quizView);
        amount_of_minutes = v.findViewById(R.id.minutes);
    }

    private void initRecyclerView(View v) {
        questionAdapter = new QuestionAdapter(questionList, new QuestionAdapter.QuestionClickListener() {

            @Override
            public void onUserAnswer(QuizData.QuizQuestion question) {
                Log.i(TAG, "onUserAnswer");
                // Cancelling here stops the old countdown from firing noAnswer on a question that
                // is already answered. The next countdown comes from scrollToPos.
                mPresenter.answerQuestion(question);
                if (timer != null) {
                    timer.cancel();
                }
            }

            @Override
            public void onLastQuestion(QuizData.QuizQuestion question) {
                Log.i(TAG, "onLastQuestion");
                // Hides the back icon that opens the exit dialog.
                topbar.showLeftIcon(false);
                mPresenter.onLastQuestion(question);
                if (timer != null) {
                    timer.cancel();
                }
            }

            @Override
            public void scrollToPos(int pos) {
                Log.i(TAG, "scrollToPos, " + pos);
                // Scrolling is turned on only for this jump in code and turned off again right
                // after.
                linearLayoutManager.setEnableScrolling(true);
                questionRecyclerView.scrollToPosition(pos);
                linearLayoutManager.setEnableScrolling(false);
                // Each page gets a fresh countdown, started one second after the jump.
                startTimerDelayed();
            }

            @Override
            public void startTimer() {
                startTimerForQuestion();
            }
        });
        linearLayoutManager = new QuestionsLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL);
        questionRecyclerView.setLayoutManager(linearLayoutManager);
        // Scrolling starts off, and scrollToPos is the only place that turns it on.
        linearLayoutManager.setEnableScrolling(false);
        questionRecyclerView.setAdapter(questionAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.startQuizButton:
                mPresenter.startQuiz();
                break;
        }
    }

    /**
     * Cancels any running countdown first, so only one timer ticks at a time.
     */
    private void startTimerForQuestion() {
        if (timer != null) {
            timer.cancel();
        }

        // Counts down 7500 ms with a tick every 500 ms. At 7200 ms left, the tick computes 0
        // minutes and 7 seconds and shows "00:07".
        timer = new CountDownTimer(7500, 500) { // adjust the milli seconds here
            public void onTick(long millisUntilFinished) {
                Log.i(TAG, "onTick");
                amount_of_minutes.setText("" + String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }


            public void onFinish() {
                amount_of_minutes.setText("00:00");
                // The timeout goes to the first fully visible page. If no page is fully visible,
                // the position is -1, which QuestionAdapter has no entry for, so nothing happens.
                questionAdapter.noAnswer(linearLayoutManager.findFirstCompletelyVisibleItemPosition());
            }
        }.start();
    }

    @Override
    public void startQuiz() {
        // The screen switch starts now, and the first countdown waits one second.
        changeScreen();
        startTimerDelayed();
    }


    private void startTimerDelayed() {
        // Posted on quizView, so it runs on the main thread after 1000 ms. The getView() check
        // skips the timer if the view was destroyed in the meantime.
        quizView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    startTimerForQuestion();
                }
            }
        }, 1000);
    }


    @Override
    public void setPresenter(QuizContract.Presenter presenter) {
        if (presenter != null){
            this.mPresenter = presenter;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnBackPressListener) {
            mOnBackPressedListener = (OnBackPressListener) context;
        }
        if (context instanceof MainMenuHandler) {
            mMainMenuHandler = (MainMenuHandler) context;
        }
        if (context instanceof QuizEvents) {
            quizEventsListener = (QuizEvents) context;
        }
        // A new presenter is made on every attach and given this fragment as its View.
        mPresenter = new QuizPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is started on each resume, while stop is called only in onDetach.
        mPresenter.start();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here keeps onTick and onFinish from writing to views of a destroyed layout.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mOnBackPressedListener = null;
        // Brings back the bottom menu that was hidden in changeScreen.
        mMainMenuHandler.showBottomMenu();
        mMainMenuHandler = null;
        mPresenter.stop();
    }

    private void handleBack(View view) {
        // The root view must be focusable and focused to receive key events through its
        // OnKeyListener.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Both the down and up events of the back key are consumed, but the action runs
                // only on ACTION_UP, so one press acts once.
                if (i == KeyEvent.KEYCODE_BACK) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        if (mMainMenuHandler != null) {
                            mMainMenuHandler.showBottomMenu();
                        }
                        if (mOnBackPressedListener != null) {
                            mOnBackPressedListener.onBackPressed();
                        }
                    }
                    return true;
                }
                return false;
            }
        });
    }


    @Override
    public void showQuestionList(QuizData questions) {
        questionList.clear();
        // If getQuizQuestions returns null, requireNonNull throws NullPointerException after the
        // list has already been cleared.
        questionList.addAll(Objects.requireNonNull(questions.getQuizQuestions()));
        questionsCount.setText(String.valueOf(questions.getQuizQuestions().size()));
        questionAdapter.notifyDataSetChanged();
    }

    @Override
    public void showNextQuizPopup(Long dates) {
        // The popup buttons go to quizEventsListener, which onAttach sets only when the context
        // implements QuizEvents.
        HandlePopup.showQuizStartsInPopup(getActivity(), dates, true, new QuizPopupEventsListener() {
            @Override
            public void goToCoupons() {
                quizEventsListener.moveToCoupons();
            }

            @Override
            public void goToHome() {
                quizEventsListener.moveToHome();

            }
        });
    }

    @Override
    public void showError() {
        Log.i(TAG, "showError");
        ToastUtils.showToast(getContext(), getResources().getString(R.string.error_has_happen), Toast.LENGTH_LONG);
    }

    @Override
    public void showLoading() {
        Log.i(TAG, "showLoading");
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        Log.i(TAG, "hideLoading");
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void showQuizResult(QuizResultResponse quizResultResponse) {
        Log.i(TAG, "showQuizResult");

        // Passes the result fields (question count, correct answers, time to the next quiz and the
        // pass flag) to the result popup, whose buttons lead to coupons or home.
        HandlePopup.showQuizResultPopup(getActivity(),
                quizResultResponse.getData().getNumberOfQuestions(),
                quizResultResponse.getData().getTotalCorrectAnswers(),
                quizResultResponse.getData().getNextQuizInMills(),
                quizResultResponse.getData().getPassQuiz(), new QuizPopupEventsListener() {
                    @Override
                    public void goToCoupons() {
                        quizEventsListener.moveToCoupons();
                    }

                    @Override
                    public void goToHome() {
                        quizEventsListener.moveToHome();

                    }
                }
        );
    }

    @Override
    public void updateTimerText(String time) {
        // Writes to the same text view that the countdown updates on each tick.
        amount_of_minutes.setText(time);
    }

    @Override
    public void updateQuizIcon(String iconUrl) {

    }


}
