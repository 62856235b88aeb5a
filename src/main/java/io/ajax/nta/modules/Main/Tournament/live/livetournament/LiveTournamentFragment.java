/*
 * Drives the live match screen of a tournament. A LiveTournamentPresenter, created in onAttach,
 * calls the LiveTournamentContract.View methods below to switch the screen between phases: a
 * countdown to the tournament start, the start-match prompt, the running match with a count-up or
 * a finish deadline, bye handling, and waits between rounds. User choices are confirmed through
 * dialogs built once in initDialogs, then passed back to the presenter, or to the host activity's
 * navigation and state listeners. Three timers share the countdown labels, and each one is
 * cancelled before it is replaced. The presenter runs from onResume to onPause and is stopped
 * again on detach.
 */
package io.ajax.nta.modules.Main.Tournament.live.livetournament;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.mmin18.widget.RealtimeBlurView;

import io.ajax.nta.App;
import io.ajax.nta.R;
import io.ajax.nta.api.repository.TournamentRepository;
import io.ajax.nta.base.BaseFragment;
import io.ajax.nta.base.OnBackPressListener;
import io.ajax.nta.customview.TopbarCustom;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.modules.Main.Account.mystats.StatsFragment;
import io.ajax.nta.modules.Main.Tournament.live.LiveEvents;
import io.ajax.nta.modules.Main.Tournament.live.LiveTournamentActivity;
import io.ajax.nta.modules.Main.Tournament.live.LiveTournamentNavigationListener;
import io.ajax.nta.modules.Main.Tournament.live.LiveTournamentStateListener;
import io.ajax.nta.modules.Main.Tournament.live.chat.ChatActivity;
import io.ajax.nta.service.OpponentPopupManager;
import io.ajax.nta.utils.CommonActions;
import io.ajax.nta.utils.CustomAcceptDialog;
import io.ajax.nta.utils.CustomInfoDialog;
import io.ajax.nta.utils.CustomOpponentClickedFinishDialog;
import io.ajax.nta.utils.DialogHandler;
import io.ajax.nta.utils.DialogHandlerImpl;
import io.ajax.nta.utils.DymanicLinkBuilder;
import io.ajax.nta.utils.ImageDecoder;
import io.ajax.nta.utils.Screenshot;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the presenter's view, as the click handler for the start, finish and bye buttons, and,
 * through StatsParentActions.back, as the parent that closes the player-stats overlay.
 */
public class LiveTournamentFragment extends BaseFragment implements LiveTournamentContract.View, View.OnClickListener, StatsFragment.StatsParentActions {
    /**
     * Used as the fragment tag when a StatsFragment is placed into the details container.
     */
    private static final String DETAILS_TAG = "LiveTournamentFragment";


    /**
     * The same request code is used for both ways of opening ChatActivity: the opponent-finish
     * dialog and the opponent popup.
     */
    private static final int REQUEST_CODE_CHAT = 101;
    /**
     * Created in onAttach. setPresenter ignores its argument, so this field is the only presenter
     * the view talks to.
     */
    private LiveTournamentContract.Presenter mPresenter;
    private TopbarCustom topbar;
    private Button btnStart, btnFinish, btnClickHere, areYouConnectedButton;
    private ViewLoading loadingView;
    private TextView txtNameA, txtNameB, txtCountryA, txtCountryB, txtTournamentName, txtCountDown, txtCountUp, txtLive, txtMessage, txtPlayerAConsole, txtPlayerBConsole;
    private LinearLayout opponentInfo;
    private LinearLayout viewCountDown;
    private ImageView imgPlayerA, imgPlayerB, imgRedDot, imgActiveA, imgActiveB, imgConsole;
    private LinearLayout root;
    private RealtimeBlurView blurViewPlayerB, blurViewPlayerA;
    /**
     * java.util.Timer whose task runs on a background thread once per second for the match
     * count-up. It is replaced on each showCountUp call.
     */
    private Timer myTimer;
    /**
     * Makes sure navigateToSubmitResult fires at most once per fragment instance, however often
     * the presenter reports the finish.
     */
    private boolean matchFinished = false;
    /**
     * Shared by the tournament-start countdown and the next-round countdown, so starting either
     * one cancels the other.
     */
    private CountDownTimer countDownTimer;
    /**
     * Deadline countdown shown while a finish must be confirmed. It is kept apart from
     * countDownTimer so the two can be cancelled separately.
     */
    private CountDownTimer countDownTimerFinish;
    private Dialog finishDialog;
    private Dialog oponentFinishDialog;
    private Dialog areYouConnectedDialog;
    private Dialog areYouReadyDialog;
    private Dialog infoAfterNoStartDialog;
    private Dialog giveUpDialog;
    private Dialog byeDialog;
    private TextView waitForOpponent;
    private LiveTournamentNavigationListener mLiveTournamentNavigationListener;
    private OnBackPressListener mOnBackPressedListener;
    private LiveTournamentStateListener mOnTournamentStateListener;

    private FrameLayout playerDetails;
    private LiveEvents events;

    private DialogHandler dialogHandler = new DialogHandlerImpl();

