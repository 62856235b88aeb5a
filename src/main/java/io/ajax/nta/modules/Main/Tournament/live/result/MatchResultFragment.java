/*
 * Shows the result of a finished match and walks the user through what follows. onAttach wires
 * listeners from the host and creates the presenter; the presenter is started in onResume and
 * stopped in onPause and onDetach. The presenter then calls back into the view methods to fill the
 * player panels, the scores and one outcome view: winner, no winner, bye or disqualification. The
 * winner and bye outcomes post a delayed task that reports the outcome to the host through
 * ResultEvents, using the stored userInfo. In the no-winner view the button is relabeled for
 * taking a photo. Camera or gallery results go to a crop screen, and the cropped bitmap is handed
 * to presenter.submitResultImage.
 */
package io.ajax.nta.modules.Main.Tournament.live.result;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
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

import io.ajax.nta.App;
import io.ajax.nta.R;
import io.ajax.nta.base.BaseFragment;
import io.ajax.nta.base.OnBackPressListener;
import io.ajax.nta.customview.TopbarCustom;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.modals.TournamentModel.TourMatchDTO;
import io.ajax.nta.modules.Main.Tournament.live.LiveTournamentNavigationListener;
import io.ajax.nta.modules.Main.Tournament.live.LiveTournamentStateListener;
import io.ajax.nta.modules.Register.CropImageScreen;
import io.ajax.nta.utils.AvatarUtils;
import io.ajax.nta.utils.CommonActions;
import io.ajax.nta.utils.FileUtils;
import io.ajax.nta.utils.HandlePopup;
import io.ajax.nta.utils.ToastUtils;

import java.util.Locale;

/**
 * Shows the result of a finished match
 */
public class MatchResultFragment extends BaseFragment implements MatchResultContract.View, View.OnClickListener {
    /**
     * Delay in milliseconds, 3000 = 3 s, between showing a winner or bye outcome and reporting it
     * through events.
     */
    private static final int PAUSE_DURATION = 3000;
    /**
     * Request code passed with the share chooser started from the top bar's right icon.
     */
    private static final int SHARE_RESULT_FRAGMENT = 200;
    /**
     * Set by setupUserInfo; the delayed outcome tasks read it without a null check, so it must be
     * set before they run.
     */
    private UserInfo userInfo;
    private OnBackPressListener mOnBackPressedListener;
    private LiveTournamentNavigationListener mLiveTournamentNavigationListener;
    private LiveTournamentStateListener mOnTournamentStateListener;
    /**
     * Created in onAttach; setPresenter may replace it, but only with a non-null value.
     */
    private MatchResultContract.Presenter mPresenter;

    private TopbarCustom topbar;
    private TextView txtCountryA, txtCountryB, txtNameA, txtNameB, txtResultSubmitA, txtResultSubmitB, txtOriginalResult, txtWinnerNickname;
    private Button btnNextRound;
    private ImageView imgPlayerA, imgPlayerB, imgTick, imgActiveA, imgActiveB, imgCupNoteA, imgCupNoteB;
    private LinearLayout viewWinnerNickName;
    /**
     * Mandatory host callback: onAttach throws if the context does not implement ResultEvents.
     */
    private ResultEvents events;
    /**
     * Runs the delayed outcome tasks; onDetach clears its queue so no outcome is reported after
     * the fragment leaves its host.
     */
    private final Handler resultHandler = new Handler();

    private LinearLayout main;
    private ViewLoading loadingView;
    private TextView txtTournamentName;
    private ImageView imgConsole;
    private TourMatchDTO tourMatchDTO;
    private TextView txtMsgNextRound;
    private TextView txtPlayerAConsole;
    private TextView txtPlayerBConsole;


    /**
     * Creates a new instance
     */
    public static MatchResultFragment newInstance() {
        return new MatchResultFragment();
    }

