/*
 * Shows the outcome of one tournament match and moves the player on from it. On creation it asks
 * the presenter for both players' profiles and subscribes to the match result. Each result update
 * goes to `getHandleResultSuccess`, which fills in each side's reported score, the winner and the
 * final score. It then chooses the bottom button's role: go to the next round, or take a photo
 * when the two reports disagree. The photo path runs through permissions, camera or gallery,
 * cropping, conversion to a file and submission. Flags shared by these callbacks change what later
 * refreshes and the back key do.
 */
package io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch.Result;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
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
import com.google.firebase.database.DataSnapshot;

import io.ajax.nta.App;
import io.ajax.nta.R;
import io.ajax.nta.base.BaseFragment;
import io.ajax.nta.customview.TopbarCustom;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.modals.TournamentModel.TourMatchDTO;
import io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch.Matchs.StartMatchFragment;
import io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch.OnMatchActivity;
import io.ajax.nta.modules.Register.CropImageScreen;
import io.ajax.nta.utils.AvatarUtils;
import io.ajax.nta.utils.CommonActions;
import io.ajax.nta.utils.FileUtils;
import io.ajax.nta.utils.HandlePopup;
import io.ajax.nta.utils.SharedPrefsUtil;
import io.ajax.nta.utils.ToastUtils;

import java.util.HashMap;
import java.util.Locale;

public class ResultFragment extends BaseFragment implements ResultContract.View, View.OnClickListener {
    /**
     * One shared instance: `newInstance` keeps returning it until `onDetach` clears it.
     */
    private static ResultFragment resultFragment;
    private TopbarCustom topbar;
    private TextView txtCountryA;
    private TextView txtCountryB, txtNameA, txtNameB, txtResultSubmitA, txtResultSubmitB, txtOriginalResult, txtWinnerNickname, txtMsgNextRound;
    private LinearLayout main, viewWinnerNickName;
    private Button btnNextRound;
    private ImageView imgCupNoteA, imgPlayerA, imgCupNoteB, imgPlayerB, imgTick, imgActiveA, imgActiveB;
    private OnMatchActivity mActivity;
    private ViewLoading viewLoading;
    /**
     * Request code for the share chooser. `onActivityResult` only acts on 102 and 103, so
     * returning from sharing does nothing here.
     */
    private static final int SHARE_RESULT_FRAGMENT = 200;
    private ResultContract.Presenter mPresenter;
    private TourMatchDTO tourMatchDTO;
    /**
     * Starts as the activity's opponent id and is then replaced in `initDbRealTime` by the node
     * whose id differs from the stored user id. It decides whether the next-round button appears,
     * and it is sent with a submitted image.
     */
    private int opponentId;
    /**
     * True only after both reports arrived and differ. It makes the button open the image picker
     * instead of requesting the next match.
     */
    private boolean isTakePhoto = false;
    /**
     * While true, every result refresh forces the moderator message and hides the button. It is
     * set after a successful image submission and cleared by `onPause` or when a winner arrives.
     */
    private boolean isSendImageResult = false;
    /**
     * Set once a winner is known. From then on, the back key finishes the whole activity instead
     * of going back one step.
     */
    private boolean isHaveResult = false;

    public static ResultFragment newInstance() {
        if (resultFragment == null) {
            resultFragment = new ResultFragment();
        }
        return resultFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_result, container, false);
        // A new presenter is made for each view, so the `stop` in `onDestroyView` only detaches
        // this view's subscriptions.
        mPresenter = new ResultPresenter(this);
        // `mActivity` is assigned in `onAttach`, which runs before `onCreateView`, so it is
        // already set here.
        tourMatchDTO = mActivity.getTourMatchDTO();
        opponentId = mActivity.getOpponentId();
        initView(view);
        setUpActionBar(view);

