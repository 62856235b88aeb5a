/*
 * Hosts one tournament match: it reads a tourMatchID extra, asks OnMatchPresenter for the match
 * detail, then for the tournament name, and once the name arrives puts the StartMatchFragment from
 * getInstance() into the placeholder. The loaded TourMatchDTO and its two NodePlayer values are
 * kept here, and the menu buttons and other code read them through the getters. Bottom menu clicks
 * go through acctionClickButtonMenu, which opens brackets, chat, info or report only after the
 * detail has loaded, or asks before going home. Permission and picker results for result images
 * arrive here and are passed on to the ResultFragment in the placeholder.
 */
package io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;

import io.ajax.nta.R;
import io.ajax.nta.base.BaseActivity;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.listener.NextToFragment;
import io.ajax.nta.modals.TournamentModel.NodePlayer;
import io.ajax.nta.modals.TournamentModel.TourMatchDTO;
import io.ajax.nta.modules.Chat.ChatActivity;
import io.ajax.nta.modules.Main.MainActivity;
import io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch.Brackets.BracketsActivity;
import io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch.Matchs.StartMatchFragment;
import io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch.Result.ResultFragment;
import io.ajax.nta.modules.Main.Tournament.FlowTournament.Report.ReportActivity;
import io.ajax.nta.utils.AvatarUtils;
import io.ajax.nta.utils.HandlePopup;
import io.ajax.nta.utils.ToastUtils;

public class OnMatchActivity extends BaseActivity implements OnMatchContract.View, NextToFragment, View.OnClickListener {