    /**
     * {@link Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                          Bundle savedInstanceState) {
        // Views are bound first because handleBack and the top bar setup work on the inflated
        // root.
        View root = inflater.inflate(R.layout.fragment_match_result, container, false);
        initView(root);
        setUpActionBar(root);
        handleBack(root);
        Log.i("MatchResultFragment", "onCreateView");
        return root;
    }

    @Override
    public void setupUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * init all control for event here like button countrols
     */
    private void initView(View view) {
        main = view.findViewById(R.id.main);
        imgConsole = view.findViewById(R.id.consolesIC);
        txtCountryA = view.findViewById(R.id.txt_country_playerA);
        txtCountryB = view.findViewById(R.id.txt_country_playerB);
        txtNameA = view.findViewById(R.id.txt_name_playerA);
        txtNameB = view.findViewById(R.id.txt_name_playerB);
        txtResultSubmitA = view.findViewById(R.id.txt_result_submitA);
        txtResultSubmitB = view.findViewById(R.id.txt_result_submitB);
        txtOriginalResult = view.findViewById(R.id.txt_original_result);
        txtWinnerNickname = view.findViewById(R.id.txt_nickname_home);
        txtMsgNextRound = view.findViewById(R.id.txt_msg_next);
        txtTournamentName = view.findViewById(R.id.txt_title_tournament);
        txtPlayerAConsole = view.findViewById(R.id.playerAConsole);
        txtPlayerBConsole = view.findViewById(R.id.playerBConsole);

        btnNextRound = view.findViewById(R.id.btn_next_round);
        btnNextRound.setOnClickListener(this);

        imgCupNoteA = view.findViewById(R.id.img_cup_note_a);
        imgCupNoteB = view.findViewById(R.id.img_cup_note_b);
        imgPlayerA = view.findViewById(R.id.img_playerA);
        imgPlayerB = view.findViewById(R.id.img_playerB);
        imgTick = view.findViewById(R.id.img_tick);
        imgActiveA = view.findViewById(R.id.img_activeA);
        imgActiveB = view.findViewById(R.id.img_activeB);
        viewWinnerNickName =  view.findViewById(R.id.view_winner_nickname);
        // The loading dialog exists only if an activity is present here; showLoading and
        // hideLoading null-check it.
        if (getActivity() != null) {
            loadingView = new ViewLoading(getActivity());
        }
        setUpActionBar(view);
    }

