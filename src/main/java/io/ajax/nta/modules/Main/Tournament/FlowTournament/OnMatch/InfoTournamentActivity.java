/*
 * Shows details of one tournament. onCreate builds the presenter, reads the id from the intent,
 * binds the views and the top bar, and then asks the presenter to load that id. The presenter
 * answers through getTournamentDetailSuccess or getTournamentDetailError. On success, initData
 * fills the title, start time, region, participant count, image and console icons, and starts the
 * countdown. onDestroy stops the presenter so a late reply is not delivered to the closed screen.
 */
package io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.ajax.nta.R;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.customview.TopbarCustom;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.modals.TournamentModel.Tournament;
import io.ajax.nta.utils.CommonActions;
import io.ajax.nta.utils.ConvertDateTime;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Shows one tournament, loaded by id through the presenter. A countdown runs while its duration is
 * positive, and the content stays hidden behind a loading dialog until data arrives; a failed load
 * closes the dialog and shows the error.
 */
public class InfoTournamentActivity extends AppCompatActivity implements InfoTournamentContract.View {

    /**
     * Created in onCreate. setPresenter assigns only while this is null, so a presenter passed in
     * later does not replace it.
     */
    private InfoTournamentContract.Presenter mPresenter;
    private TextView txtTitleTournament;
    private TextView txtTimeTournament;
    private TextView txtRegionTournament;
    private TextView txtParticipantNumber;
    private TextView txtTitleCountDown;
    private TextView txtCountDown;
    private TextView txtPsTournament;
    private TextView txtXboxTournament;
    private ImageView imgTournament;
    private ImageView imgPsTournament;
    private ImageView imgXboxTournament;

    private TopbarCustom topbar;
    /**
     * At most one timer runs through countDown, which cancels any earlier timer before it starts a
     * new one.
     */
    private CountDownTimer mCountDownTimer;

