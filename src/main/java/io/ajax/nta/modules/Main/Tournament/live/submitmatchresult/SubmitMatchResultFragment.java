/*
 * An Android fragment lets a player enter both scores of a live tournament match and submit them
 * through a presenter. The presenter is created in onAttach, started in onResume and stopped in
 * onPause and again in onDetach. It drives the screen through the contract's view methods: player
 * info, online dots, loading, countdown, filled or submitted scores, and navigation onward. The
 * submit button checks that both fields have text and then hands off to the presenter. The
 * confirmation dialog's accept button calls submitResult. Text watchers push scores from 0 to 50
 * into the presenter and revert any other input to the presenter's stored score.
 */
package io.ajax.nta.modules.Main.Tournament.live.submitmatchresult;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import io.ajax.nta.App;
import io.ajax.nta.R;
import io.ajax.nta.base.BaseFragment;
import io.ajax.nta.base.OnBackPressListener;
import io.ajax.nta.customview.TopbarCustom;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.modules.Main.Tournament.live.LiveTournamentNavigationListener;
import io.ajax.nta.modules.Main.Tournament.live.LiveTournamentStateListener;
import io.ajax.nta.utils.CommonActions;
import io.ajax.nta.utils.CustomScoreSubmittingDialog;
import io.ajax.nta.utils.DialogHandler;
import io.ajax.nta.utils.DialogHandlerImpl;
import io.ajax.nta.utils.ToastUtils;

