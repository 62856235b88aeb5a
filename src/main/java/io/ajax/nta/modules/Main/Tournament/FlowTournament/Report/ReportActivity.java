/*
 * A screen for reporting a tournament match with a text description and an optional photo. The
 * add-image button checks the camera and storage permissions and asks for them if needed, then
 * opens the camera, which writes to a uri from AvatarUtils. The captured image passes through a
 * crop popup, and the cropped bitmap is kept and shown as a preview. Send hands the description
 * and the bitmap to ReportPresenter. When there is an image, the presenter uploads it first and
 * calls back getReportImageSuccess, and that callback sends the report with the returned url.
 * While the screen is resumed, it also listens for a punishment broadcast and shows a card
 * fragment for it.
 */
package io.ajax.nta.modules.Main.Tournament.FlowTournament.Report;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import io.ajax.nta.R;
import io.ajax.nta.base.BaseActivity;
import io.ajax.nta.customview.TopbarCustom;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.modals.notifications.NotificationCenter;
import io.ajax.nta.modals.notifications.PunishmentNotification;
import io.ajax.nta.modules.Main.Tournament.live.card.CardFragment;
import io.ajax.nta.modules.Register.CropImageScreen;
import io.ajax.nta.utils.AvatarUtils;
import io.ajax.nta.utils.HandlePopup;
import io.ajax.nta.utils.ToastUtils;