    /**
     * Shared by giveUp and finishTournament, so only the first of them reaches navigateToResult.
     */
    private boolean navigatedToResult = false;
    private boolean byeDialogShowed = false;
    /**
     * Cleared by hideDataB and set again by the reveal methods. The avatar click listener reads it
     * before it opens the stats.
     */
    private boolean canClickOnB = true;
    private boolean canClickOnA = true;

    public static LiveTournamentFragment getInstance() {
        LiveTournamentFragment fragment = new LiveTournamentFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The third inflate argument is false because the fragment manager attaches the returned
        // view itself.
        View view = inflater.inflate(R.layout.fragment_live_tournament, container, false);


        // initDialogs needs an attached activity, because it calls requireNonNull(getActivity()).
        // Its listeners also call mPresenter, which onAttach has already created by this point.
        initDialogs();
        initViews(view);
        // Installs the back-key handling on the root view. That view must keep focus for the
        // handler to see key events.
        handleBack(view);

        // Any other host simply gets no menu call.
        if (getActivity() instanceof LiveTournamentActivity ){
            ((LiveTournamentActivity) getActivity()).showMenu();
        }
        return view;
    }

    @Override
    public void back() {
        // Pops the StatsFragment pushed by an avatar click right away, so the container can be
        // hidden at once without a pending transaction re-adding it. Then it restores the menu
        // that the click hid.
        getChildFragmentManager().popBackStackImmediate();
        playerDetails.setVisibility(View.GONE);
        events.showMenu();
    }