        // The root view must hold focus for its key listener to receive the back key.
        handleBack(view);
        initDbRealTime();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity.tabbarResultFragment();
    }

    private void handleBack(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && mActivity != null) {
                    // Consumes key-down without acting, so each press triggers only one action, on
                    // release.
                    if (event.getAction() != KeyEvent.ACTION_UP) return true;
                    if (isHaveResult) {
                        mActivity.finish();
                    } else {
                        mActivity.onBackPressed();
                    }
                    return true;
                }
                return false;
            }
        });
    }


    private void initView(View view) {
        main = view.findViewById(R.id.main);
        txtCountryA = view.findViewById(R.id.txt_country_playerA);
        txtCountryB = view.findViewById(R.id.txt_country_playerB);
        txtNameA = view.findViewById(R.id.txt_name_playerA);
        txtNameB = view.findViewById(R.id.txt_name_playerB);
        txtResultSubmitA = view.findViewById(R.id.txt_result_submitA);
        txtResultSubmitB = view.findViewById(R.id.txt_result_submitB);
        txtOriginalResult = view.findViewById(R.id.txt_original_result);
        txtWinnerNickname = view.findViewById(R.id.txt_nickname_home);
        txtMsgNextRound = view.findViewById(R.id.txt_msg_next);
        TextView txtTitle = view.findViewById(R.id.txt_title_tournament);
        btnNextRound = view.findViewById(R.id.btn_next_round);
        btnNextRound.setOnClickListener(this);
        imgCupNoteA = view.findViewById(R.id.img_cup_note_a);
        imgCupNoteB = view.findViewById(R.id.img_cup_note_b);
        imgPlayerA = view.findViewById(R.id.img_playerA);
        imgPlayerB = view.findViewById(R.id.img_playerB);
        imgTick = view.findViewById(R.id.img_tick);
        imgActiveA = view.findViewById(R.id.img_activeA);
        imgActiveB = view.findViewById(R.id.img_activeB);
        viewWinnerNickName = view.findViewById(R.id.view_winner_nickname);
        txtTitle.setText(mActivity.getNameTournament());
        viewLoading = new ViewLoading(mActivity);
    }

    private void initDbRealTime() {
        if(mActivity.getNodeA() != null) {
            mPresenter.getPayerInfo(mActivity.getNodeA().getUserExtraId(), true);
            // If both nodes differ from the stored user id, node B's id wins because it is written
            // last.
            if(mActivity.getNodeA().getUserExtraId() != SharedPrefsUtil.getInstance().get("USER_ID", Integer.class)) {
                opponentId = mActivity.getNodeA().getUserExtraId();
            }
        }
        if(mActivity.getNodeB() != null) {
            mPresenter.getPayerInfo(mActivity.getNodeB().getUserExtraId(), false);
            if(mActivity.getNodeB().getUserExtraId() != SharedPrefsUtil.getInstance().get("USER_ID", Integer.class)) {
                opponentId = mActivity.getNodeB().getUserExtraId();
            }
        }
        // Subscribes to the result after requesting both profiles. Each callback updates a
        // different part of the screen, so the order in which they arrive does not matter.
        mPresenter.getHandleResult(tourMatchDTO);
    }

    @Override
    public void onPause() {
        super.onPause();
        // After the screen has been left and resumed, result refreshes no longer force the
        // moderator message.
        isSendImageResult = false;
    }

    private void setUpActionBar(View view) {
        topbar = view.findViewById(R.id.topbar);
        topbar.showLeftIcon(true);
        topbar.setImageLeftIcon(R.drawable.back);
        topbar.setImageRightIcon(R.drawable.share);
        // The share icon stays hidden until `getHandleResultSuccess` sees a winner.
        topbar.showRightIcon(false);
        if (tourMatchDTO != null) {
            topbar.setTitle(tourMatchDTO.getRoundName());
        }
        topbar.setDelegate(new TopbarCustom.ITopbarCustom() {
            @Override
            public void onClickLeftImage() {
                mActivity.onBackPressed();
            }

            @Override
            public void onClickRightImage() {
                if (getActivity() == null) {
                    return;
                }
                // Takes a screenshot of the `main` layout and writes it to the avatar URI, then
                // shares it through a chooser. If saving fails, no chooser appears.
                Bitmap bitmap = FileUtils.takeScreenshotOfRootView(main);
                Intent intent = new Intent(Intent.ACTION_SEND);
                Uri uri = AvatarUtils.createAvatarUri();
                if (FileUtils.saveBitmapToFile(bitmap, uri)) {
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityForResult(Intent.createChooser(intent, ""), SHARE_RESULT_FRAGMENT);
                }
            }

            @Override
            public void onClickRightTextView() {

            }

        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next_round:
                // The same button either submits evidence or advances, depending on whether the
                // last refresh found mismatched reports.
                if (isTakePhoto) {
                    HandlePopup.showPopUpSelectImage(this, mActivity, true);
                } else {
                    viewLoading.showDialog();
                    mPresenter.getNextStartMatch(tourMatchDTO);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 101: gallery permission, result handled with request code 102
        if (requestCode == 101) {
            // The gallery path needs one grant, while the camera path below needs the first two
            // grants, hence `length > 1`.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 102);
            } else {
                ToastUtils.showToast(mActivity, "You need allow permission \n if you want crop image avatar !", Toast.LENGTH_LONG);
            }
        }
        // 100: camera permissions, result handled with request code 103
        if (requestCode == 100) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes its photo to the URI from `createAvatarUri`, and the result
                // handler calls the same method to find it.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, AvatarUtils.createAvatarUri());
                startActivityForResult(intent, 103);
            } else {
                ToastUtils.showToast(getContext(), "You need allow permission \n if you want use device camera !", Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            Uri mPhotoUri = AvatarUtils.createAvatarUri();
            showCropImage(mPhotoUri);
        } else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            // The gallery returns the chosen image's URI in the result intent's data.
            Uri mImageUri = data.getData();
            showCropImage(mImageUri);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void showCropImage(Uri mImageUri) {
        HandlePopup.showCropImageScreen(mActivity.getSupportFragmentManager(), mImageUri, null, new CropImageScreen.OnCropImage() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // A null crop is ignored. Otherwise the loading dialog stays up until the file
                // conversion fails or the submission finishes.
                if(bitmap != null) {
                    viewLoading.showDialog();
                    mPresenter.getUriFileImage(bitmap);
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (OnMatchActivity) context;
    }

    @Override
    public void onDestroyView() {
        // Removes this view's database listeners; onCreateView makes a new presenter that adds
        // them again.
        mPresenter.stop();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the shared instance makes the next `newInstance` build a fresh fragment.
        resultFragment = null;
    }

    @Override
    public void getHandleResultSuccess(DataSnapshot dataSnapshot) {
        // A null result node leaves the screen as it is.
        HashMap hashMap = (HashMap) dataSnapshot.getValue();
        if (hashMap == null) {
            return;
        }
        // Each report reads as "scoreA - scoreB" from one player's input, for example "2 - 1". It
        // is only shown when that player's first score is present.
        String reportA = hashMap.get("playerAinputScoreA") + " - " + hashMap.get("playerAinputScoreB");
        String reportB = hashMap.get("playerBinputScoreA") + " - " + hashMap.get("playerBinputScoreB");
        if (hashMap.get("playerAinputScoreA") != null) {
            txtResultSubmitA.setText(reportA);
        }

        if (hashMap.get("playerBinputScoreA") != null) {
            txtResultSubmitB.setText(reportB);
        }
        try {
            // A `winnerId` means the result is final, which overrides the report comparison below.
            if (hashMap.get("winnerId") != null) {
                isSendImageResult = false;
                String scoreOriginal = hashMap.get("scoreA") + " - " + hashMap.get("scoreB");
                String nameWinner = (String) hashMap.get("winnerNick");
                topbar.showRightIcon(true);
                topbar.setImageRightIcon(R.drawable.share);
                viewWinnerNickName.setVisibility(View.VISIBLE);
                if(nameWinner != null) {
                    txtWinnerNickname.setText(nameWinner);
                }
                if (hashMap.get("scoreA") != null && hashMap.get("scoreB") != null) {
                    // Database numbers arrive as Long. For example, 3 against 1 marks player A's
                    // cup, while a tie such as 2 against 2 falls through to player B's cup.
                    if ((Long) hashMap.get("scoreA") > (Long) hashMap.get("scoreB")) {
                        imgCupNoteA.setVisibility(View.VISIBLE);
                    } else {
                        imgCupNoteB.setVisibility(View.VISIBLE);
                    }
                }
                imgTick.setVisibility(View.VISIBLE);
                topbar.showLeftIcon(false);
                isHaveResult = true;
                // With a winner but no scores, the final score reads " - " and there is no
                // next-round action.
                if (hashMap.get("scoreA") == null && hashMap.get("scoreB") == null) {
                    txtOriginalResult.setText(" - ");
                    txtMsgNextRound.setVisibility(View.INVISIBLE);
                    btnNextRound.setVisibility(View.INVISIBLE);
                } else {
                    txtOriginalResult.setText(scoreOriginal);
                    // The Long is unboxed and compared with the int opponent id. For example, with
                    // `opponentId` 12, a `winnerId` of 12 means the opponent won and the button is
                    // hidden, while any other id shows "next round".
                    if ((Long) hashMap.get("winnerId") != opponentId) {
                        isTakePhoto = false;
                        btnNextRound.setText(getResources().getString(R.string.bt_next_round));
                        btnNextRound.setVisibility(View.VISIBLE);
                        txtMsgNextRound.setVisibility(View.VISIBLE);
                    } else {
                        btnNextRound.setVisibility(View.INVISIBLE);
                        txtMsgNextRound.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                // With no winner yet, an empty text view means that player's report has not
                // arrived, so no verdict icon is shown.
                if (txtResultSubmitA.getText().toString().isEmpty() || txtResultSubmitB.getText().toString().isEmpty()) {
                    imgTick.setVisibility(View.INVISIBLE);
                } else {
                    imgTick.setVisibility(View.VISIBLE);
                    // Matching reports such as "2 - 1" and "2 - 1" get a tick and the next-round
                    // button. Different ones such as "2 - 1" and "1 - 2" get a cross, lock the
                    // top-bar back icon and turn the button into "take photo".
                    if (txtResultSubmitA.getText().toString().equals(txtResultSubmitB.getText().toString())) {
                        imgTick.setImageResource(R.drawable.ic_tick);
                        isTakePhoto = false;
                        btnNextRound.setText(getResources().getString(R.string.bt_next_round));
                        btnNextRound.setVisibility(View.VISIBLE);
                    } else {
                        topbar.showLeftIcon(false);
                        txtMsgNextRound.setText(getResources().getString(R.string.title_result_not_match));
                        txtMsgNextRound.setVisibility(View.VISIBLE);
                        imgTick.setImageResource(R.drawable.icon_x);
                        btnNextRound.setText(getResources().getString(R.string.take_photo));
                        btnNextRound.setVisibility(View.VISIBLE);
                        isTakePhoto = true;
                    }
                }
            }
            // Runs last so that, after an image submission, the moderator message replaces
            // whatever the branches above set.
            if (isSendImageResult) {
                txtMsgNextRound.setText(getResources().getString(R.string.message_checked_by_moderator));
                txtMsgNextRound.setVisibility(View.VISIBLE);
                btnNextRound.setVisibility(View.INVISIBLE);
            }
        }catch (Exception ignore){
        }
    }

    /**
     * Returns an empty string when there is no ISO code. Otherwise it returns the code's flag
     * emoji, a space and the code, for example the French flag followed by " FR".
     */
    private String getFlagIcon( HashMap hashMap){
        String isoCode = (String) hashMap.get("countryIsoCode");
        String flag = "";
        if(TextUtils.isEmpty(isoCode)){
            return flag;
        }
        return CommonActions.localeToEmoji(new Locale("", isoCode)) + " " + isoCode;
    }

    @Override
    public void getPayerInfoSuccess(HashMap hashMap, boolean isPlayerA) {
        String image = (String) hashMap.get("imageUrl");
        try {
            if (isPlayerA) {
                // A slot is filled only while the activity still holds that node. An `active`
                // value of exactly the string "1" shows the green dot, and anything else shows the
                // off dot.
                if(mActivity.getNodeA() != null) {
                    txtNameA.setText((String) hashMap.get("nickName"));
                    if (image != null && !image.isEmpty()) {
                        Glide.with(App.self()).load(CommonActions.convertLinkImage(image)).into(imgPlayerA);
                    } else {
                        imgPlayerA.setImageResource(R.drawable.default_avatar);
                    }
                    if ("1".equals((String) hashMap.get("active"))) {
                        imgActiveA.setImageResource(R.drawable.ic_dot_green);
                    } else {
                        imgActiveA.setImageResource(R.drawable.ic_dot_off);
                    }
                    if (image != null && !image.isEmpty()) {
                        Glide.with(App.self()).load(CommonActions.convertLinkImage(image)).into(imgPlayerA);
                    } else {
                        imgPlayerA.setImageResource(R.drawable.default_avatar);
                    }
                    txtCountryA.setText(getFlagIcon(hashMap));
                }
            } else {
                if(mActivity.getNodeB() != null) {
                    txtNameB.setText((String) hashMap.get("nickName"));
                    if (image != null && !image.isEmpty()) {
                        Glide.with(App.self()).load(CommonActions.convertLinkImage(image)).into(imgPlayerB);
                    } else {
                        imgPlayerB.setImageResource(R.drawable.default_avatar);
                    }
                    if ("1".equals((String) hashMap.get("active"))) {
                        imgActiveB.setImageResource(R.drawable.ic_dot_green);
                    } else {
                        imgActiveB.setImageResource(R.drawable.ic_dot_off);
                    }
                    if (image != null && !image.isEmpty()) {
                        Glide.with(App.self()).load(CommonActions.convertLinkImage(image)).into(imgPlayerB);
                    } else {
                        imgPlayerB.setImageResource(R.drawable.default_avatar);
                    }
                    txtCountryB.setText(getFlagIcon(hashMap));
                }
            }
        } catch (Exception e) {
            Log.d("ResultFragment", e.toString());
        }
    }

    @Override
    public void getNextStartMatchSuccess(TourMatchDTO tourMatchDTO) {
        viewLoading.hideDialog();
        // A null match means there is no next round, so the champion message replaces the button.
        if (tourMatchDTO != null) {
            mActivity.setTourMatchDTO(tourMatchDTO);
            mActivity.setNodeA(tourMatchDTO.getNodeA());
            mActivity.setNodeB(tourMatchDTO.getNodeB());
            StartMatchFragment startMatchFragment = StartMatchFragment.getInstance();
            // Replaced without a back-stack entry, so pressing back on the next match does not
            // return to this result.
            mActivity.replaceFragmentNotAddBackStackAnimation(startMatchFragment, R.id.onMatchPlaceholder);
        } else {
            txtMsgNextRound.setText(getResources().getString(R.string.title_champion_Cap));
            btnNextRound.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void getNextStartMatchError() {
        viewLoading.hideDialog();
    }

    @Override
    public void getUriFileImageSuccess(String uriFile) {
        // Second step of image submission. The loading dialog shown when cropping finished stays
        // up until `submitImageSuccess` or `submitImageError`.
        mPresenter.progressSubmitImage(tourMatchDTO, opponentId, uriFile);
    }

    @Override
    public void getUriFileImageError() {
        viewLoading.hideDialog();
    }

    @Override
    public void submitImageSuccess() {
        viewLoading.hideDialog();
        txtMsgNextRound.setText(getResources().getString(R.string.message_checked_by_moderator));
        txtMsgNextRound.setVisibility(View.VISIBLE);
        btnNextRound.setVisibility(View.INVISIBLE);
        // Keeps the moderator message in place through later result refreshes until `onPause` or a
        // winner clears it.
        isSendImageResult = true;
    }

    @Override
    public void submitImageError() {
        viewLoading.hideDialog();
        ToastUtils.showToast(mActivity, "Server not response", Toast.LENGTH_SHORT);
    }

    @Override
    public void setPresenter(ResultContract.Presenter presenter) {
        // The presenter built in `onCreateView` is kept, and an injected one is used only if none
        // exists yet.
        if (mPresenter == null) {
            mPresenter = presenter;
        }
    }
}
