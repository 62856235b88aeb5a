/*
 * Shows one tournament match between two players and moves its screen through stages as realtime
 * data arrives. On view creation it makes a presenter and loads the match details. It then
 * requests each player's profile and a realtime map of the match, whose matchStatus (0, 1 or 2)
 * decides which buttons, timers and messages are visible; status 2 hands over to the
 * score-submission or result fragment. Button presses go to the presenter, and successful start or
 * finish requests reload the details, so the same chain runs again. The host OnMatchActivity holds
 * the current match, both nodes, the image urls and the score-submitted flag that these steps read
 * and write.
 */
package io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch.Matchs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;

import io.ajax.nta.App;
import io.ajax.nta.R;
import io.ajax.nta.base.BaseFragment;
import io.ajax.nta.customview.TopbarCustom;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.listener.OnlistenerViewDialogClick;
import io.ajax.nta.modals.TournamentModel.TourMatchDTO;
import io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch.OnMatchActivity;
import io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch.Result.ResultFragment;
import io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch.Submit.SubmitScoreFragment;
import io.ajax.nta.utils.CommonActions;
import io.ajax.nta.utils.HandlePopup;
import io.ajax.nta.utils.SharedPrefsUtil;
import io.ajax.nta.utils.ToastUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class StartMatchFragment extends BaseFragment implements StartMatchContract.View, View.OnClickListener {

    /**
     * Shared instance returned by getInstance; handleMeetByteInMatchSuccess overwrites it with a
     * fresh fragment when it swaps in a new match.
     */
    private static StartMatchFragment startMatchFragment;

    /**
     * Created in onCreateView; setPresenter only assigns when this is still null, so the presenter
     * made there is the one kept.
     */
    private StartMatchContract.Presenter mPresenter;

    private Button btnStart, btnFinish, btnClickHere;

    private TextView txtMessage, txtCountryA, txtCountryB, txtNameA, txtNameB, txtCountDown, txtCountUp, txtLive;

    private ImageView imgPlayerA, imgPlayerB, imgRedDot, imgActiveA, imgActiveB, imgConsole;

    private LinearLayout viewCountDown, viewWaitOppoent;

    private OnMatchActivity mActivity;

    /**
     * Becomes true only after a finish request succeeds; until then the status-1 branch never
     * hides the finish button on its own.
     */
    private boolean isClickedFinish = false;

    /**
     * Set when the pre-start countdown reaches zero; once true, status 0 skips the countdown and
     * goes to the player-count check even if durationCountDown is still positive.
     */
    private boolean isCoundownFinish = false;

    /**
     * True when the stored USER_ID equals the activity's node A id; only then does status 2 ask
     * the presenter for the score check.
     */
    private boolean isNodeAUser = false;

    /**
     * First read from the activity in initDbRealTime, then replaced by the detail response in
     * getDetailTourMatchSuccess.
     */
    private TourMatchDTO tourMatchDTO;

    private CountDownTimer countDownTimer, countUpTime;

    /**
     * java.util.Timer that redraws the elapsed match time once a second on its own thread;
     * cancelled before each reschedule and in onDetach.
     */
    private Timer countUpTimer;

    private TopbarCustom topbar;

    /**
     * Id of whichever node user differs from the stored USER_ID; sent with start and finish
     * requests and used to decide which image-url setter a profile goes to.
     */
    private int opponentId;

    /**
     * Lazily creates the shared instance on first call and returns the same one afterwards.
     */
    public static StartMatchFragment getInstance() {
        if (startMatchFragment == null) {
            startMatchFragment = new StartMatchFragment();
        }
        return startMatchFragment;
    }

    private ViewLoading viewLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View fragment_start_meet_byte = inflater.inflate(R.layout.fragment_start_match, container, false);
        // A new presenter for every created view, made before initDbRealTime because that method
        // requests the match details through it.
        mPresenter = new StartMatchPresenter(this);
        initView(fragment_start_meet_byte);
        // Runs after initView; initDbRealTime must also come after initView, because it shows the
        // viewLoading that initView creates.
        handleBack(fragment_start_meet_byte);
        initDbRealTime();
        return fragment_start_meet_byte;
    }

    /**
     * Looks up every view and routes taps on the three buttons and the message text to onClick. It
     * relies on mActivity, set in onAttach, for the loading dialog and the tournament title.
     */
    private void initView(View fragment_start_meet_byte) {
        topbar = fragment_start_meet_byte.findViewById(R.id.topbar);
        btnStart = fragment_start_meet_byte.findViewById(R.id.btn_start);
        btnFinish = fragment_start_meet_byte.findViewById(R.id.btn_finish);
        btnClickHere = fragment_start_meet_byte.findViewById(R.id.btn_click_here);
        viewCountDown = fragment_start_meet_byte.findViewById(R.id.view_count_down);
        viewWaitOppoent = fragment_start_meet_byte.findViewById(R.id.view_wait_oppoent);
        txtMessage = fragment_start_meet_byte.findViewById(R.id.txt_message);
        txtCountryA = fragment_start_meet_byte.findViewById(R.id.txt_country_playerA);
        txtCountryB = fragment_start_meet_byte.findViewById(R.id.txt_country_playerB);
        txtNameA = fragment_start_meet_byte.findViewById(R.id.txt_name_playerA);
        txtNameB = fragment_start_meet_byte.findViewById(R.id.txt_name_playerB);
        txtCountDown = fragment_start_meet_byte.findViewById(R.id.txt_countdown_match);
        txtCountUp = fragment_start_meet_byte.findViewById(R.id.txt_count_up_match);

        txtLive = fragment_start_meet_byte.findViewById(R.id.txt_live);
        TextView txtTitleTournament = fragment_start_meet_byte.findViewById(R.id.txt_title_tournament);
        imgPlayerA = fragment_start_meet_byte.findViewById(R.id.img_playerA);
        imgPlayerB = fragment_start_meet_byte.findViewById(R.id.img_playerB);
        imgRedDot = fragment_start_meet_byte.findViewById(R.id.img_red_dot);
        imgActiveA = fragment_start_meet_byte.findViewById(R.id.img_activeA);
        imgActiveB = fragment_start_meet_byte.findViewById(R.id.img_activeB);
        imgConsole = fragment_start_meet_byte.findViewById(R.id.imgConsole);

        txtMessage.setOnClickListener(this);
        btnStart.setOnClickListener(this);
        btnFinish.setOnClickListener(this);
        btnClickHere.setOnClickListener(this);

        viewLoading = new ViewLoading(mActivity);
        txtTitleTournament.setText(mActivity.getNameTournament());
    }

    /**
     * The left icon finishes the host activity. The right icon, hidden here and shown later by the
     * status-1 branch or handleMeetByteInMatchSuccess, opens the give-up popup. Confirming that
     * popup shows the loading dialog until getGiveUpGameSuccess or getGiveUpGameError hides it.
     */
    private void setUpActionBar() {
        topbar.showLeftIcon(true);
        topbar.showRightIcon(false);
        topbar.setImageLeftIcon(R.drawable.back);
        topbar.setImageRightIcon(R.drawable.share);
        // The title is the round name, so it stays as laid out until match details exist.
        if (tourMatchDTO != null) {
            topbar.setTitle(tourMatchDTO.getRoundName());
        }
        topbar.setDelegate(new TopbarCustom.ITopbarCustom() {
            @Override
            public void onClickLeftImage() {
                mActivity.finish();
            }

            @Override
            public void onClickRightImage() {
                HandlePopup.showGiveUpGame(mActivity, tourMatchDTO.getTournamentName(), new OnlistenerViewDialogClick() {
                    @Override
                    public void onOk(Object obj) {
                        viewLoading.showDialog();
                        mPresenter.getGiveUpGame(tourMatchDTO.getId());
                    }

                    @Override
                    public void onClose(Object obj, Dialog dialog) {

                    }
                });
            }

            @Override
            public void onClickRightTextView() {

            }
        });

    }

    private void handleBack(View fragment_start_meet_byte) {
        // The root view must be focusable and focused to receive key events at all; without this
        // the back handler below is never called.
        fragment_start_meet_byte.setFocusableInTouchMode(true);
        fragment_start_meet_byte.requestFocus();
        fragment_start_meet_byte.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back finishes the host activity and consumes the event; every other key is left
                // to the default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mActivity.finish();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Called on creation and again after start or finish succeeds. It re-reads the match from the
     * activity and requests fresh details, so getDetailTourMatchSuccess reruns the action bar and
     * player setup against current data.
     */
    private void initDbRealTime() {

        tourMatchDTO = mActivity.getTourMatchDTO();
        viewLoading.showDialog();
        if (tourMatchDTO != null) {
            mPresenter.getDetailTourMatch(tourMatchDTO.getId());
        }

    }

    /**
     * Console values 1 and 2 pick an icon, and any other value keeps the layout's default image.
     * For each non-null node it requests that player's profile with a side flag, and records the
     * node whose id differs from USER_ID as the opponent. For example, with USER_ID 7, node A 7
     * and node B 12, opponentId becomes 12. If neither node is the user, node B's id wins because
     * it is checked last.
     */
    private void setStartTourMath() {

        if (tourMatchDTO.getConsole() == 1) {
            imgConsole.setImageResource(R.drawable.ps_white);
        } else if (tourMatchDTO.getConsole() == 2) {
            imgConsole.setImageResource(R.drawable.ic_xbox);
        }
        // load each player's profile and remember the opponent
        if (tourMatchDTO.getNodeA() != null) {
            mPresenter.getPlayerReft(tourMatchDTO.getNodeA().getUserExtraId(), true);
            if (tourMatchDTO.getNodeA().getUserExtraId() != SharedPrefsUtil.getInstance().get("USER_ID", Integer.class).intValue()) {
                opponentId = tourMatchDTO.getNodeA().getUserExtraId();
                mActivity.setOpponentId(opponentId);
            }
        }

        if (tourMatchDTO.getNodeB() != null) {
            mPresenter.getPlayerReft(tourMatchDTO.getNodeB().getUserExtraId(), false);
            if (tourMatchDTO.getNodeB().getUserExtraId() != SharedPrefsUtil.getInstance().get("USER_ID", Integer.class).intValue()) {
                opponentId = tourMatchDTO.getNodeB().getUserExtraId();
                mActivity.setOpponentId(opponentId);
            }
        }

        // Compares against the activity's node A, not tourMatchDTO's; handleMeetByteInMatchSuccess
        // keeps the two in step when it sets both from one response.
        if (SharedPrefsUtil.getInstance().get("USER_ID", Integer.class).intValue() != mActivity.getNodeA().getUserExtraId()) {
            isNodeAUser = false;
        } else {
            isNodeAUser = true;
        }

        if (tourMatchDTO != null) {
            // The realtime match map, requested last, drives the rest of the screen through
            // getMapTournamentMatchSuccess.
            mPresenter.getMapTournamentMatch(tourMatchDTO);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Removes this view's database listeners; onCreateView makes a new presenter that adds
        // them again.
        mPresenter.stop();
        super.onDestroyView();
    }

    /**
     * Returns "" when countryIsoCode is missing or empty. Otherwise it returns the emoji
     * CommonActions.localeToEmoji gives for that country, a space and the code itself, e.g. "...
     * FR" for "FR". A non-String value throws here, and the try block in getPlayerReftSuccess
     * catches it.
     */
    private String getFlagIcon(HashMap hashMap) {
        String isoCode = (String) hashMap.get("countryIsoCode");
        if (TextUtils.isEmpty(isoCode)) {
            return "";
        }
        String emoji = CommonActions.localeToEmoji(new Locale("", isoCode));
        return emoji + " " + isoCode;
    }

    /**
     * timeCount is in milliseconds, and zero or negative values do nothing. Any running countdown
     * is cancelled first so only one ever updates the text. Each tick formats the remainder as
     * HH:MM:SS, e.g. 3725000 ms gives 01:02:05.
     */
    private void countDown(long timeCount) {
        if (timeCount > 0) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            txtCountUp.setVisibility(View.GONE);
            txtCountDown.setVisibility(View.VISIBLE);
            countDownTimer = new CountDownTimer(timeCount, 1000) {
                public void onTick(long millisUntilFinished) {
                    long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1);
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1);
                    String timeLeftFormatted = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                            hours, minutes, seconds);
                    txtCountDown.setText(timeLeftFormatted);
                }

                // On reaching zero the start button replaces the countdown, and isCoundownFinish
                // stops the next status-0 update from starting the countdown again.
                public void onFinish() {
                    btnStart.setVisibility(View.VISIBLE);
                    txtMessage.setVisibility(View.INVISIBLE);
                    viewCountDown.setVisibility(View.INVISIBLE);
                    isCoundownFinish = true;
                }
            }.start();
        }
    }

    /**
     * Stops the countdown, then asks the presenter for the match's start timestamp; the count-up
     * display itself begins in getCountUpReftSuccess.
     */
    private void countUp() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        mPresenter.getCountUpReft(tourMatchDTO);

    }

    /**
     * Each request shows the loading dialog, which its success or error callback hides. Start and
     * finish send the opponentId recorded in setStartTourMath.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_start:
                viewLoading.showDialog();
                mPresenter.progressStartMatch(tourMatchDTO, opponentId);
                break;
            case R.id.btn_finish:
                viewLoading.showDialog();
                mPresenter.progressFinishMatch(tourMatchDTO, opponentId);
                break;
            case R.id.btn_click_here:
                viewLoading.showDialog();
                // Disabled until handleMeetByteInMatchSuccess or handleMeetByteInMatchError
                // re-enables it, so repeated taps cannot send overlapping requests.
                btnClickHere.setEnabled(false);
                mPresenter.handleMeetByteInMatch(tourMatchDTO.getId());
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an OnMatchActivity, since any other context makes this cast throw;
        // every later step reaches the activity through this field.
        mActivity = (OnMatchActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the count-up task so it no longer posts text updates through mActivity after
        // detaching.
        if (countUpTimer != null) {
            countUpTimer.cancel();
            countUpTimer = null;
        }
    }

    @Override
    public void setPresenter(StartMatchContract.Presenter presenter) {
        if (mPresenter == null) {
            this.mPresenter = presenter;
        }
    }

    /**
     * Stores the response before the two setup calls, because both read tourMatchDTO:
     * setUpActionBar for the round title and setStartTourMath for the nodes and console.
     */
    @Override
    public void getDetailTourMatchSuccess(TourMatchDTO body) {
        viewLoading.hideDialog();
        this.tourMatchDTO = body;
        setUpActionBar();
        setStartTourMath();
    }

    @Override
    public void getDetailTourMatchError() {
        viewLoading.hideDialog();
        ToastUtils.showToast(mActivity, "Get TourMatch Failed", Toast.LENGTH_SHORT);
    }

    @Override
    public void getGiveUpGameSuccess() {
        viewLoading.hideDialog();
        ResultFragment resultFragment = ResultFragment.newInstance();
        // Shows the result screen; marking the score as submitted makes a later status-2 update
        // skip SubmitScoreFragment.
        mActivity.replaceFragmentAddBackStackAnimation2(resultFragment, R.id.onMatchPlaceholder, "FRAGMENT_SUBMIT_SCORE");
        mActivity.setScoreSubmited(true);
        mActivity.tabbarFull();
    }

    @Override
    public void getGiveUpGameError() {
        viewLoading.hideDialog();
    }

    /**
     * A null body shows the champion title and the right icon and hides the click-here button. A
     * non-null body is pushed into the activity as the current match and nodes before a new
     * fragment replaces this one, because the new fragment's initDbRealTime reads the match from
     * the activity. Either way, the button is re-enabled.
     */
    @Override
    public void handleMeetByteInMatchSuccess(TourMatchDTO body) {
        viewLoading.hideDialog();
        if (body == null) {
            topbar.showRightIcon(true);
            if (tourMatchDTO != null) {
                topbar.setTitle(tourMatchDTO.getRoundName());
            }
            txtMessage.setText(getResources().getString(R.string.title_champion));
            txtMessage.setVisibility(View.VISIBLE);
            btnClickHere.setVisibility(View.INVISIBLE);
        } else {
            mActivity.setTourMatchDTO(body);
            mActivity.setNodeA(body.getNodeA());
            mActivity.setNodeB(body.getNodeB());
            startMatchFragment = new StartMatchFragment();
            mActivity.replaceFragmentNotAddBackStackAnimation(startMatchFragment, R.id.onMatchPlaceholder);
        }
        btnClickHere.setEnabled(true);
    }

    @Override
    public void handleMeetByteInMatchError() {
        viewLoading.hideDialog();
        btnClickHere.setEnabled(true);
    }

    /**
     * Handles one user's profile snapshot. imageUrl, or "" when absent, is stored on the activity
     * as the opponent's or the user's image by comparing id with opponentId. The view then fills
     * side A or B only if that node still has this id, so a snapshot for a player no longer on
     * that side changes no views there.
     */
    @Override
    public void getPlayerReftSuccess(DataSnapshot dataSnapshot, int id, boolean isNodeA) {
        // Any exception from the casts below ends the update quietly, leaving the remaining fields
        // as they were.
        if (dataSnapshot.getValue() != null) {
            HashMap hashMap = (HashMap) dataSnapshot.getValue();
            try {
                if (hashMap != null) {
                    String url = (String) hashMap.get("imageUrl");
                    if (url != null) {
                        if (id == opponentId) {
                            mActivity.setOpponentUrlImg(url);
                        } else {
                            mActivity.setUserUrlImg(url);
                        }
                    } else {
                        if (id == opponentId) {
                            mActivity.setOpponentUrlImg("");
                        } else {
                            mActivity.setUserUrlImg("");
                        }
                    }
                    if (isNodeA) {
                        if (tourMatchDTO.getNodeA() != null && tourMatchDTO.getNodeA().getUserExtraId() == id) {
                            if (url != null && !url.isEmpty()) {
                                Glide.with(App.self()).load(CommonActions.convertLinkImage(url)).into(imgPlayerA);
                            } else {
                                imgPlayerA.setImageResource(R.drawable.default_avatar);
                            }
                            txtNameA.setText((String) hashMap.get("nickName"));
                            // Only the exact string "1" counts as active and gets the green dot; a
                            // missing or different value gets the off dot.
                            boolean isActive = "1".equals((String) hashMap.get("active"));
                            if (isActive) {
                                imgActiveA.setImageResource(R.drawable.ic_dot_green);
                            } else {
                                imgActiveA.setImageResource(R.drawable.ic_dot_off);
                            }
                            txtCountryA.setText(getFlagIcon(hashMap));
                        }
                    } else {
                        if (tourMatchDTO.getNodeB() != null && tourMatchDTO.getNodeB().getUserExtraId() == id) {
                            if (url != null && !url.isEmpty()) {
                                Glide.with(App.self()).load(CommonActions.convertLinkImage(url)).into(imgPlayerB);
                            } else {
                                imgPlayerB.setImageResource(R.drawable.default_avatar);
                            }
                            txtNameB.setText((String) hashMap.get("nickName"));
                            boolean isActive = "1".equals((String) hashMap.get("active"));
                            if (isActive) {
                                imgActiveB.setImageResource(R.drawable.ic_dot_green);
                            } else {
                                imgActiveB.setImageResource(R.drawable.ic_dot_off);
                            }
                            txtCountryB.setText(getFlagIcon(hashMap));
                        }
                    }
                }
            } catch (Exception e) {

            }
        } else {
            // An empty snapshot always marks side B as the bye: the waiting view shows, the bye
            // name is written and a red circle is set behind B's image, whichever side was
            // requested.
            viewWaitOppoent.setVisibility(View.VISIBLE);
            txtNameB.setText(getResources().getString(R.string.bye_name));
            imgPlayerB.setBackgroundResource(R.drawable.bg_circle_gadiant_red);
        }
    }

    /**
     * The snapshot holds the match start time in epoch milliseconds, read as a long. A new Timer
     * fires immediately and then every 1000 ms, formatting now minus start as HH:MM:SS; a start 90
     * seconds ago shows 00:01:30. Text is set through runOnUiThread because TimerTask runs off the
     * main thread.
     */
    @Override
    public void getCountUpReftSuccess(final DataSnapshot dataSnapshot) {
        if (dataSnapshot == null || dataSnapshot.getValue() == null) {
            return;
        }
        txtCountUp.setVisibility(View.VISIBLE);
        txtCountDown.setVisibility(View.GONE);

        final long timeFirebase = (long) dataSnapshot.getValue();
        // Cancelling the previous timer keeps repeated snapshots from stacking several timers that
        // overwrite the same text.
        if (countUpTimer != null) {
            countUpTimer.cancel();
        }
        Timer t = new Timer();
        countUpTimer = t;
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                Calendar c = Calendar.getInstance();
                long time = c.getTime().getTime() - timeFirebase;
                long hours = TimeUnit.MILLISECONDS.toHours(time);
                long minutes = TimeUnit.MILLISECONDS.toMinutes(time) % TimeUnit.HOURS.toMinutes(1);
                long seconds = TimeUnit.MILLISECONDS.toSeconds(time) % TimeUnit.MINUTES.toSeconds(1);
                final String timeLeftFormatted = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                        hours, minutes, seconds);
                mActivity.runOnUiThread(new Thread(new Runnable() {
                    public void run() {
                        txtCountUp.setText(timeLeftFormatted);
                    }
                }));
            }
        }, 0, 1000);
    }

    /**
     * Reads the match map: meetByte, playerCount, matchStatus and one entry per user keyed by the
     * user id as a string. meetByte true overrides every status with the give-up message and the
     * click-here button. Status 0 shows either the countdown, the wait view or the start button.
     * Status 1 is the live stage, and status 2 moves to scoring. Other status values change
     * nothing.
     */
    @Override
    public void getMapTournamentMatchSuccess(DataSnapshot dataSnapshot) {
        if (dataSnapshot.getValue() != null) {
            HashMap map = (HashMap) dataSnapshot.getValue();
            boolean meetByte = false;
            if (map.get("meetByte") != null) {
                meetByte = (boolean) map.get("meetByte");
            }
            // Both keys must be present as numbers; a missing value makes the unboxing throw.
            long playerCount = (long) map.get("playerCount");
            long matchStatus = (long) map.get("matchStatus");
            Object objN = map.get(String.valueOf(SharedPrefsUtil.getInstance().get("USER_ID", Integer.class)));
            // clickStartTime starts as null, so a user with no entry in the map can still start.
            // clickFinishTime starts as "", so its later non-null check takes the "already clicked" branch.
            String clickStartTime = null;
            String clickFinishTime = "";
            if (objN != null) {
                HashMap hashMap = (HashMap) map.get(String.valueOf(SharedPrefsUtil.getInstance().get("USER_ID", Integer.class)));
                if (hashMap != null) {
                    clickStartTime = (String) hashMap.get("clickStartTime");
                    clickFinishTime = (String) hashMap.get("clickFinishTime");
                }
            }

            if (meetByte) {
                txtMessage.setText(getResources().getString(R.string.title_opponent_has_give_up));
                txtMessage.setVisibility(View.VISIBLE);
                btnClickHere.setVisibility(View.VISIBLE);
                return;
            }
            switch ((int) matchStatus) {
                case 0:
                    topbar.showLeftIcon(false);
                    // durationCountDown is in seconds and is multiplied to milliseconds for
                    // countDown, e.g. 45 becomes 45000.
                    if (tourMatchDTO.getDurationCountDown() > 0 && !isCoundownFinish) {
                        imgRedDot.setVisibility(View.VISIBLE);
                        txtLive.setText("Game start in: ");
                        countDown(tourMatchDTO.getDurationCountDown() * 1000);
                        viewCountDown.setVisibility(View.VISIBLE);
                        btnStart.setVisibility(View.INVISIBLE);
                        viewWaitOppoent.setVisibility(View.INVISIBLE);

                    } else {
                        // With fewer than two players the wait view shows. Otherwise the start
                        // button appears only while this user has no clickStartTime, and a
                        // recorded start shows the message instead.
                        if (playerCount < 2) {
                            btnStart.setVisibility(View.INVISIBLE);
                            viewWaitOppoent.setVisibility(View.VISIBLE);

                        } else {
                            if (clickStartTime != null) {
                                btnStart.setVisibility(View.INVISIBLE);
                                txtMessage.setVisibility(View.VISIBLE);
                            } else {
                                btnStart.setVisibility(View.VISIBLE);
                                txtMessage.setVisibility(View.INVISIBLE);
                            }
                            viewWaitOppoent.setVisibility(View.INVISIBLE);

                        }

                    }
                    break;
                case 1:
                    topbar.showLeftIcon(true);
                    topbar.showRightIcon(true);
                    topbar.setImageRightIcon(R.drawable.ic_delete);
                    viewCountDown.setVisibility(View.VISIBLE);
                    txtMessage.setVisibility(View.INVISIBLE);
                    btnFinish.setVisibility(View.VISIBLE);
                    viewWaitOppoent.setVisibility(View.INVISIBLE);
                    imgRedDot.setVisibility(View.VISIBLE);
                    txtLive.setText("Live");
                    if (mActivity != null) {
                        mActivity.tabbarOnGame();
                    }
                    // The elapsed-time display starts only when no countdown duration remains.
                    if (tourMatchDTO.getDurationCountDown() <= 0) {
                        countUp();
                    }
                    // With finish already sent, a non-null clickFinishTime hides the finish button
                    // and the give-up icon and shows the message. A user entry lacking
                    // clickFinishTime yields null and restores the button.
                    if (isClickedFinish) {
                        if (clickFinishTime != null) {
                            topbar.showRightIcon(false);
                            btnFinish.setVisibility(View.INVISIBLE);
                            txtMessage.setVisibility(View.VISIBLE);
                            viewCountDown.setVisibility(View.INVISIBLE);
                        } else {
                            btnFinish.setVisibility(View.VISIBLE);
                            txtMessage.setVisibility(View.INVISIBLE);
                            viewCountDown.setVisibility(View.VISIBLE);
                        }

                    }
                    break;
                case 2:
                    topbar.showLeftIcon(true);
                    // Only the node A user checks for an existing score; myRefCheckScoreSuccess
                    // then shows the result screen if one is found.
                    if (isNodeAUser) {
                        mPresenter.myRefCheckScore(tourMatchDTO);
                    }
                    try {
                        // SubmitScoreFragment replaces this screen only while no score has been
                        // marked submitted on the activity.
                        if (!mActivity.isScoreSubmited()) {
                            SubmitScoreFragment submitScoreFragment = SubmitScoreFragment.newInstance();
                            mActivity.replaceFragmentNotAddBackStackAnimation(submitScoreFragment, R.id.onMatchPlaceholder);
                            mActivity.tabbarResultFragment();
                        }
                    } catch (Exception e) {

                    }

                    break;
            }
        }

    }

    @Override
    public void myRefCheckScoreSuccess(DataSnapshot dataSnapshot) {
        // A non-null playerAinputScoreA entry means a score exists, so the result screen opens and
        // the activity is marked as submitted.
        HashMap hashMap = (HashMap) dataSnapshot.getValue();
        if (hashMap != null && hashMap.get("playerAinputScoreA") != null) {
            ResultFragment resultFragment = ResultFragment.newInstance();
            mActivity.replaceFragmentAddBackStackAnimation2(resultFragment, R.id.onMatchPlaceholder, "FRAGMENT_SUBMIT_SCORE");
            mActivity.setScoreSubmited(true);
            mActivity.tabbarFull();
        }
    }

    @Override
    public void progressStartMatchSuccess() {
        viewLoading.hideDialog();
        // Hides the start button at once, then reloads details so the next map update sets the
        // screen for the new state.
        btnStart.setVisibility(View.INVISIBLE);
        initDbRealTime();
    }

    @Override
    public void progressStartMatchError() {
        viewLoading.hideDialog();
    }

    @Override
    public void progressFinishMatchSuccess() {
        viewLoading.hideDialog();
        if (countUpTime != null) {
            countUpTime.cancel();
            countUpTime = null;
        }

        // Set before the reload, so the status-1 branch of the next map update checks
        // clickFinishTime.
        isClickedFinish = true;
        initDbRealTime();
    }

    @Override
    public void progressFinishMatchError() {
        viewLoading.hideDialog();
    }
}