    private ViewLoading viewLoading;
    private LinearLayout contentDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_tour);

        mPresenter = new InfoTournamentPresenter(this);
        // The id is -1 when the intent has no extra, and it is still sent to the presenter
        // unchanged.
        int tournamentId = getIntent().getIntExtra("TOURNAMENT_ID", -1);
        // initView must run before setUpActionBar because it assigns the topbar field that
        // setUpActionBar uses.
        initView();
        setUpActionBar();
        // The request is sent last, after the views are bound and the loading dialog is up, so the
        // callbacks find every field set.
        mPresenter.getTournamentDetail(tournamentId);

    }


    private void setUpActionBar() {
        topbar.setTitle("TOURNAMENT INFO");
        topbar.showRightIcon(false);
        topbar.showLeftIcon(true);
        topbar.setDelegate(new TopbarCustom.ITopbarCustom() {
            @Override
            public void onClickLeftImage() {
                onBackPressed();
            }

            @Override
            public void onClickRightImage() {

            }

            @Override
            public void onClickRightTextView() {

            }
        });
    }

    private void initView() {
        contentDetail = findViewById(R.id.content_detail);
        topbar = findViewById(R.id.topbar_custom);
        txtTitleTournament = findViewById(R.id.txt_title_tournament);
        txtTimeTournament = findViewById(R.id.txt_time_tournament);
        txtRegionTournament = findViewById(R.id.txt_region_tournament);
        txtParticipantNumber = findViewById(R.id.txt_participant_number);
        txtTitleCountDown = findViewById(R.id.txt_title_count_down);
        txtCountDown = findViewById(R.id.txt_countdown);
        txtPsTournament = findViewById(R.id.txt_ps_Tournament);
        txtXboxTournament = findViewById(R.id.txt_xbox_tournament);

        imgTournament = findViewById(R.id.img_Tournament);
        imgPsTournament = findViewById(R.id.img_ps_tournament);
        imgXboxTournament = findViewById(R.id.img_xbox_tournament);

        viewLoading = new ViewLoading(this);

        // Content stays hidden and the loading dialog stays up until initData receives a non-null
        // tournament or the load fails.
        contentDetail.setVisibility(View.INVISIBLE);
        viewLoading.showDialog();
    }

    private void initData(Tournament data) {
        if (data != null) {
            // The duration is in seconds, and multiplying by 1000L makes the product a long, so a
            // large value does not overflow int; for example, 90 becomes 90000 ms.
            countDown(data.getDurationCountDown() * 1000L);

            contentDetail.setVisibility(View.VISIBLE);
            viewLoading.hideDialog();

            Calendar start = ConvertDateTime.conventCETTimeToCalendar(data.getStartDateTime());

            int startHour = start.get(Calendar.HOUR_OF_DAY);
            int startMin = start.get(Calendar.MINUTE);
            String startAMPM = "";
            // Converts to a 12-hour clock: hour 15 becomes 3 PM and is shown as "03", hour 12
            // stays 12 and is PM, and hours before noon are left unchanged with AM.
            if (startHour < 12) {
                startAMPM = "AM";
            } else {
                if (startHour > 12) startHour -= 12;
                startAMPM = "PM";
            }
            txtTitleTournament.setText(data.getName());
            txtTimeTournament.setText(ConvertDateTime.convertCETtpDateMonth(start) + " " + ConvertDateTime.twoDigitString(startHour) + ":" + ConvertDateTime.twoDigitString(startMin) + " " + startAMPM.toUpperCase());
            // The region must be non-null here, or this line throws.
            txtRegionTournament.setText("(Region: " + data.getRegion().getName() + ")");
            txtParticipantNumber.setText(data.getTotalChecked() + " Participants");

            Glide.with(this).load(CommonActions.convertLinkImage(data.getImgUrl())).into(imgTournament);

            // ps = 1, xbox = 2, multiple =3
            int typeTournament = data.getConsole();
            // A console value other than 1, 2 or 3 changes no icons, so they keep the visibility
            // set in the layout.
            switch (typeTournament) {
                case 1:
                    updateViewVisible(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
                    break;
                case 2:
                    updateViewVisible(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);
                    break;
                case 3:
                    updateViewVisible(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * The arguments go in a fixed order: PlayStation image, PlayStation text, Xbox image, Xbox
     * text.
     */
    private void updateViewVisible(int imgPsVisibility, int txtPsVisibility, int imgXboxVisibility, int txtXboxVisibility) {
        imgPsTournament.setVisibility(imgPsVisibility);
        txtPsTournament.setVisibility(txtPsVisibility);
        imgXboxTournament.setVisibility(imgXboxVisibility);
        txtXboxTournament.setVisibility(txtXboxVisibility);
    }

    private void countDown(long millisInFuture) {

        // When the duration is zero or negative, no timer is started and the countdown views are
        // hidden.
        if (millisInFuture > 0) {
            txtTitleCountDown.setVisibility(View.VISIBLE);
            txtCountDown.setVisibility(View.VISIBLE);

            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }


            // Ticks about once a second until millisInFuture has passed.
            mCountDownTimer = new CountDownTimer(millisInFuture, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Splits the remaining time into h:mm:ss. For example, 3725000 ms gives 1
                    // hour, 62 % 60 = 2 minutes and 3725 % 60 = 5 seconds, which shows as
                    // "01:02:05". Hours do not wrap at 24, so 90000000 ms shows as "25:00:00".
                    long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1);
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1);
                    String sHour = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
                    txtCountDown.setText(sHour);
                }

                @Override
                public void onFinish() {
                    // The title is removed from the layout (GONE), while the countdown text is
                    // only hidden (INVISIBLE) and keeps its space.
                    txtTitleCountDown.setVisibility(View.GONE);
                    txtCountDown.setVisibility(View.INVISIBLE);
                }
            }.start();

        } else {
            txtTitleCountDown.setVisibility(View.GONE);
            txtCountDown.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void getTournamentDetailSuccess(Tournament data) {

        initData(data);
    }

    @Override
    public void getTournamentDetailError(ErrorMessage error) {
        // The dialog is closed, but the content stays invisible because initData never ran.
        viewLoading.hideDialog();
        CommonActions.showErrorCallApi(this, error);
    }

    @Override
    protected void onDestroy() {
        // A reply that comes after this is not passed on to the closed screen.
        mPresenter.stop();
        super.onDestroy();
    }


    @Override
    public void setPresenter(InfoTournamentContract.Presenter presenter) {
        if (mPresenter == null) {
            mPresenter = presenter;
        }
    }
}