    /**
     * set up action bar icons
     * And define action when user click item
     */
    private void setUpActionBar(View view) {

        // The share icon starts hidden and is only shown by showWinner; the left icon is hidden in
        // every state shown here.
        topbar =  view.findViewById(R.id.topbar);
        topbar.showLeftIcon(false);
        topbar.setImageLeftIcon(R.drawable.back);
        topbar.setImageRightIcon(R.drawable.share);
        topbar.showRightIcon(false);
        topbar.setDelegate(new TopbarCustom.ITopbarCustom() {
            @Override
            public void onClickLeftImage() {
                if (mLiveTournamentNavigationListener != null) {
                    mLiveTournamentNavigationListener.navigateToSubmitResult();
                }
            }

            @Override
            public void onClickRightTextView() {
            }

            @Override
            public void onClickRightImage() {
                // Share flow: screenshot the main layout, write it to an avatar URI, and open a
                // chooser only if the write succeeded; a failed save does nothing.
                if (getActivity() == null) {
                    return;
                }
                Bitmap result = FileUtils.takeScreenshotOfRootView(main);
                Intent imageShareIntent = new Intent(Intent.ACTION_SEND);
                Uri bmpUri = AvatarUtils.createAvatarUri();
                if(FileUtils.saveBitmapToFile(result, bmpUri)) {
                    imageShareIntent.setType("image/*");
                    imageShareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    imageShareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityForResult(Intent.createChooser(imageShareIntent, ""),SHARE_RESULT_FRAGMENT);
                }
            }
        });
    }
    /**
     * Handle back click by checking focus view or keycode
     *
     * @param view root {@link View}
     */
    private void handleBack(final View view) {
        // The root must be focusable and focused, otherwise it never receives key events and the
        // back handling below is skipped.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // The DOWN event is consumed without action so one press triggers back only
                    // once, on ACTION_UP; other keys return false and pass through.
                    if (event.getAction() != KeyEvent.ACTION_UP) return true;
                    // handle back button's click listener
                    if (mOnBackPressedListener != null) {
                        mOnBackPressedListener.onBackPressed();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * {@link Fragment#onAttach(Context)}
     */
    @Override
    public void onAttach(Context context) {
        // Optional listeners are taken only if the host activity implements them; the state
        // listener is told onResult(true, false) immediately on attach.
        super.onAttach(context);

        if (getActivity() instanceof OnBackPressListener) {
            mOnBackPressedListener = (OnBackPressListener) getActivity();
        }

        if (getActivity() instanceof LiveTournamentStateListener) {
            mOnTournamentStateListener = (LiveTournamentStateListener) getActivity();
            mOnTournamentStateListener.onResult(true, false);
        }

        if (getActivity() instanceof  LiveTournamentNavigationListener) {
            mLiveTournamentNavigationListener = (LiveTournamentNavigationListener) getActivity();
        }
        if (context instanceof ResultEvents) {
            events = (ResultEvents) context;
        }
        else {
            throw new RuntimeException(context + " must implement ResultEvents interface");
        }
        // The presenter is built here, before onResume calls start on it.
        mPresenter = new MatchResultPresenter(this);
    }

    /**
     * {@link Fragment#onResume()}
     */
    @Override
    public void onResume() {
        super.onResume();
        mPresenter.start();
    }

    /**
     * {@link Fragment#onPause()}
     */
    @Override
    public void onPause() {
        super.onPause();
        mPresenter.stop();
    }

    /**
     * {@link Fragment#onDetach()}
     */
    @Override
    public void onDetach() {
        // Listeners are dropped, pending delayed tasks are cancelled, and the presenter is stopped
        // again even though onPause already stopped it.
        super.onDetach();
        mLiveTournamentNavigationListener = null;
        mOnTournamentStateListener = null;
        mOnBackPressedListener = null;
        resultHandler.removeCallbacksAndMessages(null);
        mPresenter.stop();
    }

    /**
     * Handle Click Event
     * @param v Control View
     */
    @Override
    public void onClick(View v) {
        // Only the next-round button is registered; whatever its label (it becomes take photo in
        // the no-winner view), a click goes to goToNextRound.
        if (v.getId() == R.id.btn_next_round){
            mPresenter.goToNextRound();
        }
    }

    /**
     * {@link Fragment#onRequestPermissionsResult(int, String[], int[])}
     * @param requestCode permission request code
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Code 101 opens the gallery picker (result code 102); code 100 opens the camera (result
        // code 103).
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 101: library permission request
        if (requestCode == 101) {

            // Gallery needs the one granted permission; an empty result array counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent library = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(library, 102);
            } else {
                ToastUtils.showToast(getActivity(), "You need allow permission \n if you want crop image avatar !", Toast.LENGTH_LONG);
            }
        }
        // 100: camera permission request
        if (requestCode == 100) {

            // Camera needs at least two results, both granted; for example grantResults of length
            // 1, even if granted, falls to the toast.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri uri = AvatarUtils.createAvatarUri();
                camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(camera, 103);
            } else {
                ToastUtils.showToast(getContext(), "You need allow permission \n if you want use device camera !", Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // For a camera result, the crop URI is rebuilt through createAvatarUri, the same call that
        // built the capture output URI.
        if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            // crop image
            Uri imageUri = AvatarUtils.createAvatarUri();
            showCropImage(imageUri);
        } else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            // Gallery results carry the picked image URI in the returned intent's data.
            Uri selectedImageUri = data.getData();
            showCropImage(selectedImageUri);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the crop screen only while attached to an activity; a null cropped bitmap is ignored
     * and nothing is submitted.
     */
    public void showCropImage(Uri uri) {
        if (getActivity() == null) {
            return;
        }
        HandlePopup.showCropImageScreen(getActivity().getSupportFragmentManager(), uri, null, new CropImageScreen.OnCropImage() {

            @Override
            public void onSuccess(Bitmap finalBitmap) {
                if (finalBitmap != null) {
                    mPresenter.submitResultImage(finalBitmap);
                }
            }
        });
    }

    @Override
    public void setPresenter(final MatchResultContract.Presenter presenter) {
        if (presenter != null){
            mPresenter = presenter;
        }
    }

    @Override
    public void showLoading() {
        // Checking isShow keeps repeated show or hide calls from opening or closing the dialog
        // twice.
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
    /**
     * Show Data of LeftPlayer Navigation
     * @param playerImage image player
     * @param playerName nick name player
     * @param playerCountry country code
     */
    @Override
    public void displayLeftPlayerInfo(String playerImage, String playerName, String playerCountry) {
        // A null or empty image path falls back to the default avatar; otherwise Glide loads it
        // with the application context from App.self(), not the fragment's.
        if (playerImage != null && !playerImage.isEmpty()) {
            Glide.with(App.self()).load(CommonActions.convertLinkImage(playerImage)).into(imgPlayerA);
        } else {
            imgPlayerA.setImageResource(R.drawable.default_avatar);
        }
        txtNameA.setText(playerName);
        txtCountryA.setText(getFlagIcon(playerCountry));
    }

    /**
     * Show Data of RightPlayer Navigation
     * @param playerImage image player
     * @param playerName nick name player
     * @param playerCountry country code
     */
    @Override
    public void displayRightPlayerInfo(String playerImage,
                                       String playerName,
                                       String playerCountry) {
        if (playerImage != null && !playerImage.isEmpty()) {
            Glide.with(App.self()).load(CommonActions.convertLinkImage(playerImage)).into(imgPlayerB);
        } else {
            imgPlayerB.setImageResource(R.drawable.default_avatar);
        }
        txtNameB.setText(playerName);
        // Unlike the left panel, filling the right panel also makes its online dot visible.
        imgActiveB.setVisibility(View.VISIBLE);
        txtCountryB.setText(getFlagIcon(playerCountry));
    }

    /**
     * Function show online state left player
     */
    @Override
    public void setPlayerAOnlineState(boolean isLocal) {
        if (isLocal) {
            imgActiveA.setImageResource(R.drawable.ic_dot_green);
        } else {
            imgActiveA.setImageResource(R.drawable.ic_dot_off);
        }
    }

    /**
     * Function show online state right player
     */
    @Override
    public void setPlayerBOnlineState(boolean isOnline) {
        if (isOnline) {
            imgActiveB.setImageResource(R.drawable.ic_dot_green);
        } else {
            imgActiveB.setImageResource(R.drawable.ic_dot_off);
        }
    }

    /**
     * Returns an empty string for null or empty codes; otherwise the emoji from localeToEmoji, a
     * space, then the code, for example "FR" gives that emoji followed by " FR".
     */
    private String getFlagIcon(String countryCode) {
        if (TextUtils.isEmpty(countryCode)) {
            return "";
        }
        final String emojiValue = CommonActions.localeToEmoji(new Locale("", countryCode));
        return  emojiValue + " " + countryCode;
    }

    /**
     * Set Title Topbar Custom Tournament Name
     */
    @Override
    public void setTitle(String title) {
        topbar.setTitle(title);
    }

    /**
     * Show Data tournamnet and icon
     * @param consoleType 1: PS, 2: Xbox
     */
    @Override
    public void showTournamentInfo(String tournamentName, int consoleType) {
        // A console type other than 1 or 2 leaves the icon unchanged.
        if (consoleType == 1) {
            imgConsole.setImageResource(R.drawable.ps_white);
        } else if (consoleType == 2) {
            imgConsole.setImageResource(R.drawable.ic_xbox);
        }
        txtTournamentName.setText(tournamentName);
    }


    /**
     * Show score score home and score away submit from user image
     * @param scoreA Home
     * @param scoreB Away
     */
    @Override
    public void showSubmittedResults(String scoreA, String scoreB) {
        // A null score leaves the earlier text in place rather than clearing it.
        if (scoreA != null) {
            txtResultSubmitA.setText(scoreA);
        }
        if (scoreB != null) {
            txtResultSubmitB.setText(scoreB);
        }
    }


    /**
     * Start NextMatch
     */
    @Override
    public void startNextMatch() {

        if (mLiveTournamentNavigationListener != null) {
            // Next Match
            mLiveTournamentNavigationListener.navigateToLive();
        }
    }

    /**
     * Shows the moderator check message when the result image was submitted
     */
    @Override
    public void resultImageSubmitted() {
        // Same visible result as hideTakePhoto: moderator message shown, button hidden but still
        // taking its space.
        txtMsgNextRound.setText(R.string.message_checked_by_moderator);
        txtMsgNextRound.setVisibility(View.VISIBLE);
        btnNextRound.setVisibility(View.INVISIBLE);
    }

    /**
     * Show Score Original Text
     * @param score score origin text
     */
    @Override
    public void showOriginScore(String score) {
        txtOriginalResult.setText(score);
        imgTick.setVisibility(View.VISIBLE);
        imgTick.setImageResource(R.drawable.ic_tick);
    }


    /**
     * Show Winner
     * @param userName name User
     * @param isWinnerA if true this show user won !
     * @param isFinal  if true this is the final game
     */
    @Override
    public void showWinner(final String userName,
                           final boolean isWinnerA,
                           final boolean isFinal) {
        // Reveals the share icon and winner banner, places the cup, sets the message and listener
        // state, then schedules the outcome event.
        topbar.showRightIcon(true);
        topbar.setImageRightIcon(R.drawable.share);
        topbar.showLeftIcon(false);
        viewWinnerNickName.setVisibility(View.VISIBLE);
        if (userName != null) {
            txtWinnerNickname.setText(userName);
        }
        // The cup appears on the winner's side (left is node A), always opposite for A and B.
        imgCupNoteA.setVisibility(isWinnerA == mPresenter.userIsNodeA() ? View.VISIBLE : View.INVISIBLE);
        imgCupNoteB.setVisibility(isWinnerA == mPresenter.userIsNodeA() ? View.INVISIBLE : View.VISIBLE);
        imgTick.setVisibility(View.VISIBLE);
        if (isWinnerA) {
            btnNextRound.setVisibility(View.GONE);
            // When isWinnerA is true, a final shows the champion text and reports onResult(false,
            // false); otherwise it shows the won-game text and reports onResult(true, false).
            txtMsgNextRound.setText(isFinal ? R.string.title_champion : R.string.message_won_game);
            txtMsgNextRound.setVisibility(View.VISIBLE);
            if (mOnTournamentStateListener != null) {
                mOnTournamentStateListener.onResult(isFinal ? false : true, false);
            }
        }
        else {
            btnNextRound.setVisibility(View.INVISIBLE);
            txtMsgNextRound.setVisibility(View.INVISIBLE);
            if (mOnTournamentStateListener  != null) {
                mOnTournamentStateListener.onResult(false, false);
            }
        }
        // Delay show lobby
        resultHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Call Back Lobby
                if (isWinnerA && isFinal) {
                    events.userWinsTournament(userInfo.getUserName(),userInfo.getMatchId(),userInfo.getAvatarUrl());
                }else if (isWinnerA) {
                    events.userWinsMatch(userInfo.getMatchId(), userInfo.getUserName(),userInfo.getAvatarUrl());
                }
                else{
                    events.userLoseMatch(userInfo.getUserName(),userInfo.getMatchId(),userInfo.getAvatarUrl());
                }
            }
        }, PAUSE_DURATION);

    }

    /**
     * Show View Take A Photo
     */
    @Override
    public void showNoWinnerView(boolean showTakePhoto) {
        // Reports onResult(true, true), marks the result with an X, and relabels the shared button
        // as take photo.
        if (mOnTournamentStateListener != null) {
            mOnTournamentStateListener.onResult(true, true);
        }
        topbar.showLeftIcon(false);
        imgTick.setVisibility(View.VISIBLE);

        txtMsgNextRound.setText(R.string.title_result_not_match);
        txtMsgNextRound.setVisibility(View.VISIBLE);

        imgTick.setImageResource(R.drawable.icon_x);

        btnNextRound.setText(R.string.take_photo);
        btnNextRound.setVisibility(View.VISIBLE);
    }

    /**
     * Open Screen for take photo after show view
     */
    @Override
    public void takePhoto() {

        if (getActivity()!= null) {
            // Passes this fragment as well as the activity, so the permission request can reach
            // this fragment's onRequestPermissionsResult.
            HandlePopup.takeCamera(this,getActivity());
        }
    }

    /**
     * hide when user take photo so we hide buton and text
     */
    @Override
    public void hideTakePhoto() {
        txtMsgNextRound.setText(R.string.message_checked_by_moderator);
        txtMsgNextRound.setVisibility(View.VISIBLE);
        btnNextRound.setVisibility(View.INVISIBLE);
    }

    /**
     * Show when the winner is BYE
     */
    @Override
    public void showWinnerIsBYE() {
        // Puts the bye name on the right panel and, like a loss, reports onResult(false, false)
        // and sends userLoseMatch after PAUSE_DURATION.
        txtNameB.setText(R.string.bye_name);
        imgActiveB.setVisibility(View.VISIBLE);
        txtMsgNextRound.setText(R.string.title_both_disqualified);
        txtMsgNextRound.setVisibility(View.VISIBLE);
        btnNextRound.setVisibility(View.INVISIBLE);

        if (mOnTournamentStateListener  != null) {
            mOnTournamentStateListener.onResult(false, false);
        }
        // Delay show lobby
        resultHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Call Back Lobby
                events.userLoseMatch(userInfo.getUserName(),userInfo.getMatchId(), userInfo.getAvatarUrl());
            }
        }, PAUSE_DURATION);


    }

    /**
     *  Show the disqualification message
     */
    @Override
    public void showDisqualificationMessage() {
        // Unlike the bye view, no delayed event is posted, so the host hears only onResult(false,
        // false).
        txtMsgNextRound.setText(R.string.title_disqualified);
        txtMsgNextRound.setVisibility(View.VISIBLE);
        btnNextRound.setVisibility(View.INVISIBLE);

        if (mOnTournamentStateListener  != null) {
            mOnTournamentStateListener.onResult(false, false);
        }
    }

    @Override
    public void showConsoles(String gamerTagA, String gamerTagB) {

        // A null or empty tag removes that label with GONE; otherwise it shows the gamer_tag
        // string, a space and the tag.
        if (gamerTagA == null || gamerTagA.isEmpty()) {

            txtPlayerAConsole.setVisibility(View.GONE);
        } else {
            String concole = getResources().getString(R.string.gamer_tag) + " " + gamerTagA;
            txtPlayerAConsole.setText(concole);
            txtPlayerAConsole.setVisibility(View.VISIBLE);
        }

        if (gamerTagB == null || gamerTagB.isEmpty()) {

            txtPlayerBConsole.setVisibility(View.GONE);
        } else {
            String concole = getResources().getString(R.string.gamer_tag) + " " + gamerTagB;
            txtPlayerBConsole.setText(concole);
            txtPlayerBConsole.setVisibility(View.VISIBLE);
        }

    }
}
