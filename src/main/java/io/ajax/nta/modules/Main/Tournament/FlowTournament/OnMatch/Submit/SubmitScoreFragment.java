/*
 * Lets a player enter the final score of a match and shows both players while the submission
 * window runs. onCreateView builds a new SubmitScorePresenter, reads the match and opponent from
 * the hosting OnMatchActivity, and subscribes to the match finish time, both players' profiles and
 * the match result. The finish time drives a countdown. Profile updates fill in names, avatars,
 * online dots and flags. Result updates switch to ResultFragment once a winner exists or all four
 * score inputs are present. Submitting sends the scores only when they differ. onDestroyView
 * removes the listeners and the timer.
 */
package io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch.Submit;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;

import io.ajax.nta.App;
import io.ajax.nta.R;
import io.ajax.nta.base.BaseFragment;
import io.ajax.nta.customview.TopbarCustom;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.modals.TournamentModel.TourMatchDTO;
import io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch.OnMatchActivity;
import io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch.Result.ResultFragment;
import io.ajax.nta.utils.CommonActions;
import io.ajax.nta.utils.SharedPrefsUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SubmitScoreFragment extends BaseFragment implements SubmitScoreContract.View, View.OnClickListener {
    private TextView txtCountryA;
    private TextView txtCountryB;
    private TextView txtNameA;
    private TextView txtNameB;
    private ImageView imgActiveA;
    private ImageView imgActiveB;
    private ImageView imgPlayerA;
    private ImageView imgPlayerB;
    private EditText edtScoreA;
    private EditText edtScoreB;
    private OnMatchActivity mActivity;
    private SubmitScoreContract.Presenter mPresenter;
    private ViewLoading viewLoading;
    private TourMatchDTO tourMatchDTO;
    /**
     * newInstance returns this one shared object until it is destroyed, so fields carry over
     * between uses until they are reassigned.
     */
    private static SubmitScoreFragment submitScoreFragment;
    /**
     * First set from the activity in initData, then overwritten in initDbRealTime by the node
     * whose user id differs from the stored USER_ID. B is checked after A, so B wins if both
     * differ. This is the id sent to submitScore.
     */
    private int opponentId;

    private LinearLayout bgCountdown;
    private TextView txtCountdown;
    /**
     * At most one timer runs at a time. It is cancelled before being replaced and again in
     * onDestroyView.
     */
    private CountDownTimer countDownTimer;


    public static SubmitScoreFragment newInstance() {
        if (submitScoreFragment == null) {
            submitScoreFragment = new SubmitScoreFragment();
        }
        return submitScoreFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_submit_score, container, false);
        // A new presenter is built on each view creation, replacing the one that onDestroyView
        // stopped.
        mPresenter = new SubmitScorePresenter(this);
        // The order matters. initView uses mActivity, which onAttach set. initData sets
        // tourMatchDTO before setUpActionBar reads it for the title. The listeners start last,
        // after the views they update exist.
        initView(view);
        initData();
        setUpActionBar(view);
        initDbRealTime();
        Log.i("LIVE: SubmitScore", "onCreateView");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mActivity stays null when the host is not an OnMatchActivity.
        if (mActivity != null) {
            mActivity.tabbarSubmitScore();
        }
    }

    private void initView(View view) {
        Button btnSubmit = view.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        txtCountryA = view.findViewById(R.id.txt_country_playerA);
        txtCountryB = view.findViewById(R.id.txt_country_playerB);
        txtNameA = view.findViewById(R.id.txt_name_playerA);
        txtNameB = view.findViewById(R.id.txt_name_playerB);
        imgPlayerA = view.findViewById(R.id.img_playerA);
        imgPlayerB = view.findViewById(R.id.img_playerB);
        // The loading dialog is tied to the activity, not to this fragment's view.
        viewLoading = new ViewLoading(mActivity);
        edtScoreA = view.findViewById(R.id.edt_scoreA);
        edtScoreB = view.findViewById(R.id.edt_scoreB);
        TextView txtTournamentName = view.findViewById(R.id.txt_title_tournament);
        txtTournamentName.setText(mActivity.getNameTournament());
        imgActiveA = view.findViewById(R.id.img_activeA);
        imgActiveB = view.findViewById(R.id.img_activeB);

        bgCountdown = view.findViewById(R.id.bg_countdown);
        txtCountdown = view.findViewById(R.id.txt_countdown);
    }

    private void setUpActionBar(View view) {
        TopbarCustom actionBar = view.findViewById(R.id.toolbar_tournament);
        actionBar.showLeftIcon(false);
        actionBar.setImageLeftIcon(R.drawable.back);
        actionBar.showRightIcon(false);
        // The round name is shown only when the activity supplied a match.
        if(tourMatchDTO != null){
            actionBar.setTitle(tourMatchDTO.getRoundName());
        }
        // All three handlers are empty, and both icons are hidden above.
        actionBar.setDelegate(new TopbarCustom.ITopbarCustom() {
            @Override
            public void onClickLeftImage() {

            }

            @Override
            public void onClickRightImage() {

            }

            @Override
            public void onClickRightTextView() {

            }
        });

    }


    private void initData() {
        tourMatchDTO = mActivity.getTourMatchDTO();
        opponentId = mActivity.getOpponentId();
        // The presenter ignores a null match, in which case no countdown ever starts and the
        // countdown views keep their layout state.
        mPresenter.getTimeSubmitRef(tourMatchDTO);
    }

    /**
     * countTime is in milliseconds. A positive value shows a countdown, and zero or a negative
     * value hides the countdown views.
     */
    private void countDownSubmit(long countTime){
        if(countTime>0){
            bgCountdown.setVisibility(View.VISIBLE);
            txtCountdown.setVisibility(View.VISIBLE);

            if(countDownTimer != null){
                countDownTimer.cancel();
                countDownTimer = null;
            }

            // Ticks once per second, reformatting the remaining time each tick.
            countDownTimer = new CountDownTimer(countTime,1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Each unit is reduced modulo the next larger unit. For example, 3,725,000 ms
                    // gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5 seconds, shown as
                    // 01:02:05.
                    long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                            % TimeUnit.HOURS.toMinutes(1);
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                            % TimeUnit.MINUTES.toSeconds(1);
                    String time = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
                    txtCountdown.setText(time);
                }

                @Override
                public void onFinish() {
                    // When the window closes, the countdown views are hidden.
                    bgCountdown.setVisibility(View.INVISIBLE);
                    txtCountdown.setVisibility(View.INVISIBLE);
                }
            }.start();
        }
        else {
            bgCountdown.setVisibility(View.INVISIBLE);
            txtCountdown.setVisibility(View.INVISIBLE);
        }
    }

    private void initDbRealTime() {
        // tourMatchDTO is read from the activity again, so the result subscription uses the
        // activity's current match.
        tourMatchDTO = mActivity.getTourMatchDTO();
        if (mActivity != null) {
            if (mActivity.getNodeA() != null) {
                mPresenter.getPlayerInfo(mActivity.getNodeA().getUserExtraId(), true);
                // A node whose user is not the one stored under USER_ID is treated as the
                // opponent.
                if (mActivity.getNodeA().getUserExtraId() != SharedPrefsUtil.getInstance().get("USER_ID", Integer.class)) {
                    opponentId = mActivity.getNodeA().getUserExtraId();
                }
            }
            if (mActivity.getNodeB() != null) {
                mPresenter.getPlayerInfo(mActivity.getNodeB().getUserExtraId(), false);
                if (mActivity.getNodeB().getUserExtraId() != SharedPrefsUtil.getInstance().get("USER_ID", Integer.class)) {
                    opponentId = mActivity.getNodeB().getUserExtraId();
                }
            }

        }

        // The result subscription is what moves this screen to ResultFragment once a result is
        // complete.
        mPresenter.getResultRef(tourMatchDTO);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // The dialog is shown first. Every path below either hides it or leaves that to
                // submitScoreSuccess or submitScoreError.
                viewLoading.showDialog();
                int scoreA = 0;
                int scoreB = 0;
                // An empty field counts as 0. A non-empty field has to parse as an int, otherwise
                // the dialog just closes.
                try {
                    if (edtScoreA.getText().toString().length() > 0) {
                        scoreA = Integer.parseInt(edtScoreA.getText().toString());
                    }
                    if (edtScoreB.getText().toString().length() > 0) {
                        scoreB = Integer.parseInt(edtScoreB.getText().toString());
                    }
                } catch (NumberFormatException e) {
                    viewLoading.hideDialog();
                    break;
                }
                // Equal scores are never sent, including the 0:0 that two empty fields produce,
                // and the dialog simply closes. For example, 2 and 1 is submitted, while 1 and 1
                // is not.
                if (scoreA != scoreB) {
                    mPresenter.submitScore(tourMatchDTO, opponentId, scoreA, scoreB);
                }else {
                    viewLoading.hideDialog();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an OnMatchActivity host is kept, since the rest of the fragment calls its methods.
        if (context instanceof OnMatchActivity) {
            this.mActivity = (OnMatchActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // Removes this view's database listeners; onCreateView makes a new presenter that adds
        // them again.
        mPresenter.stop();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The shared instance is cleared only when it is this fragment, so a newer instance is not
        // discarded.
        if (submitScoreFragment == this) {
            submitScoreFragment = null;
        }
        super.onDestroy();
    }

    @Override
    public void setPresenter(SubmitScoreContract.Presenter presenter) {
        // An existing presenter is kept. In any case, onCreateView assigns a fresh one.
        if (mPresenter == null) {
            mPresenter = presenter;
        }
    }

    @Override
    public void getTimeSubmitRefSuccess(DataSnapshot dataSnapShot) {
        // submission stays open for two minutes after the match finishes
        long timeFinish = (long) dataSnapShot.getValue() + 120000L;
        // For example, if the match finished at time T and the clock now reads T + 30,000 ms,
        // timeLock is 90,000 ms and the countdown starts at 00:01:30.
        long currentTime = Calendar.getInstance().getTime().getTime();
        long timeLock = timeFinish-currentTime;
        countDownSubmit(timeLock);
    }

    @Override
    public void getResultRefSuccess(HashMap  data) {
        // A winner moves to ResultFragment and also expands the tab bar. Without a winner, the
        // move happens only once both players have entered both scores, and the tab bar is left as
        // it is.
        if (data.get("winnerId") != null) {
            ResultFragment resultFragment = ResultFragment.newInstance();
            // Neither switch here is added to the back stack.
            mActivity.replaceFragmentNotAddBackStackAnimation(resultFragment, R.id.onMatchPlaceholder);
            mActivity.setScoreSubmited(true);
            mActivity.tabbarFull();
        } else {
            if(data.get("playerAinputScoreA") != null &&
                    data.get("playerAinputScoreB") != null &&
                    data.get("playerBinputScoreA") != null &&
                    data.get("playerBinputScoreB") != null){
                ResultFragment resultFragment = ResultFragment.newInstance();
                mActivity.replaceFragmentNotAddBackStackAnimation(resultFragment, R.id.onMatchPlaceholder);
                mActivity.setScoreSubmited(true);
            }
        }

    }

    /**
     * Returns an empty string for a missing or empty countryIsoCode. Otherwise it returns the
     * emoji from CommonActions.localeToEmoji, a space, and the code itself.
     */
    private String getFlagIcon(HashMap data) {
        String flagIcon = (String) data.get("countryIsoCode");
        if (TextUtils.isEmpty(flagIcon)) {
            return "";
        }
        String emoji = CommonActions.localeToEmoji(new Locale("", flagIcon));
        return emoji + " " + flagIcon;
    }

    @Override
    public void getPlayerInfoSuccess(DataSnapshot dataSnapShot, boolean isPlayerA) {
        // A null value means the user node is absent, and then nothing on either side is updated.
        HashMap data = (HashMap) dataSnapShot.getValue();
        String imgUrl = null;
        if (data != null) {
            imgUrl = (String) data.get("imageUrl");
        }
        try {
            if (isPlayerA) {
                if (mActivity.getNodeA() != null) {
                    if (data != null) {
                        txtNameA.setText((String) data.get("nickName"));
                        if (imgUrl != null && !imgUrl.isEmpty()) {
                            Glide.with(App.self())
                                    .load(CommonActions.convertLinkImage(imgUrl))
                                    .into(imgPlayerA);
                        } else {
                            imgPlayerA.setImageResource(R.drawable.default_avatar);
                        }

                        String active = (String) data.get("active");
                        // A player counts as online only when active is exactly the string "1".
                        // Anything else shows the off dot.
                        if ("1".equals(active)) {
                            imgActiveA.setImageResource(R.drawable.ic_dot_green);
                        } else {
                            imgActiveA.setImageResource(R.drawable.ic_dot_off);
                        }

                        // The flag is set last, so an exception thrown earlier in this block
                        // leaves the previous country text in place.
                        txtCountryA.setText(getFlagIcon(data));
                    }
                }
            } else {
                if (mActivity.getNodeB() != null) {
                    if (data != null) {
                        txtNameB.setText((String) data.get("nickName"));
                        if (imgUrl != null && !imgUrl.isEmpty()) {
                            Glide.with(App.self())
                                    .load(CommonActions.convertLinkImage(imgUrl))
                                    .into(imgPlayerB);
                        } else {
                            imgPlayerB.setImageResource(R.drawable.default_avatar);
                        }

                        String active = (String) data.get("active");
                        if ("1".equals(active)) {
                            imgActiveB.setImageResource(R.drawable.ic_dot_green);
                        } else {
                            imgActiveB.setImageResource(R.drawable.ic_dot_off);
                        }

                        txtCountryB.setText(getFlagIcon(data));
                    }
                }
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void submitScoreSuccess() {
        viewLoading.hideDialog();
        ResultFragment resultFragment = ResultFragment.newInstance();
        // Unlike the switches in getResultRefSuccess, this one goes on the back stack under the
        // tag FRAGMENT_SUBMIT_SCORE.
        mActivity.replaceFragmentAddBackStackAnimation2(resultFragment, R.id.onMatchPlaceholder,"FRAGMENT_SUBMIT_SCORE");
        mActivity.setScoreSubmited(true);
        mActivity.tabbarFull();
    }

    @Override
    public void submitScoreError() {
        // The entered scores stay in place so the player can submit again.
        viewLoading.hideDialog();
    }
}
