/*
 * Screen for changing the user's nickname. On Apply it checks the trimmed input in order (empty,
 * shorter than 3 characters, failing the special-character check) and shows a toast for the first
 * rule it breaks. Valid input goes to SettingRepository.changeNickName behind a loading dialog. On
 * success the trimmed name is returned to the caller as a result. The top bar offers only a back
 * icon that closes the screen.
 */
package io.ajax.nta.modules.Main.Account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import io.ajax.nta.R;
import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.SettingRepository;
import io.ajax.nta.base.BaseActivity;
import io.ajax.nta.customview.TopbarCustom;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.utils.CommonActions;
import io.ajax.nta.utils.ToastUtils;

public class ChangeNickNameActivity extends BaseActivity {
    private TopbarCustom topbar;
    private EditText edtNewNickName;
    private Button btnApply;
    private ViewLoading viewLoading;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_nick_name);
        init();
    }

    private void init() {
        topbar = findViewById(R.id.topbar);
        edtNewNickName = findViewById(R.id.edt_new_nickname);
        btnApply = findViewById(R.id.btn_apply);
        viewLoading = new ViewLoading(this);
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each check works on the trimmed text: "  ab " becomes "ab", passes the empty
                // check, and fails the length check because 2 is less than 3.
                if (edtNewNickName.getText().toString().trim().isEmpty()) {
                    ToastUtils.showToast(ChangeNickNameActivity.this, getResources().getString(R.string.nick_name_empty), Toast.LENGTH_SHORT);
                } else if (edtNewNickName.getText().toString().trim().length() < 3) {
                    ToastUtils.showToast(ChangeNickNameActivity.this, R.string.nickname_is_too_short, Toast.LENGTH_SHORT);
                } else if (!CommonActions.checkSpecialCharactersNickName(edtNewNickName.getText().toString().trim())) {
                    ToastUtils.showToast(ChangeNickNameActivity.this, getString(R.string.nickName_has_special_character), Toast.LENGTH_SHORT);
                } else {
                    viewLoading.showDialog();
                    SettingRepository.getInstance().changeNickName(edtNewNickName.getText().toString().trim(), new OnResponseListener<Void>() {
                        @Override
                        public void onSuccess(Void data) {
                            Intent i = new Intent();
                            // The caller reads the new name from "nickNameChangedData" with
                            // RESULT_OK; it is read from the field again, so it matches what was
                            // sent unless the text changed meanwhile.
                            i.putExtra("nickNameChangedData", edtNewNickName.getText().toString().trim());
                            setResult(RESULT_OK, i);
                            finish();
                            viewLoading.hideDialog();
                        }

                        @Override
                        public void onFailure(ErrorMessage error) {
                            viewLoading.hideDialog();
                            // The server's error title is shown and the screen stays open for
                            // another try.
                            ToastUtils.showToast(ChangeNickNameActivity.this, error.getTitle(), Toast.LENGTH_SHORT);
                        }
                    });

                }
            }
        });
        setUpActionBar();

    }

    /**
     * Only the left icon is shown and it closes the screen; the right-side handlers below do
     * nothing.
     */
    private void setUpActionBar() {
        topbar.setTitle(getString(R.string.change_nickname));
        topbar.showLeftIcon(true);
        topbar.showRightIcon(false);
        topbar.setImageLeftIcon(R.drawable.back);

        topbar.setDelegate(new TopbarCustom.ITopbarCustom() {
            @Override
            public void onClickLeftImage() {
                finish();
            }

            @Override
            public void onClickRightImage() {
                // Do nothing
            }

            @Override
            public void onClickRightTextView() {
                // Do nothing
            }
        });
    }

}