    private OnMatchContract.Presenter mPresenter;
    private TourMatchDTO tourMatchDTO;
    private NodePlayer nodeA;
    private NodePlayer nodeB;
    /**
     * The opponent id and the score flag are only stored and returned in this class; other code
     * sets and reads them through the accessors.
     */
    private int opponentId;
    private boolean isScoreSubmited = false;
    /**
     * Empty until the first name reply arrives; getNameTournament returns it as it stands.
     */
    private String nameTournament = "";
    /**
     * The match id from the intent extra; it is also what the report screen receives.
     */
    private int tourMatchID;
    private LinearLayout btnChat, btnHome, btnReport, btnInfo, btnBrackets;
    private ViewLoading viewLoading;
    /**
     * Avatar URLs for the chat screen; they stay null unless the setters run before the chat
     * button is tapped.
     */
    private String opponentUrlImg;
    private String userUrlImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_match);

        // The presenter is made first, so a later setPresenter call keeps this one.
        mPresenter = new OnMatchPresenter(this);
        btnChat = (LinearLayout) findViewById(R.id.btnChat);
        btnHome = (LinearLayout) findViewById(R.id.btnHome);
        btnReport = (LinearLayout) findViewById(R.id.btnReport);
        btnInfo = (LinearLayout) findViewById(R.id.btnInfo);
        btnBrackets = (LinearLayout) findViewById(R.id.btnBrackets);

        btnChat.setOnClickListener(this);
        btnHome.setOnClickListener(this);
        btnReport.setOnClickListener(this);
        btnInfo.setOnClickListener(this);
        btnBrackets.setOnClickListener(this);

        // It is only hidden in this class, when the detail call returns, on either success or
        // error.
        viewLoading = new ViewLoading(this);

        // A missing extra gives 0, and the detail request is still sent with that id.
        tourMatchID = getIntent().getIntExtra("tourMatchID", 0);
        mPresenter.getTournamentDetail(tourMatchID);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes the pause to the instance from StartMatchFragment.getInstance(), the same one
        // getTournamentNameSuccess puts in the placeholder.
        StartMatchFragment.getInstance().onPause();
    }

    @Override
    public void onClick(View v) {
        // Maps each button to the string key that acctionClickButtonMenu expects; Info uses INFO,
        // which has no BUTTON_ prefix.
        switch (v.getId()) {
            case R.id.btnBrackets:
                acctionClickButtonMenu("BUTTON_BRACKETS");
                break;
            case R.id.btnChat:
                acctionClickButtonMenu("BUTTON_CHAT");
                break;
            case R.id.btnHome:
                acctionClickButtonMenu("BUTTON_HOME");
                break;
            case R.id.btnInfo:
                acctionClickButtonMenu("INFO");
                break;
            case R.id.btnReport:
                acctionClickButtonMenu("BUTTON_REPORT");
                break;
        }
    }

    /**
     * Tab bar layouts for the match stages, called from outside this class: this one leaves only
     * Report and Chat visible.
     */
    public void tabbarSubmitScore() {
        btnHome.setVisibility(View.GONE);
        btnReport.setVisibility(View.VISIBLE);
        btnInfo.setVisibility(View.GONE);
        btnBrackets.setVisibility(View.GONE);
        btnChat.setVisibility(View.VISIBLE);
    }

    /**
     * Home, Report and Chat are shown, while Info and Brackets are hidden.
     */
    public void tabbarOnGame() {
        btnHome.setVisibility(View.VISIBLE);
        btnReport.setVisibility(View.VISIBLE);
        btnInfo.setVisibility(View.GONE);
        btnBrackets.setVisibility(View.GONE);
        btnChat.setVisibility(View.VISIBLE);
    }

    /**
     * Every button except Info is shown.
     */
    public void tabbarResultFragment() {
        btnHome.setVisibility(View.VISIBLE);
        btnReport.setVisibility(View.VISIBLE);
        btnInfo.setVisibility(View.GONE);
        btnBrackets.setVisibility(View.VISIBLE);
        btnChat.setVisibility(View.VISIBLE);
    }

    /**
     * Every button except Report is shown, and this is the only layout that shows Info.
     */
    public void tabbarFull() {
        btnHome.setVisibility(View.VISIBLE);
        btnReport.setVisibility(View.GONE);
        btnInfo.setVisibility(View.VISIBLE);
        btnBrackets.setVisibility(View.VISIBLE);
        btnChat.setVisibility(View.VISIBLE);
    }

    /**
     * Yes starts MainActivity in a new task with the old task cleared, so this screen and the
     * stack under it are removed; No and Close do nothing here.
     */
    public void showWarningExitsStartMatch() {
        HandlePopup.showPopupWarningExitStartMatch(this, new HandlePopup.OnWarningDialogClick() {
            @Override
            public void onYes() {
                Intent intent = new Intent(OnMatchActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

            @Override
            public void onNo() {

            }

            @Override
            public void onClose() {

            }
        });
    }

    /**
     * Works in two steps: the string becomes a code (home 0, info 1, report 2, brackets 3, chat
     * 4), then the code picks the action. An unknown string leaves -1 and nothing happens. For
     * example, BUTTON_CHAT gives 4, which opens ChatActivity with both players, the match DTO and
     * the two avatar URLs once tourMatchDTO is loaded.
     */
    public void acctionClickButtonMenu(String status) {
        int action = -1;
        switch (status) {
            case "BUTTON_BRACKETS":
                action = 3;
                break;
            case "BUTTON_CHAT":
                action = 4;
                break;
            case "BUTTON_HOME":
                action = 0;
                break;
            case "BUTTON_REPORT":
                action = 2;
                break;
            case "INFO":
                action = 1;
                break;
        }
        switch (action) {
            case 0:
                showWarningExitsStartMatch();
                break;
            // Codes 1 to 4 all need tourMatchDTO, so taps before the detail reply do nothing.
            case 1:
                if (tourMatchDTO != null) {
                    Intent moveToDetail = new Intent(this, InfoTournamentActivity.class);
                    moveToDetail.putExtra("TOURNAMENT_ID", tourMatchDTO.getTournamentId());
                    startActivity(moveToDetail);
                }
                break;
            case 2:
                if (tourMatchDTO != null) {
                    Intent moveToReport = new Intent(this, ReportActivity.class);
                    // Report gets tourMatchID under the TOURNAMENT_ID key, while info and brackets
                    // send the tournament id taken from the DTO.
                    moveToReport.putExtra("TOURNAMENT_ID", tourMatchID);
                    startActivity(moveToReport);
                }

                break;
            case 3:
                if (tourMatchDTO != null) {
                    Intent toBrackets = new Intent(this, BracketsActivity.class);
                    toBrackets.putExtra("TOURNAMENT_ID", tourMatchDTO.getTournamentId());
                    startActivity(toBrackets);
                }
                break;
            case 4:
                if (tourMatchDTO != null) {
                    Intent toChatScreen = new Intent(this, ChatActivity.class);
                    // These casts need NodePlayer and TourMatchDTO to be Parcelable at runtime, or
                    // a ClassCastException is thrown here.
                    toChatScreen.putExtra("nodeAData", (Parcelable) nodeA);
                    toChatScreen.putExtra("nodeBData", (Parcelable) nodeB);
                    toChatScreen.putExtra("TOURMATCH_DATA", (Parcelable) tourMatchDTO);
                    toChatScreen.putExtra("AVATAR_OPPONENT", opponentUrlImg);
                    toChatScreen.putExtra("AVATAR_USER", userUrlImg);
                    startActivity(toChatScreen);
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 102 and 103 are the gallery pick and camera capture started in
        // onRequestPermissionsResult. Only successful results that carry data are forwarded, and
        // they go to the ResultFragment shown in the placeholder.
        if ((requestCode == 102 || requestCode == 103) && resultCode == RESULT_OK && data != null) {
            Fragment shown = getSupportFragmentManager().findFragmentById(R.id.onMatchPlaceholder);
            if (shown instanceof ResultFragment) {
                shown.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 101 needs only its first permission granted. It then opens the gallery picker
        // under request code 102, whose result onActivityResult forwards to the shown fragment.
        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhoto, 102);
            } else {
                ToastUtils.showToast(this, "You need allow permission \n if you want crop image avatar !", Toast.LENGTH_LONG);
            }
        }
        // Request 100 needs two results, both granted; the camera then writes its photo to the Uri
        // from AvatarUtils.createAvatarUri() and returns under code 103.
        if (requestCode == 100) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, AvatarUtils.createAvatarUri());
                startActivityForResult(intent, 103);
            } else {
                ToastUtils.showToast(this, "You need allow permission \n if you want use device camera !", Toast.LENGTH_LONG);
            }
        }
    }

    public String getNameTournament() {
        return nameTournament;
    }

    public TourMatchDTO getTourMatchDTO() {
        return tourMatchDTO;
    }

    public void setTourMatchDTO(TourMatchDTO tourMatchDTO) {
        this.tourMatchDTO = tourMatchDTO;
    }

    public NodePlayer getNodeA() {
        return nodeA;
    }

    public void setNodeA(NodePlayer nodeA) {
        this.nodeA = nodeA;
    }

    public NodePlayer getNodeB() {
        return nodeB;
    }

    public void setNodeB(NodePlayer nodeB) {
        this.nodeB = nodeB;
    }

    public int getOpponentId() {
        return opponentId;
    }

    public void setOpponentId(int opponentId) {
        this.opponentId = opponentId;
    }

    public boolean isScoreSubmited() {
        return isScoreSubmited;
    }

    public void setScoreSubmited(boolean scoreSubmited) {
        isScoreSubmited = scoreSubmited;
    }

    public void setOpponentUrlImg(String opponentUrlImg) {
        this.opponentUrlImg = opponentUrlImg;
    }

    public void setUserUrlImg(String userUrlImg) {
        this.userUrlImg = userUrlImg;
    }

    @Override
    public void setPresenter(OnMatchContract.Presenter presenter) {
        // Keeps only the first presenter; because onCreate already assigns one, a later call
        // changes nothing.
        if (mPresenter == null) {
            mPresenter = presenter;
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the tournament-name listener and the view, so late replies no longer reach this
        // activity.
        mPresenter.stop();
        super.onDestroy();
    }

    @Override
    public void getTournamentDetailSuccess(TourMatchDTO data) {
        // Stores the match and both nodes before asking for the tournament name, so the fragment
        // appears only after both replies have arrived.
        viewLoading.hideDialog();
        this.tourMatchDTO = data;
        this.nodeA = data.getNodeA();
        this.nodeB = data.getNodeB();
        mPresenter.getTournamentName(data.getTournamentId());
    }

    @Override
    public void getTournamentDetailError() {
        // Nothing else happens on error: the placeholder stays empty and the menu actions that
        // need the DTO do nothing.
        viewLoading.hideDialog();
    }

    @Override
    public void getTournamentNameSuccess(DataSnapshot dataSnapshot) {
        // The cast requires a String at the node, and it is null if the node is absent. The
        // presenter's listener stays attached until onDestroy, so each later name change runs this
        // again and replaces the fragment again.
        nameTournament = (String) dataSnapshot.getValue();
        replaceFragmentNotAddBackStack(StartMatchFragment.getInstance(), R.id.onMatchPlaceholder);
    }

    /**
     * Required by NextToFragment; this activity ignores the position.
     */
    @Override
    public void nextTo(int tabbarPosition) {
    }
}