    private void initDialogs() {
        // Shown only from the decline button of areYouConnectedDialog, to explain what happens
        // when the match is not started. Its single button just closes it.
        infoAfterNoStartDialog = new CustomInfoDialog(Objects.requireNonNull(getActivity()));
        dialogHandler.initNewInfoDialog("", getResources().getString(R.string.after_no_start_title),
                getResources().getString(R.string.after_no_start_description), getResources().getString(R.string.after_no_start_description_2),
                "", infoAfterNoStartDialog, R.drawable.ic_green_check, R.drawable.green_background_for_image_in_pop_up, R.drawable.ic_green_circle_with_check,
                R.drawable.green_check, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        infoAfterNoStartDialog.dismiss();
                    }
                });
        // Opened by btn_start. Confirming calls the presenter's startMatch; declining closes it
        // and shows infoAfterNoStartDialog instead.
        areYouConnectedDialog = new CustomAcceptDialog(Objects.requireNonNull(getActivity()));
        dialogHandler.initNewAcceptDialog("", getResources().getString(R.string.start_match_title_pop_up),
                getResources().getString(R.string.start_match_description), "", areYouConnectedDialog, R.drawable.ic_green_check, R.drawable.ic_blue_circle, R.drawable.ic_green_circle_with_check,
                R.drawable.green_check, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.startMatch();
                        areYouConnectedDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        areYouConnectedDialog.dismiss();
                        infoAfterNoStartDialog.show();
                    }
                });
        // Opened by areYouConnectedButton during the pause before a stage. Confirming hides that
        // button and reports readiness straight to TournamentRepository with the presenter's match
        // id, without a presenter call.
        areYouReadyDialog = new CustomAcceptDialog(Objects.requireNonNull(getActivity()));
        dialogHandler.initNewAcceptDialog("", getResources().getString(R.string.start_match_title_pop_up),
                getResources().getString(R.string.start_match_description), getResources().getString(R.string.oponent_second_text), areYouReadyDialog,
                R.drawable.ic_green_check, R.drawable.ic_blue_circle, R.drawable.ic_green_circle_with_check,
                R.drawable.green_check, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        areYouConnectedButton.setVisibility(View.INVISIBLE);
                        TournamentRepository.getInstance().readyButtonClicked(mPresenter.getMatchId());
                        areYouReadyDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        areYouReadyDialog.dismiss();
                    }
                });
        // Opened by btn_finish. Only the confirm button calls the presenter's finishMatch; the
        // other one just closes the dialog.
        finishDialog = new CustomAcceptDialog(Objects.requireNonNull(getActivity()));
        dialogHandler.initNewAcceptDialog("", getResources().getString(R.string.finish_match_description),
                "", "", finishDialog, R.drawable.ic_green_check, R.drawable.ic_blue_circle, R.drawable.ic_green_circle_with_check,
                R.drawable.green_check, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.finishMatch();
                        finishDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishDialog.dismiss();
                    }
                });
        // Opened by the right top-bar icon once the match view is shown, because
        // showStartedMatchView installs that delegate.
        giveUpDialog = new CustomAcceptDialog(Objects.requireNonNull(getActivity()));
        dialogHandler.initNewAcceptDialog("", getResources().getString(R.string.text_sure_give_up_game),
                getResources().getString(R.string.content_info), getResources().getString(R.string.give_up_text_2), giveUpDialog,
                R.drawable.ic_yellow_card, R.drawable.ic_yellow_background_for_card, R.drawable.ic_yellow_circle_with_check,
                R.drawable.yellow_check, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        giveUpDialog.dismiss();
                        // The postpone is registered before the give-up request is sent, so the
                        // giveUpFailed callback can undo it with removePostpone.
                        mLiveTournamentNavigationListener.postponeNextCard();
                        mPresenter.giveUpGame();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        giveUpDialog.dismiss();
                    }
                });
        // Shown by showStartedMatchView when the other player has pressed finish. Confirming
        // finishes the match; the second button opens the chat instead.
        oponentFinishDialog = new CustomOpponentClickedFinishDialog(Objects.requireNonNull(getActivity()));
        dialogHandler.initNewAcceptDialog("",
                getResources().getString(R.string.opponent_press_finish), getResources().getString(R.string.no_answer), "", oponentFinishDialog,
                R.drawable.ic_green_check, R.drawable.ic_blue_circle, R.drawable.ic_green_circle_with_check,
                R.drawable.green_check, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.finishMatch();
                        oponentFinishDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_CHAT);
                        oponentFinishDialog.dismiss();
                    }
                });
    }

    /**
     * Each listener field stays null unless the host activity implements that interface, and every
     * use below checks for null except giveUpFailed. beforeGame is reported at once, before any
     * presenter state arrives.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof OnBackPressListener) {
            mOnBackPressedListener = (OnBackPressListener) getActivity();

        }
        if (getActivity() instanceof LiveTournamentStateListener) {
            mOnTournamentStateListener = (LiveTournamentStateListener) getActivity();
            mOnTournamentStateListener.beforeGame();
        }
        if (getActivity() instanceof LiveTournamentNavigationListener){
            mLiveTournamentNavigationListener = (LiveTournamentNavigationListener)getActivity();
        }
        // events is taken from the context, not from getActivity, and is used without a null check
        // in back and in the avatar clicks.
        if(context instanceof LiveEvents ){
            events = (LiveEvents) context;
        }
        // A new presenter is created on every attach, so a re-attached fragment does not reuse the
        // old presenter's state.
        mPresenter = new LiveTournamentPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starting the presenter here is what brings the view up to date, through the View
        // callbacks, each time the screen becomes visible.
        mPresenter.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping first keeps the presenter from pushing updates into a paused view. The opponent
        // dialog is closed and comes back only if showStartedMatchView runs again.
        mPresenter.stop();
        if (oponentFinishDialog != null && oponentFinishDialog.isShowing()) {
            oponentFinishDialog.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listeners are cleared so later callbacks that check for null do nothing. The
        // presenter is stopped again, on top of the stop in onPause.
        mLiveTournamentNavigationListener = null;
        mOnBackPressedListener = null;
        mOnTournamentStateListener = null;
        mPresenter.stop();
    }

    /**
     * The timers tick into this view, so they end with it. A new view gets them again from the
     * redraw that onResume's presenter start triggers.
     */
    @Override
    public void onDestroyView() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (countDownTimerFinish != null) {
            countDownTimerFinish.cancel();
            countDownTimerFinish = null;
        }
        if (myTimer != null) {
            myTimer.cancel();
            myTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void hideDataB() {
        // The blur overlay covers player B's data, and the flag stops the avatar click from
        // opening B's stats while the overlay is shown.
        canClickOnB = false;
        blurViewPlayerB.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDataA() {
        canClickOnA = false;
        blurViewPlayerA.setVisibility(View.VISIBLE);
    }

    @Override
    public void revealData() {
        // Clears both overlays and both click locks together. revealDataA and revealDataB each do
        // this for one side only.
        canClickOnA = true;
        blurViewPlayerA.setVisibility(View.GONE);
        canClickOnB = true;
        blurViewPlayerB.setVisibility(View.GONE);
    }

    @Override
    public void revealDataA() {
        canClickOnA = true;
        blurViewPlayerA.setVisibility(View.GONE);
    }

    @Override
    public void revealDataB() {
        canClickOnB = true;
        blurViewPlayerB.setVisibility(View.GONE);
    }

    @Override
    public void showOpponentPopup(String userName, String consoleName, String countryCode, String avatarUrl) {
        // The first callback opens the chat for a result and the second does nothing. Both return
        // 0 because the popup manager's callbacks must return a value.
        OpponentPopupManager.INSTANCE.showYesNo(getContext(), userName, consoleName, countryCode, avatarUrl, () -> {
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            startActivityForResult(intent, REQUEST_CODE_CHAT);

            return 0;
        }, () -> 0);
    }

    /**
     * Only the message, start, finish and click-here views are wired to this fragment's onClick.
     * The ready button and the avatars get their listeners later, from presenter callbacks.
     */
    private void initViews(View view) {
        topbar = view.findViewById(R.id.topbar);
        btnStart = view.findViewById(R.id.btn_start);
        btnFinish = view.findViewById(R.id.btn_finish);
        btnClickHere = view.findViewById(R.id.btn_click_here);
        blurViewPlayerB = view.findViewById(R.id.blurView_player_B);
        blurViewPlayerA = view.findViewById(R.id.blurView_player_A);
        opponentInfo = view.findViewById(R.id.opponent_data);
        root = view.findViewById(R.id.rootView);
        playerDetails = view.findViewById(R.id.details);

        viewCountDown = view.findViewById(R.id.view_count_down);
        areYouConnectedButton = view.findViewById(R.id.btn_we_are_ready);
        txtMessage = view.findViewById(R.id.txt_message);
        txtCountryA = view.findViewById(R.id.txt_country_playerA);
        txtCountryB = view.findViewById(R.id.txt_country_playerB);
        txtNameA = view.findViewById(R.id.txt_name_playerA);
        txtNameB = view.findViewById(R.id.txt_name_playerB);
        txtCountDown = view.findViewById(R.id.txt_countdown_match);
        txtCountUp = view.findViewById(R.id.txt_count_up_match);
        txtLive = view.findViewById(R.id.txt_live);
        txtTournamentName = view.findViewById(R.id.txt_title_tournament);
        imgPlayerA = view.findViewById(R.id.img_playerA);
        imgPlayerB = view.findViewById(R.id.img_playerB);
        imgRedDot = view.findViewById(R.id.img_red_dot);
        imgActiveA = view.findViewById(R.id.img_activeA);
        imgActiveB = view.findViewById(R.id.img_activeB);
        imgConsole = view.findViewById(R.id.img_console);
        waitForOpponent = view.findViewById(R.id.waitForOpponent);
        txtPlayerAConsole = view.findViewById(R.id.playerAConsole);
        txtPlayerBConsole = view.findViewById(R.id.playerBConsole);

        txtMessage.setOnClickListener(this);
        btnStart.setOnClickListener(this);
        btnFinish.setOnClickListener(this);
        btnClickHere.setOnClickListener(this);

        // loadingView is created only when an activity is present, so showLoading and hideLoading
        // check it for null.
        if (getActivity() != null) {
            loadingView = new ViewLoading(getActivity());
        }
        setUpActionBar();
    }

    /**
     * This is the pre-match top bar: no back icon, and a share icon on the right.
     * showStartedMatchView later replaces the delegate so the right icon means giving up.
     */
    private void setUpActionBar() {
        topbar.showLeftIcon(false);
        topbar.showRightIcon(true);
        topbar.setImageLeftIcon(R.drawable.back);
        topbar.setImageRightIcon(R.drawable.share);
        topbar.setTitle("");
        topbar.setDelegate(new TopbarCustom.ITopbarCustom() {
            @Override
            public void onClickLeftImage() {
                if (mOnBackPressedListener != null) {
                    mOnBackPressedListener.onBackPressed();
                }
            }

            @Override
            public void onClickRightTextView() {

            }

            @Override
            public void onClickRightImage() {
                Bitmap bitmap = Screenshot.takescreenshotOfRootView(root);
                String linkForMatch = "Match: "+"https://"+DymanicLinkBuilder.INSTANCE.createLinkForMatchResultsShare(mPresenter.getMatchId());

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                // The bitmap reaches the share target as a local Uri from ImageDecoder, not as raw
                // bitmap data.
                shareIntent.putExtra(Intent.EXTRA_STREAM, ImageDecoder.getInstance().getLocalBitmapUri(bitmap, getActivity()));
                shareIntent.putExtra(Intent.EXTRA_TEXT, linkForMatch);
                startActivity(Intent.createChooser(shareIntent, "Send with:"));
            }
        });
    }


    @Override
    public void showLoading() {
        // Checking isShow first means repeated showLoading calls open only one loading dialog.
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
    public void setTitle(String title) {
        topbar.setTitle(title);
    }

    @Override
    public void showTournamentNotStartedYet(long timeToStart) {
        // Starts the countdown to the tournament start. When it ends, countdownTournamentStart
        // tells the presenter.
        topbar.showLeftIcon(false);
        imgRedDot.setVisibility(View.VISIBLE);
        txtLive.setText(R.string.tournament_starts_in);
        countdownTournamentStart(timeToStart);
        viewCountDown.setVisibility(View.VISIBLE);
        btnStart.setVisibility(View.INVISIBLE);
        areYouConnectedButton.setVisibility(View.INVISIBLE);
        waitForOpponent.setVisibility(View.INVISIBLE);
        if (mOnTournamentStateListener != null) {
            mOnTournamentStateListener.beforeGame();
        }
    }

    @Override
    public void setStartMatchView(boolean isOpponentReady, long remainingTime) {
        topbar.showLeftIcon(false);
        btnStart.setVisibility(isOpponentReady ? View.INVISIBLE : View.VISIBLE);
        areYouConnectedButton.setVisibility(View.INVISIBLE);
        // Reads back the visibility just set: when the start button is shown, the countdown block
        // is hidden with it.
        if (btnStart.getVisibility() == View.VISIBLE) {
            txtMessage.setVisibility(View.INVISIBLE);
            viewCountDown.setVisibility(View.INVISIBLE);
        }
        waitForOpponent.setVisibility(View.INVISIBLE);
        btnFinish.setVisibility(View.GONE);
        txtMessage.setVisibility(View.INVISIBLE);
        // The text is set whether or not it will be visible, so it is already correct if a later
        // call shows the view.
        waitForOpponent.setText(R.string.wait_for_opponent_start);
        waitForOpponent.setVisibility(isOpponentReady ? View.VISIBLE : View.INVISIBLE);
        if (mOnTournamentStateListener != null) {
            mOnTournamentStateListener.canStart();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (myTimer != null) {
            myTimer.cancel();
            myTimer = null;
        }
    }

    @Override
    public void showStartedMatchView(boolean isPlayerTurn, long remainingTime) {
        if (mOnTournamentStateListener != null) {
            mOnTournamentStateListener.onGame();
        }
        topbar.showLeftIcon(false);
        topbar.showRightIcon(true);
        topbar.setImageRightIcon(R.drawable.ic_delete);
        // Replacing the delegate changes the right icon from share to give-up, which opens
        // giveUpDialog.
        topbar.setDelegate(new TopbarCustom.ITopbarCustom() {
            @Override
            public void onClickLeftImage() {
                if (mOnBackPressedListener != null) {
                    mOnBackPressedListener.onBackPressed();
                }
            }

            @Override
            public void onClickRightTextView() {

            }

            @Override
            public void onClickRightImage() {
                giveUpDialog.show();
            }
        });
        viewCountDown.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.INVISIBLE);
        btnFinish.setVisibility(View.VISIBLE);
        waitForOpponent.setVisibility(View.INVISIBLE);
        if (isPlayerTurn) {
            if (remainingTime > 0) {
                // Both the count-up and the start countdown are stopped so that only the deadline
                // countdown writes to the time labels.
                if (myTimer != null) {
                    myTimer.cancel();
                    myTimer = null;
                }
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }

                btnFinish.setVisibility(View.INVISIBLE);
                imgRedDot.setVisibility(View.GONE);
                txtCountUp.setVisibility(View.GONE);
                txtCountDown.setVisibility(View.VISIBLE);
                viewCountDown.setVisibility(View.VISIBLE);
                txtLive.setVisibility(View.GONE);
                countdownPunishment(remainingTime);
                txtMessage.setVisibility(View.VISIBLE);
                txtMessage.setText(R.string.waiting_your_opponent_confirmation);
            }
        } else {
            if (remainingTime > 0) {
                if (myTimer != null) {
                    myTimer.cancel();
                    myTimer = null;
                }
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                // The dialog was built from the activity, so it is shown only while one is
                // attached.
                if (getActivity() != null) {
                    oponentFinishDialog.show();
                }
                btnFinish.setVisibility(View.VISIBLE);
                imgRedDot.setVisibility(View.VISIBLE);
                txtCountUp.setVisibility(View.GONE);
                txtCountDown.setVisibility(View.VISIBLE);
                viewCountDown.setVisibility(View.VISIBLE);
                txtLive.setText(R.string.click_finish_within);
                countdownPunishment(remainingTime);
                txtMessage.setVisibility(View.VISIBLE);
                txtMessage.setText(R.string.or_you_will_be_disqualified);
            } else {
                imgRedDot.setVisibility(View.VISIBLE);
                txtLive.setText(R.string.live);
                txtLive.setVisibility(View.VISIBLE);
                // Goes through countUp, which cancels the start countdown before asking the
                // presenter to count up.
                countUp();
            }
        }

    }

    @Override
    public void showCountUp(long time) {
        if(myTimer != null){
            myTimer.cancel();
            myTimer = null;
        }
        txtCountUp.setVisibility(View.VISIBLE);
        txtCountDown.setVisibility(View.GONE);
        // The task starts at once and repeats every 1000 ms. It runs off the main thread, so the
        // text is posted to the UI thread below.
        myTimer = new Timer();
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Date date = Calendar.getInstance().getTime();
                long timeFinish = date.getTime() - time;
                // A start time in the future would give a negative span, so it is clamped to zero
                // and shows 00:00:00.
                if(timeFinish < 0 ) timeFinish = 0;
                long hours = TimeUnit.MILLISECONDS.toHours(timeFinish);
                long minutes = TimeUnit.MILLISECONDS.toMinutes(timeFinish) % TimeUnit.HOURS.toMinutes(1);
                long seconds = TimeUnit.MILLISECONDS.toSeconds(timeFinish) % TimeUnit.MINUTES.toSeconds(1);

                final String timeLeftFormatted = String.format(Locale.getDefault(),
                        "%02d:%02d:%02d", hours, minutes, seconds);
                // The tick can fire after the fragment has lost its activity, so in that case the
                // update is skipped.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            txtCountUp.setText(timeLeftFormatted);
                        }
                    }));
                }
            }
        }, 0, 1000);
    }

    @Override
    public void finishMatch() {
        // Later calls, and calls made while no navigation listener is attached, do nothing.
        if (mLiveTournamentNavigationListener != null && !matchFinished) {
            matchFinished = true;
            mLiveTournamentNavigationListener.navigateToSubmitResult();
        }
    }

    @Override
    public void displayLeftPlayerInfo(String avatarUrl, String name, final String countryCode) {

        if (avatarUrl != null && !avatarUrl.isEmpty()) {
            // Loads through the application context, so the request is not tied to this fragment's
            // lifecycle. A null or empty URL shows the default avatar instead.
            Glide.with(App.self()).load(CommonActions.convertLinkImage(avatarUrl)).into(imgPlayerA);
        } else {
            imgPlayerA.setImageResource(R.drawable.default_avatar);
        }
        txtNameA.setText(name);
        // Shows the flag text built by getFlagIcon, which is empty when there is no country code.
        txtCountryA.setText(getFlagIcon(countryCode));
    }

    @Override
    public void displayRightPlayerInfo(String avatarUrl, String name, String countryCode) {
        if (avatarUrl != null && !avatarUrl.isEmpty()) {
            Glide.with(App.self()).load(CommonActions.convertLinkImage(avatarUrl)).into(imgPlayerB);
        } else {
            imgPlayerB.setImageResource(R.drawable.default_avatar);
        }
        txtNameB.setText(name);
        // Shows B's activity dot. The no-argument displayRightPlayerInfo hides it again when there
        // is no opponent.
        imgActiveB.setVisibility(View.VISIBLE);
        txtCountryB.setText(getFlagIcon(countryCode));

    }

    @Override
    public void setPlayerAOnlineState(boolean online) {
        if (online) {
            imgActiveA.setImageResource(R.drawable.ic_dot_green);
        } else {
            imgActiveA.setImageResource(R.drawable.ic_dot_off);
        }
    }

    @Override
    public void setPlayerBOnlineState(boolean online) {
        if (online) {
            imgActiveB.setImageResource(R.drawable.ic_dot_green);
        } else {
            imgActiveB.setImageResource(R.drawable.ic_dot_off);
        }
    }

    /**
     * The flag is read on every click, so a later hideDataA still blocks opening A's stats.
     */
    @Override
    public void setupPlayerAReference(final int id) {
        // Each call replaces the click listener, so the stats shown always belong to the id from
        // the latest call.
        Log.i("LiveTournamentFragment","setupPlayerAReference");
        imgPlayerA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(canClickOnA) {
                    Log.i("LiveTournamentFragment","imgPlayerA click");
                    playerDetails.setVisibility(View.VISIBLE);
                    events.hideMenu();
                    // Pushes the stats onto the child back stack inside the details container.
                    // back() pops it and hides the container again.
                    getChildFragmentManager().beginTransaction()
                            .addToBackStack("LiveTournamentFragment")
                            .replace(R.id.details, StatsFragment.newInstance(Long.valueOf(id)), DETAILS_TAG)
                            .commit();
                }
            }
        });
    }

    @Override
    public void setupPlayerBReference(final int id) {
        // Does the same as setupPlayerAReference, but for player B, gated by canClickOnB.
        Log.i("LiveTournamentFragment","setupPlayerBReference");
        imgPlayerB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(canClickOnB) {
                    Log.i("LiveTournamentFragment","imgPlayerB click");
                    playerDetails.setVisibility(View.VISIBLE);
                    events.hideMenu();
                    getChildFragmentManager().beginTransaction()
                            .addToBackStack("LiveTournamentFragment")
                            .replace(R.id.details, StatsFragment.newInstance(Long.valueOf(id)), DETAILS_TAG)
                            .commit();
                }
            }
        });
    }

    /**
     * A null or empty code gives "". Otherwise the result is the emoji from
     * CommonActions.localeToEmoji, a space, and the code itself; for example "DE" gives that emoji
     * followed by " DE".
     */
    private String getFlagIcon(String country) {
        if (TextUtils.isEmpty(country)) {
            return "";
        } else {
            return CommonActions.localeToEmoji(new Locale("", country)) + " " + country;
        }
    }

    @Override
    public void displayRightPlayerInfo() {
        imgActiveB.setVisibility(View.INVISIBLE);
        imgPlayerB.setBackgroundResource(R.drawable.default_avatar);
    }

    @Override
    public void showTournamentInfo(String name, int console) {
        // 1 selects the white PS icon and 2 the Xbox icon. Any other value leaves the current
        // console icon as it is.
        if (console == 1) {
            imgConsole.setImageResource(R.drawable.ps_white);
        } else if (console == 2) {
            imgConsole.setImageResource(R.drawable.ic_xbox);
        }
        txtTournamentName.setText(name);
    }

    @Override
    public void giveUp() {
        // Uses the same flag as finishTournament, so whichever runs first decides the single
        // navigation to the result screen.
        if (mLiveTournamentNavigationListener != null && !navigatedToResult) {
            navigatedToResult = true;
            mLiveTournamentNavigationListener.navigateToResult();
        }
    }

    @Override
    public void showConsoles(String playerA, String playerB) {
        // A null or empty tag hides the row with GONE, so it takes no space. Otherwise the
        // localized gamer-tag label is placed in front of the tag.
        if (playerA != null && !playerA.isEmpty()) {
            String text = txtPlayerAConsole.getContext().getResources().getString(R.string.gamer_tag) + " " + playerA;
            Log.i("LiveTournamentFragment", "setting gamertag for player A: " + text);
            txtPlayerAConsole.setText(text);
            txtPlayerAConsole.setVisibility(View.VISIBLE);
        } else {
            Log.i("LiveTournamentFragment", "hiding plyerA g-tag");
            txtPlayerAConsole.setVisibility(View.GONE);
        }

        if (playerB != null && !playerB.isEmpty()) {
            String text = txtPlayerAConsole.getContext().getResources().getString(R.string.gamer_tag) + " " + playerB;
            Log.i("LiveTournamentFragment", "setting gamertag for player B: " + text);
            txtPlayerBConsole.setText(text);
            txtPlayerBConsole.setVisibility(View.VISIBLE);
        } else {
            Log.i("LiveTournamentFragment", "hiding plyerB g-tag");
            txtPlayerBConsole.setVisibility(View.GONE);
        }
    }

    @Override
    public void showWaitingForRound(boolean canReady) {
        topbar.showLeftIcon(false);
        imgRedDot.setVisibility(View.VISIBLE);
        txtLive.setVisibility(View.INVISIBLE);
        viewCountDown.setVisibility(View.INVISIBLE);
        btnStart.setVisibility(View.INVISIBLE);
        waitForOpponent.setVisibility(View.VISIBLE);
        waitForOpponent.setText(R.string.please_wait_for_next_round);
        if (mOnTournamentStateListener != null) {
            mOnTournamentStateListener.waitingForRound(canReady);
        }
    }

    @Override
    public void finishTournament() {
        if (mLiveTournamentNavigationListener != null && !navigatedToResult) {
            navigatedToResult = true;
            mLiveTournamentNavigationListener.navigateToResult();
        }
    }

    private void countUp() {
        // The start countdown is stopped here so it cannot overwrite the labels once the match
        // clock takes over.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        mPresenter.countUp();
    }

    private void countdownPunishment(long timeLeft) {
        // Does nothing unless timeLeft is positive. Any running deadline countdown is replaced,
        // not duplicated. For example, 90,500 ms first shows 00:01:30, then counts down one second
        // per tick.
        if (timeLeft > 0) {
            if (countDownTimerFinish != null) {
                countDownTimerFinish.cancel();
                countDownTimerFinish = null;
            }
            txtCountUp.setVisibility(View.GONE);
            txtCountDown.setVisibility(View.VISIBLE);
            countDownTimerFinish = new CountDownTimer(timeLeft, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1);
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1);
                    final String timeLeftFormatted = String.format(Locale.getDefault(),
                            "%02d:%02d:%02d", hours, minutes, seconds);
                    txtCountDown.setText(timeLeftFormatted);
                }

                @Override
                public void onFinish() {
                    // When the deadline runs out, only the message and the countdown block are
                    // hidden; the presenter is not called here.
                    txtMessage.setVisibility(View.INVISIBLE);
                    viewCountDown.setVisibility(View.INVISIBLE);
                }
            }.start();
        }
    }

    @Override
    public void hideMeetByeExplanation() {
        // The wait text is hidden only when the finish button is visible, which means a match is
        // in progress.
        if (btnFinish.getVisibility() == View.VISIBLE) {
            waitForOpponent.setVisibility(View.INVISIBLE);
        }
    }

    private void countdownTournamentStart(long timeLeft) {
        // Non-positive times start nothing. Because this shares countDownTimer with
        // countDownTillRoundStart, starting it replaces any running round countdown.
        if (timeLeft > 0) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            txtCountUp.setVisibility(View.GONE);
            txtCountDown.setVisibility(View.VISIBLE);
            countDownTimer = new CountDownTimer(timeLeft, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1);
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1);
                    final String timeLeftFormatted = String.format(Locale.getDefault(),
                            "%02d:%02d:%02d", hours, minutes, seconds);
                    txtCountDown.setText(timeLeftFormatted);
                }

                @Override
                public void onFinish() {
                    // The presenter is told first, so it can move to the next phase as the
                    // countdown block is hidden.
                    mPresenter.timerCountdownFinished();
                    txtMessage.setVisibility(View.INVISIBLE);
                    viewCountDown.setVisibility(View.INVISIBLE);
                }
            }.start();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the three ids handled below do anything. txtMessage is also registered but falls
        // through with no case.
        switch (v.getId()) {
            case R.id.btn_start:
                areYouConnectedDialog.show();
                break;
            case R.id.btn_finish:
                finishDialog.show();
                break;
            case R.id.btn_click_here:
                mPresenter.meetBye();
                break;
        }
    }

    @Override
    public void setPresenter(LiveTournamentContract.Presenter presenter) {

    }

    private void handleBack(View view) {
        // The view has to be focusable and focused, or the key listener never gets the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Both the down and the up event are consumed, but only the up event acts, so
                    // one press triggers onBackPressed once.
                    if (event.getAction() != KeyEvent.ACTION_UP) return true;
                    if (mOnBackPressedListener != null) {
                        mOnBackPressedListener.onBackPressed();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void giveUpFailed() {
        mLiveTournamentNavigationListener.removePostpone();
    }

    @Override
    public void showPreviousMatchWithBye(String bye, String nameTournament) {
        // Each call builds a new dialog and replaces the field, so onStop dismisses only the
        // latest one.
        byeDialog = new Dialog(Objects.requireNonNull(getActivity()));
        dialogHandler.initByeDialog(nameTournament, bye, byeDialog, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byeDialog.dismiss();
            }
        });
        showByeExplanation();
        // The dialog opens 100 ms later, after the explanation layout has been applied. The
        // Handler posts to the looper of the calling thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                byeDialog.show();
            }
        }, 100);

    }

    @Override
    public void showByeExplanation() {
        // Stops the start countdown so it cannot bring the countdown block back while the bye text
        // is shown.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // The layout changes only when the start button is hidden; a visible start button keeps
        // its phase layout.
        if (btnStart.getVisibility() != View.VISIBLE) {
            viewCountDown.setVisibility(View.GONE);
            txtCountDown.setVisibility(View.GONE);
            waitForOpponent.setVisibility(View.VISIBLE);
            waitForOpponent.setText(R.string.please_wait_for_next_round);
        }

    }

    @Override
    public void showMeetBye() {
        showByeExplanation();
        topbar.showLeftIcon(false);
        txtMessage.setText(R.string.opponent_is_bye);
        txtNameB.setText(R.string.bye_name);
        imgActiveB.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.VISIBLE);
        btnClickHere.setVisibility(View.VISIBLE);
        waitForOpponent.setVisibility(View.INVISIBLE);
        byeDialog = new Dialog(Objects.requireNonNull(getActivity()));
        dialogHandler.initByeDialog(txtTournamentName.getText().toString(), txtNameA.getText().toString(), byeDialog, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byeDialog.dismiss();
                mPresenter.meetBye();
            }
        });
        byeDialog.show();
        if (mOnTournamentStateListener != null) {
            // Reports a result to the host with the first flag true, while meetByeCompleted
            // reports it with false.
            mOnTournamentStateListener.onResult(true, false);
        }
    }

    @Override
    public void meetByeCompleted(boolean canNavigate) {
        // When canNavigate is true, the host moves on to the live screen. Otherwise this player is
        // shown as champion, and sharing and the bye button are removed.
        if (canNavigate) {
            if (mLiveTournamentNavigationListener != null) {
                mLiveTournamentNavigationListener.navigateToLive();
            }
        } else {
            topbar.showRightIcon(false);
            txtMessage.setText(R.string.title_champion);
            txtMessage.setVisibility(View.VISIBLE);
            btnClickHere.setVisibility(View.INVISIBLE);
            waitForOpponent.setVisibility(View.INVISIBLE);
            if (mOnTournamentStateListener != null) {
                mOnTournamentStateListener.onResult(false, false);
            }
        }
    }

    @Override
    public void showPauseBeforeStage(boolean isBye, long seconds, boolean canReady) {
        topbar.showLeftIcon(false);
        imgRedDot.setVisibility(View.VISIBLE);
        txtLive.setVisibility(View.INVISIBLE);
        viewCountDown.setVisibility(View.INVISIBLE);
        btnStart.setVisibility(View.INVISIBLE);
        waitForOpponent.setVisibility(View.VISIBLE);
        waitForOpponent.setText(R.string.round_will_start_in_two_minutes);
        if (mOnTournamentStateListener != null) {
            mOnTournamentStateListener.waitingForRound(isBye);
        }
        countDownTillRoundStart(seconds * 1000);
        if (canReady) {
            areYouConnectedButton.setVisibility(View.VISIBLE);
            // The button's listener is set here and not in initViews, so it only works once this
            // phase has been shown.
            areYouConnectedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    areYouReadyDialog.show();
                }
            });
        }
    }

    private void countDownTillRoundStart(long timeLeft) {
        // Shows only minutes and seconds, and minutes wrap at an hour. For example, 3,660,000 ms
        // is 61 minutes, which shows as 01:00. When it ends, only the wait text changes and the
        // presenter is not told.
        if (timeLeft > 0) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            txtCountUp.setVisibility(View.GONE);
            txtCountDown.setVisibility(View.VISIBLE);
            txtLive.setVisibility(View.VISIBLE);
            txtLive.setText("Next round starts in:");
            viewCountDown.setVisibility(View.VISIBLE);
            countDownTimer = new CountDownTimer(timeLeft, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1);
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1);
                    final String timeLeftFormatted = String.format(Locale.getDefault(),
                            "%02d:%02d", minutes, seconds);
                    txtCountDown.setText(timeLeftFormatted);
                }

                @Override
                public void onFinish() {
                    waitForOpponent.setText(R.string.match_is_not_started);
                }
            }.start();
        }
    }

    @Override
    public void onStop() {
        if (finishDialog != null && finishDialog.isShowing()) {
            finishDialog.dismiss();
        }
        if (oponentFinishDialog != null && oponentFinishDialog.isShowing()) {
            oponentFinishDialog.dismiss();
        }
        if (byeDialog != null && byeDialog.isShowing()) {
            byeDialog.dismiss();
        }
        if(areYouReadyDialog != null && areYouReadyDialog.isShowing()){
            areYouReadyDialog.dismiss();
        }
        super.onStop();
    }
}