import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class SubmitMatchResultFragment extends BaseFragment implements SubmitMatchResultContract.View,
        View.OnClickListener {

    /**
     * Set in onAttach, before onCreateView builds the views and listeners that call it.
     * setPresenter only replaces it with a non-null value.
     */
    private SubmitMatchResultContract.Presenter mPresenter;
    private EditText edtScoreA, edtScoreB;
    private TextView txtNameA, txtNameB, txtCountryA, txtCountryB, txtPlayerAConsole, txtPlayerBConsole, txtTournamentName,
            txtResultSubmitA, dotsTextView, waitForOpponent;
    private TextView txtCountdown;
    private ImageView imgPlayerA, imgPlayerB, imgActiveA, imgActiveB, imgConsole;
    private LinearLayout bgCountdown;
    private View btnSubmit;
    private OnBackPressListener mOnBackPressedListener;
    private LiveTournamentStateListener mOnTournamentStateListener;
    private LiveTournamentNavigationListener mLiveTournamentNavigationListener;
    private ViewLoading loadingView;
    /**
     * Always a CustomScoreSubmittingDialog built in initPopup. showDialog casts it back to reach
     * the custom showDialog overload.
     */
    private Dialog scoreSubmittingDialog;
    private DialogHandler dialogHandler = new DialogHandlerImpl();
    private TopbarCustom topbar;
    /**
     * Holds at most one running timer. countDownSubmit cancels the old one before starting a new
     * one, and onDestroyView cancels it so no tick touches views that are gone.
     */
    private CountDownTimer countDownTimer;
    /**
     * Never reset, so proceed triggers navigateToResult at most once per fragment instance.
     */
    private boolean navigatedToResult = false;

    public static SubmitMatchResultFragment newInstance() {
        return new SubmitMatchResultFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_submit_match_result, container, false);
        initViews(v);
        handleBack(v);
        initPopup();
        Log.i("LIVE: SubmitMatchResult", "onCreateView");
        return v;
    }

    private void initPopup() {
        // Throws if the fragment has no context. It is reached from onCreateView, which runs after
        // onAttach.
        scoreSubmittingDialog = new CustomScoreSubmittingDialog(Objects.requireNonNull(getContext()));

        View.OnClickListener btnAcceptListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits whatever scores the presenter already holds from the text watchers, then
                // closes the dialog.
                mPresenter.submitResult();
                scoreSubmittingDialog.dismiss();
            }
        };

        View.OnClickListener btnCancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling restores the normal background on both fields. This clears any
                // empty-field highlight that submitScore set.
                edtScoreA.setBackgroundResource(R.drawable.bg_input_score);
                edtScoreB.setBackgroundResource(R.drawable.bg_input_score);
                scoreSubmittingDialog.dismiss();
            }
        };

        dialogHandler.initAcceptScoreSubmiting((CustomScoreSubmittingDialog) scoreSubmittingDialog, btnAcceptListener, btnCancelListener);
    }

    /**
     * Checks the raw text, not the presenter scores. If either field is empty it shows a toast and
     * marks each empty field. For example, A "3" and B "" gives A the normal background and B the
     * empty one. It only delegates to submitBtnClicked when both fields have text.
     */
    private void submitScore() {
        if (edtScoreA.getText().toString().equals("") || edtScoreB.getText().toString().equals("")) {
            ToastUtils.showToast(getContext(), "Please enter the score", Toast.LENGTH_SHORT);
            if (edtScoreA.getText().toString().equals("") && edtScoreB.getText().toString().equals("")) {
                edtScoreA.setBackgroundResource(R.drawable.bg_input_score_empty);
                edtScoreB.setBackgroundResource(R.drawable.bg_input_score_empty);
            } else if (!edtScoreA.getText().toString().equals("") && edtScoreB.getText().toString().equals("")) {
                edtScoreA.setBackgroundResource(R.drawable.bg_input_score);
                edtScoreB.setBackgroundResource(R.drawable.bg_input_score_empty);
            } else if (edtScoreA.getText().toString().equals("") && !edtScoreB.getText().toString().equals("")) {
                edtScoreA.setBackgroundResource(R.drawable.bg_input_score_empty);
                edtScoreB.setBackgroundResource(R.drawable.bg_input_score);
            }
        } else {
            mPresenter.submitBtnClicked();
        }
    }

    private void handleBack(View v) {
        // The root view must be focusable and focused to receive key events such as back.
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // The press is consumed and acted on only at ACTION_UP, so the listener fires
                    // once per press. The method returns true even with no listener, so the
                    // system's default back handling never runs here.
                    if (event.getAction() != KeyEvent.ACTION_UP) return true;
                    if (mOnBackPressedListener != null) {
                        mOnBackPressedListener.onBackPressed();
                    }
                    return true;
                }

                return false;
            }
        });
    }

    @Override
    @SuppressWarnings("all")
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof OnBackPressListener) {
            mOnBackPressedListener = (OnBackPressListener) getActivity();
        }
        if (getActivity() instanceof LiveTournamentStateListener) {
            mOnTournamentStateListener = (LiveTournamentStateListener) getActivity();
            // The activity is told that score submission has begun as soon as the fragment
            // attaches.
            mOnTournamentStateListener.submittingScore();
        }
        if (getActivity() instanceof LiveTournamentNavigationListener) {
            mLiveTournamentNavigationListener = (LiveTournamentNavigationListener) getActivity();
        }
        // A new presenter is created on every attach, replacing any earlier one.
        mPresenter = new SubmitMatchResultPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.stop();
    }

    @Override
    public void onDestroyView() {
        // Cancels before super so no pending tick writes to views that are being destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mLiveTournamentNavigationListener = null;
        mOnTournamentStateListener = null;
        mOnBackPressedListener = null;
        // The presenter is stopped but kept, since mPresenter is never cleared.
        mPresenter.stop();
    }

    private void initViews(View v) {
        btnSubmit = v.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        txtPlayerAConsole = v.findViewById(R.id.playerAConsole);
        txtPlayerBConsole = v.findViewById(R.id.playerBConsole);
        imgConsole = v.findViewById(R.id.img_game_tournament);
        txtCountryA = v.findViewById(R.id.txt_country_playerA);
        txtCountryB = v.findViewById(R.id.txt_country_playerB);
        txtNameA = v.findViewById(R.id.txt_name_playerA);
        txtNameB = v.findViewById(R.id.txt_name_playerB);
        txtResultSubmitA = v.findViewById(R.id.txt_result_submitA);
        imgPlayerA = v.findViewById(R.id.img_playerA);
        imgPlayerB = v.findViewById(R.id.img_playerB);
        dotsTextView = v.findViewById(R.id.dotsTextView);
        // Only created while an activity is present. showLoading and hideLoading skip it when it
        // is null.
        if (getActivity() != null) {
            loadingView = new ViewLoading(getActivity());
        }
        waitForOpponent = v.findViewById(R.id.waitForOpponent);
        edtScoreA = v.findViewById(R.id.edt_scoreA);
        edtScoreA.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field is ignored, so clearing it neither toasts nor changes the
                // presenter's stored score.
                if (s.length() != 0) {
                    int score = 1;
                    // Non-numeric text, or a number too large for int such as "99999999999", fails
                    // to parse and becomes -1, so it is rejected below.
                    try {
                        score = Integer.parseInt(s.toString());
                    } catch (Exception ex) {
                        score = -1;
                    }
                    // The accepted range is 0 to 50. Typing "51" shows the validation toast and
                    // resets the field to the presenter's score, for example "5". That setText
                    // runs this watcher again with the restored value, which then goes through
                    // setScoreA.
                    if (s.toString().isEmpty() || score < 0 || score > 50) {
                        ToastUtils.showToast(getContext(), getResources().getString(R.string.score_validation), Toast.LENGTH_SHORT);
                        edtScoreA.setText(mPresenter.getScoreA().toString());
                        // Moves the cursor to the end after the text is replaced.
                        edtScoreA.setSelection(edtScoreA.getText().length());
                    } else {
                        mPresenter.setScoreA(score);
                    }
                }
            }
        });
        edtScoreB = v.findViewById(R.id.edt_scoreB);
        edtScoreB.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Follows the same rules as score A: empty is ignored, unparseable text becomes
                // -1, and values outside 0 to 50 revert to the presenter's score B.
                if (s.length() != 0) {
                    int score = 1;
                    try {
                        score = Integer.parseInt(s.toString());
                    } catch (Exception ex) {
                        score = -1;
                    }
                    if (s.toString().isEmpty() || score < 0 || score > 50) {
                        ToastUtils.showToast(getContext(), getResources().getString(R.string.score_validation), Toast.LENGTH_SHORT);
                        edtScoreB.setText(mPresenter.getScoreB().toString());
                        edtScoreB.setSelection(edtScoreB.getText().length());
                    } else {
                        mPresenter.setScoreB(score);
                    }
                }
            }
        });
        txtTournamentName = v.findViewById(R.id.txt_title_tournament);
        imgActiveA = v.findViewById(R.id.img_activeA);
        imgActiveB = v.findViewById(R.id.img_activeB);
        bgCountdown = v.findViewById(R.id.bg_countdown);
        txtCountdown = v.findViewById(R.id.txt_countdown);
        setUpActionBar(v);
    }

    private void setUpActionBar(View v) {
        topbar = v.findViewById(R.id.action_bar);
        // The left icon is hidden and every delegate callback does nothing, so back is handled
        // only by the key listener in handleBack.
        topbar.showLeftIcon(false);
        topbar.setImageLeftIcon(R.drawable.back);
        topbar.showRightIcon(false);
        topbar.setTitle("");
        topbar.setDelegate(new TopbarCustom.ITopbarCustom() {
            @Override
            public void onClickLeftImage() {
            }

            @Override
            public void onClickRightTextView() {

            }

            @Override
            public void onClickRightImage() {

            }
        });
    }

    @Override
    public void setPresenter(SubmitMatchResultContract.Presenter presenter) {
        // A null argument is ignored, which keeps the presenter created in onAttach.
        if (presenter != null) {
            mPresenter = presenter;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_submit) {
            submitScore();
        }
    }

    @Override
    public void displayLeftPlayerInfo(String playerUrl, String playerName, String countryCode) {
        // A null or empty URL shows the default avatar. Otherwise the URL is passed through
        // CommonActions.convertLinkImage and loaded with Glide.
        if (playerUrl == null || playerUrl.isEmpty()) {
            imgPlayerA.setImageResource(R.drawable.default_avatar);
        } else {
            Glide.with(App.self())
                    .load(CommonActions.convertLinkImage(playerUrl))
                    .into(imgPlayerA);
        }
        txtNameA.setText(playerName);
        txtCountryA.setText(getFlagIcon(countryCode));
    }

    @Override
    public void displayRightPlayerInfo(String playerUrl, String playerName, String countryCode) {
        if (playerUrl == null || playerUrl.isEmpty()) {
            imgPlayerB.setImageResource(R.drawable.default_avatar);
        } else {
            Glide.with(App.self())
                    .load(CommonActions.convertLinkImage(playerUrl))
                    .into(imgPlayerB);
        }
        txtNameB.setText(playerName);
        // Only this variant makes player B's online dot visible. The no-argument variant hides it.
        imgActiveB.setVisibility(View.VISIBLE);
        txtCountryB.setText(getFlagIcon(countryCode));
    }

    @Override
    public void setPlayerAOnlineState(boolean isOnline) {
        if (isOnline) {
            imgActiveA.setImageResource(R.drawable.ic_dot_green);
        } else {
            imgActiveA.setImageResource(R.drawable.ic_dot_off);
        }
    }

    @Override
    public void setPlayerBOnlineState(boolean isOnline) {
        if (isOnline) {
            imgActiveB.setImageResource(R.drawable.ic_dot_green);
        } else {
            imgActiveB.setImageResource(R.drawable.ic_dot_off);
        }
    }

    /**
     * A null or empty code gives "". Otherwise the result is the emoji from localeToEmoji for a
     * locale with that country, a space, then the code itself.
     */
    private String getFlagIcon(String countryCode) {
        if (TextUtils.isEmpty(countryCode)) {
            return "";
        } else {
            return CommonActions.localeToEmoji(new Locale("", countryCode)) + " " + countryCode;
        }
    }

    @Override
    public void displayRightPlayerInfo() {
        // The fallback when no opponent details are given: B's dot is hidden and the default
        // avatar is shown. B's name and country text are left unchanged.
        imgActiveB.setVisibility(View.INVISIBLE);
        imgPlayerB.setImageResource(R.drawable.default_avatar);
    }

    @Override
    public void setTitle(String title) {
        topbar.setTitle(title);
    }

    @Override
    public void showTournamentInfo(String nameTournament, int idGameType) {
        // Only ids 1 and 2 pick a console drawable. Any other id leaves imgConsole showing its
        // current image.
        if (idGameType == 1) {
            imgConsole.setImageResource(R.drawable.ps_white);
        } else if (idGameType == 2) {
            imgConsole.setImageResource(R.drawable.ic_xbox);
        }
        txtTournamentName.setText(nameTournament);
    }

    @Override
    public void showLoading() {
        // Checking isShow on both paths means repeated show or hide calls do not stack or fail.
        if (loadingView != null && !loadingView.isShow()) {
            loadingView.showDialog();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingView != null && loadingView.isShow()) {
            loadingView.hideDialog();
        }
    }

    @Override
    public void resultSubmitted() {
        // After submission the waiting label replaces the submit button.
        waitForOpponent.setVisibility(View.VISIBLE);
        btnSubmit.setVisibility(View.INVISIBLE);
    }

    @Override
    public void countDownSubmit(long timeLeft) {
        // timeLeft is in milliseconds. Zero or a negative value hides the countdown without
        // starting a timer.
        if (timeLeft > 0) {
            bgCountdown.setVisibility(View.VISIBLE);
            txtCountdown.setVisibility(View.VISIBLE);
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            // Ticks every 1000 ms.
            countDownTimer = new CountDownTimer(timeLeft, 1000) {
                public void onTick(long millisUntilFinished) {
                    // For example, 3,725,000 ms gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60 =
                    // 5 seconds, so it shows "01:02:05". Hours do not wrap, so 100 hours or more
                    // print three digits.
                    long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                    long minutes = (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1));
                    long seconds = (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));
                    String format = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
                    txtCountdown.setText(format);
                }

                // Hides the countdown when time runs out. The text keeps its last tick value.
                public void onFinish() {
                    bgCountdown.setVisibility(View.INVISIBLE);
                    txtCountdown.setVisibility(View.INVISIBLE);
                }
            }.start();
        } else {
            bgCountdown.setVisibility(View.INVISIBLE);
            txtCountdown.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void proceed() {
        Log.i("SubmitResultFragment", "proceed");
        hideLoading();
        // The flag is set before navigating, so later calls only hide the loading view.
        if (mLiveTournamentNavigationListener != null && !navigatedToResult) {
            navigatedToResult = true;
            Log.i("SubmitResultFragment", "navigateToResult");
            mLiveTournamentNavigationListener.navigateToResult();
        }
    }

    @Override
    public void showSubmitCountDown(long timeLeft) {
        // Submission window closes two minutes after the given time
        final long submitTimeLeft = timeLeft + 2 * 60 * 1000 - Calendar.getInstance().getTime().getTime();
        // timeLeft is used as an epoch-millisecond timestamp. With a timestamp 60 s ago, 120,000 −
        // 60,000 leaves 60,000 ms. With one more than two minutes ago the result is not positive,
        // and the countdown is hidden.
        countDownSubmit(submitTimeLeft);
    }

    @Override
    public void submitResultSuccess(int scoreA, int scoreB) {
        // Swaps the editable fields for a read-only text. Scores 3 and 1 show as "3 - 1",
        // formatted in the default locale.
        edtScoreA.setVisibility(View.GONE);
        edtScoreB.setVisibility(View.GONE);
        txtResultSubmitA.setVisibility(View.VISIBLE);
        dotsTextView.setVisibility(View.GONE);
        txtResultSubmitA.setText(String.format("%d - %d", scoreA, scoreB));
    }

    @Override
    public void showConsoles(String gamerTagA, String gamerTagB) {
        // A null or empty tag hides the line entirely. Otherwise it shows the gamer_tag label, a
        // space and the tag, and makes the line visible.
        if (gamerTagA != null && !gamerTagA.isEmpty()) {
            txtPlayerAConsole.setText(txtPlayerAConsole.getContext().getResources().getString(R.string.gamer_tag) + " " + gamerTagA);
            txtPlayerAConsole.setVisibility(View.VISIBLE);
        } else {
            txtPlayerAConsole.setVisibility(View.GONE);
        }
        if (gamerTagB != null && !gamerTagB.isEmpty()) {
            txtPlayerBConsole.setText(txtPlayerBConsole.getContext().getResources().getString(R.string.gamer_tag) + " " + gamerTagB);
            txtPlayerBConsole.setVisibility(View.VISIBLE);
        } else {
            txtPlayerBConsole.setVisibility(View.GONE);
        }
    }

    @Override
    public void fillResult(int scoreA, int scoreB) {
        // setText fires the text watchers. In-range values are pushed into the presenter through
        // setScoreA and setScoreB, and out-of-range ones are reverted with a toast.
        edtScoreA.setText(String.valueOf(scoreA));
        edtScoreB.setText(String.valueOf(scoreB));
    }

    @Override
    public void showDialog(String title, String message, String positive, String negative, String nameA, String nameB) {
        ((CustomScoreSubmittingDialog) scoreSubmittingDialog).showDialog(
                title, message, positive, negative, nameA, nameB,
                edtScoreA.getText().toString(), edtScoreB.getText().toString());
    }

    @Override
    public void showScoreMatchError() {
        // Only shows a toast. The fields and the presenter's scores are left as they are.
        ToastUtils.showToast(getContext(), R.string.scores_must_differ, Toast.LENGTH_SHORT);
    }
}