public class ReportActivity extends BaseActivity implements ReportContract.View {
   private TopbarCustom topbar;
   private ImageView imgSelected;
   private EditText edtDescribe;
   private Button btnSend;
   private ViewLoading viewLoading;
   /**
    * Stays null when the launch intent has no extras, which blocks sending. If there are extras
    * but no TOURNAMENT_ID int, it becomes 0.
    */
   private Long tourMatchId = null;
   private ReportContract.Presenter mPresenter;
   /**
    * The cropped camera image, or null if none was taken. A null image makes the presenter skip
    * the upload.
    */
   private Bitmap imgBipmap;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_report);
      mPresenter = new ReportPresenter(this);
      if (getIntent().getExtras() != null) {
         // Read as an int extra and widened to a long.
         tourMatchId = (long) getIntent().getIntExtra("TOURNAMENT_ID", 0);
      }

      initView();
      setUpActionBar();
   }

   private void initView() {
      topbar = findViewById(R.id.topbar);
      RelativeLayout btnAddImg = findViewById(R.id.btn_add_img);
      imgSelected = findViewById(R.id.img_selected);

      btnAddImg.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // All three permissions must already be granted for the camera to open directly.
            // Otherwise, on API level M and up, they are requested together and
            // onRequestPermissionsResult carries on the flow. Below that level, nothing happens
            // here.
            if (ContextCompat.checkSelfPermission(ReportActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                  && ContextCompat.checkSelfPermission(ReportActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                  && ContextCompat.checkSelfPermission(ReportActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
               Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
               // The camera writes its picture to this uri. onActivityResult calls createAvatarUri
               // again instead of reading the result intent, so both calls must point to the same
               // location.
               takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, AvatarUtils.createAvatarUri());
               // Request code 103 is matched again in onActivityResult.
               startActivityForResult(takePictureIntent, 103);
            } else {
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                  requestPermissions(
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
               }
            }

         }
      });

      edtDescribe = findViewById(R.id.edtDescribe);
      btnSend = findViewById(R.id.btn_send);
      viewLoading = new ViewLoading(this);
      btnSend.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // The dialog is shown first and hidden again at once if the check below fails.
            viewLoading.showDialog();
            // Sending needs a non-empty description and a match id. The text is not trimmed, so a
            // description of only spaces passes.
            if (edtDescribe.getText() == null || edtDescribe.getText().toString().length() == 0 || tourMatchId == null) {
               viewLoading.hideDialog();
               ToastUtils.showToast(ReportActivity.this, getResources().getString(R.string.describe_empty), Toast.LENGTH_SHORT);
            }
            else {
               // The button stays disabled until one of the success or error callbacks below
               // enables it again.
               btnSend.setEnabled(false);
               // An empty string is passed as the video url. When there is no image, the report is
               // sent with that empty url.
               mPresenter.onProgressReport(imgBipmap, edtDescribe.getText().toString(), "", tourMatchId);
            }
         }
      });
   }

   private void setUpActionBar() {
      topbar.showRightIcon(false);
      topbar.showLeftIcon(true);

      topbar.setTitle("REPORT");
      topbar.setDelegate(new TopbarCustom.ITopbarCustom() {
         @Override
         public void onClickLeftImage() {
            hideSoftKeyboard(ReportActivity.this);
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

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Only a successful capture with code 103 leads on to cropping. Cancelling the camera leaves
      // the previous image in place.
      if (requestCode == 103) {
         if (resultCode == RESULT_OK) {
            Uri uri = AvatarUtils.createAvatarUri();
            showCropImage(uri);
         }
      }
      super.onActivityResult(requestCode, resultCode, data);
   }

   public void showCropImage(Uri uri) {
      // The crop result replaces any earlier image and its preview.
      HandlePopup.showCropImageScreen(getSupportFragmentManager(), uri, null, new CropImageScreen.OnCropImage() {
         @Override
         public void onSuccess(Bitmap imageBitmap) {
            imgBipmap = imageBitmap;
            imgSelected.setImageBitmap(imgBipmap);
         }
      });
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      if (requestCode == 100) {
         // An interrupted request delivers no results
         if (grantResults.length > 1 && (grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, AvatarUtils.createAvatarUri());
            startActivityForResult(takePictureIntent, 103);

         } else {
            ToastUtils.showToast(ReportActivity.this, "You need allow permission \n if you want use device camera !", Toast.LENGTH_LONG);
         }
      }

   }

   @Override
   public void sendReportMatchSuccess() {
      viewLoading.hideDialog();
      ToastUtils.showToast(ReportActivity.this, R.string.report_success, Toast.LENGTH_SHORT);
      onBackPressed();
      btnSend.setEnabled(true);
   }

   @Override
   public void sendReportMatchError() {
      btnSend.setEnabled(true);
      viewLoading.hideDialog();
   }

   @Override
   public void getReportImageSuccess(String fileUrl) {
      mPresenter.sendReportTournamentMatch(edtDescribe.getText().toString(), fileUrl, tourMatchId);
   }

   @Override
   public void getReportImageError() {
      btnSend.setEnabled(true);
      viewLoading.hideDialog();
   }

   @Override
   public void setPresenter(ReportContract.Presenter presenter) {
      // Takes another presenter only while none is set, so the one built in onCreate stays in
      // place.
      if (mPresenter == null) {
         mPresenter = presenter;
      }
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();

   }

   private void addFragment(Fragment fragment, String tag) {
      this.addFragmentAddBackStackAnimation2(fragment, R.id.mainPlaceholder, tag);
   }

   /**
    * On each punishment broadcast, fetches the current punishment from NotificationCenter and
    * shows it as a card fragment in mainPlaceholder, on the back stack.
    */
   BroadcastReceiver receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         PunishmentNotification modal = NotificationCenter.Companion.invoke().getPunishmentNotification();
         CardFragment presentCard = CardFragment.Companion.newInstance(modal);
         addFragment(presentCard, "FRAGMENT_CARD");
         setResultData(null);
         setResult(getResultCode(), getResultData(), getResultExtras(true));
      }
   };

   @Override
   protected void onResume() {
      super.onResume();
      IntentFilter filter = new IntentFilter();
      filter.addAction("io.nta.ajax.PUNISHMENT_BROADCAST");
      // Registered in onResume and unregistered in onPause, so cards appear only while the screen
      // is in front. The two calls must stay paired, because unregisterReceiver throws for a
      // receiver that is not registered.
      registerReceiver(receiver, filter);
   }

   @Override
   protected void onPause() {
      super.onPause();
      unregisterReceiver(receiver);
   }
}
