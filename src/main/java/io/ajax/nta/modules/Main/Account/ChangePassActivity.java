/*
 * Lets a signed-in user change their password. The two fields are checked locally first, then
 * SettingRepository.changePassword runs behind a ViewLoading dialog that both outcomes hide. A
 * failure shows the error title in a toast. A success shows a dialog that cannot be dismissed; its
 * OK button wipes the stored session and restarts the app at LoginActivity. Each field has an eye
 * icon that is visible only while the field has focus and toggles between masked and plain text,
 * and focus listeners also clear and restore the field hints.
 */
package io.ajax.nta.modules.Main.Account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.login.LoginManager;

import io.ajax.nta.R;
import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.SettingRepository;
import io.ajax.nta.base.BaseActivity;
import io.ajax.nta.customview.TopbarCustom;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.modules.Login.LoginActivity;
import io.ajax.nta.utils.SharedPrefsUtil;
import io.ajax.nta.utils.ToastUtils;

public class ChangePassActivity extends BaseActivity implements View.OnClickListener {

    private TopbarCustom topbar;
    private EditText edtOldPass, edtNewPass;
    private Button btnApply;
    private ImageView imgShowOldPass, imgShowNewPass;
    /**
     * Text class plus password variation, 0x01 | 0x80 = 0x81. onClick compares a field's input
     * type against bare TYPE_CLASS_TEXT to decide which way to toggle.
     */
    public final static int inputTypePass = InputType.TYPE_CLASS_TEXT |
            InputType.TYPE_TEXT_VARIATION_PASSWORD;
    private ViewLoading viewLoading;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pass);
        // init must run after setContentView, because every findViewById in it reads the inflated
        // layout.
        init();
    }

    private void init() {
        topbar = findViewById(R.id.parent_page_header);
        edtOldPass = findViewById(R.id.edt_old_pass);
        edtNewPass = findViewById(R.id.edt_new_pass);
        btnApply = findViewById(R.id.btn_apply);
        imgShowOldPass = findViewById(R.id.btn_show_old_pass);
        imgShowNewPass = findViewById(R.id.btn_show_new_pass);
        viewLoading = new ViewLoading(this);

        imgShowOldPass.setOnClickListener(this);
        imgShowNewPass.setOnClickListener(this);
        btnApply.setOnClickListener(this);
        setUpActionBar();
        // Gaining focus clears the hint and shows the eye icon. Losing focus hides the icon and
        // restores the hint only if the field is still empty, so typed text is left without a
        // hint.
        edtOldPass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    edtOldPass.setHint("");
                    imgShowOldPass.setVisibility(View.VISIBLE);
                } else {
                    imgShowOldPass.setVisibility(View.GONE);
                    if (edtOldPass.getText().toString().isEmpty()) {
                        edtOldPass.setHint(R.string.old_pass_text);
                    }
                }
            }
        });
        // Same focus handling as the old-password field, restoring the new-password hint instead.
        edtNewPass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    edtNewPass.setHint("");
                    imgShowNewPass.setVisibility(View.VISIBLE);
                } else {
                    imgShowNewPass.setVisibility(View.GONE);
                    if (edtNewPass.getText().toString().isEmpty()) {
                        edtNewPass.setHint(R.string.new_pass_text);
                    }
                }
            }
        });
    }

    private void setUpActionBar() {
        topbar.setTitle(getString(R.string.change_password));
        topbar.showLeftIcon(true);
        topbar.showRightIcon(false);
        topbar.setImageLeftIcon(R.drawable.back);
        topbar.setDelegate(new TopbarCustom.ITopbarCustom() {
            @Override
            public void onClickLeftImage() {
                // The left back icon closes this screen; the right icon and right text have no
                // action.
                finish();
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
     * Overwrites the stored TOKEN, logs out of the LoginManager session and sets USER_ID to -1
     * before opening LoginActivity.
     */
    private void logout() {
        SharedPrefsUtil.getInstance().put("TOKEN", "");
        LoginManager.getInstance().logOut();
        SharedPrefsUtil.getInstance().put("USER_ID", -1);
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the existing task, so Back from the login
        // screen cannot return to this screen or any earlier one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void callApiChangePass(String oldPassValue, String newPassValue) {
        // The loading dialog is shown before the request and is hidden first thing in both
        // callbacks.
        viewLoading.showDialog();
        SettingRepository.getInstance().changePassword(oldPassValue, newPassValue, new OnResponseListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                viewLoading.hideDialog();
                AlertDialog.Builder builder = new AlertDialog.Builder(ChangePassActivity.this);
                // setCancelable(false) stops Back or an outside tap from closing the dialog, so
                // OK, and with it logout, is the only way out.
                builder.setMessage("Change password successfuly. You need to login again!")
                        .setCancelable(false)
                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                logout();
                            }
                        });
                final AlertDialog alert = builder.create();
                // The dialog's buttons exist only once it is shown, so the button text colour is
                // set in the show listener rather than straight after create.
                alert.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                    }
                });
                alert.show();
            }

            @Override
            public void onFailure(ErrorMessage error) {
                viewLoading.hideDialog();
                ToastUtils.showToast(ChangePassActivity.this, error.getTitle(), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_show_old_pass:
                // A field whose input type is exactly plain text is masked and gets the
                // visibility-off icon. Any other type, including the masked 0x81, becomes plain
                // text with the visibility icon.
                if (edtOldPass.getInputType() == InputType.TYPE_CLASS_TEXT) {
                    imgShowOldPass.setImageDrawable(getResources().getDrawable(R.drawable.ic_round_visibility_off_24px));
                    edtOldPass.setInputType(inputTypePass);
                } else {
                    edtOldPass.setInputType(InputType.TYPE_CLASS_TEXT);
                    imgShowOldPass.setImageDrawable(getResources().getDrawable(R.drawable.ic_round_visibility_24px));
                }
                break;
            case R.id.btn_show_new_pass:
                if (edtNewPass.getInputType() == InputType.TYPE_CLASS_TEXT) {
                    imgShowNewPass.setImageDrawable(getResources().getDrawable(R.drawable.ic_round_visibility_off_24px));
                    edtNewPass.setInputType(inputTypePass);
                } else {
                    edtNewPass.setInputType(InputType.TYPE_CLASS_TEXT);
                    imgShowNewPass.setImageDrawable(getResources().getDrawable(R.drawable.ic_round_visibility_24px));
                }
                break;
            // Checks run in order and stop at the first failure: empty old password, then empty
            // new password, then a new password shorter than 8 characters. For example, "abc12345"
            // (8) passes and "abc1234" (7) is rejected. The old password gets no length check, and
            // the API receives both raw strings.
            case R.id.btn_apply:
                if (edtOldPass.getText().toString().isEmpty()) {
                    ToastUtils.showToast(this, "Old Password could not be empty", Toast.LENGTH_SHORT);
                } else if (edtNewPass.getText().toString().isEmpty()) {
                    ToastUtils.showToast(this, "New Password could not be empty", Toast.LENGTH_SHORT);
                } else if (edtNewPass.getText().toString().length() < 8) {
                    ToastUtils.showToast(this, getString(R.string.new_password_min_length), Toast.LENGTH_SHORT);
                } else {
                    callApiChangePass(edtOldPass.getText().toString(), edtNewPass.getText().toString());
                }
        }
    }
}
