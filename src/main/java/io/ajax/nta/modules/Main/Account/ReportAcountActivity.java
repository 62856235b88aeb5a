/*
 * Sends a report about one inbox message. The message id arrives as the long "msgId" extra, the
 * text comes from the describe field, and AuthRepository.sendReportAccount submits both along with
 * the imgUrl, type and tourMatchId fields. A loading dialog is shown on each tap and hidden on
 * every outcome. The send button is disabled while a request is out, so a second tap cannot send a
 * duplicate. On success a toast is shown and the screen closes.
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
import io.ajax.nta.api.repository.AuthRepository;
import io.ajax.nta.base.BaseActivity;
import io.ajax.nta.customview.TopbarCustom;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.utils.ToastUtils;

public class ReportAcountActivity extends BaseActivity implements View.OnClickListener {
    private TopbarCustom topbar;

    private EditText edtDescribe;

    private Button btnSend;

    private String content = "";
    /**
     * imgUrl, type and tourMatchId are never changed here, so every report is sent with an empty
     * image URL, type 1 and a null tour match id.
     */
    private String imgUrl = "";

    private int type = 1;
    private Long tourMatchId = null;
    private long id;
    private ViewLoading viewLoading;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_acount);
        intent = getIntent();
        if (intent.getExtras() != null) {
            // The id is 0 when the extras lack "msgId", and it keeps its field default, also 0,
            // when there are no extras at all.
            id = intent.getLongExtra("msgId",0);
        }
        addControls();
        addEvent();
    }

    private void addControls() {
        // The loading view is created before any click can happen, so onClick can always show it.
        viewLoading = new ViewLoading(this);
        topbar = findViewById(R.id.topbar_acc);
        edtDescribe = findViewById(R.id.edt_describe);
        btnSend = findViewById(R.id.btn_send);
        setUpActionBar();
    }

    private void addEvent() {
        btnSend.setOnClickListener(this);
    }

    private void setUpActionBar() {
        topbar.setTitle(getString(R.string.report_title));
        topbar.showLeftIcon(true);
        topbar.showRightIcon(false);
        topbar.setImageLeftIcon(R.drawable.back);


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


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                // The dialog is shown before the text is checked, so the empty-text branch has to
                // hide it again.
                viewLoading.showDialog();
                content = edtDescribe.getText().toString();
                // toString never returns null, so the empty check is the one that matters. Text
                // made only of spaces still passes it and is sent.
                if (content != null && !"".equals(content)) {
                    btnSend.setEnabled(false);
                    AuthRepository.getInstance().sendReportAccount(content, imgUrl, type, tourMatchId,id, new OnResponseListener<Void>() {
                        @Override
                        public void onSuccess(Void result) {
                            viewLoading.hideDialog();
                            ToastUtils.showToast(ReportAcountActivity.this, R.string.report_success, Toast.LENGTH_SHORT);
                            onBackPressed();
                            btnSend.setEnabled(true);
                        }

                        @Override
                        public void onFailure(ErrorMessage errorMessage) {
                            viewLoading.hideDialog();
                            // On failure the dialog closes and the button is re-enabled so the
                            // user can try again. No message is shown.
                            btnSend.setEnabled(true);
                        }
                    });
                } else {
                    viewLoading.hideDialog();
                    ToastUtils.showToast(this, R.string.describe_empty, Toast.LENGTH_SHORT);
                }
                break;
        }
    }
}
