/*
 * Screen that sends a tournament invite by email. The Invite button passes the trimmed email text
 * and the tournament id from the launching intent to the presenter, which validates it and calls
 * the server. The presenter reports back through the view methods here. They toggle a loading
 * dialog, then show a toast for a validation problem or a blocking dialog for the server result.
 * Both result dialogs close the screen when OK is tapped.
 */
package io.ajax.nta.modules.Main.Tournament.InviteFriend;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import io.ajax.nta.R;
import io.ajax.nta.customview.CombineViewEditText;
import io.ajax.nta.customview.TopbarCustom;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.utils.ToastUtils;

public class InviteFriendActivity extends AppCompatActivity implements InviteFriendContract.View {
    private ViewLoading viewLoading;
    private InviteFriendContract.Presenter mPresenter;
    private TopbarCustom topbar;
    private CombineViewEditText edtEmail;
    private Button btnInvite;

    /**
     * The presenter is built before the listeners are wired. addControls must run before addEvents
     * because the click listener is attached to the button that addControls looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
        mPresenter = new InviteFriendPresenter(this);
        addControls();
        addEvents();
    }

    private void addControls() {
        viewLoading = new ViewLoading(InviteFriendActivity.this);
        topbar = findViewById(R.id.topbar);
        edtEmail = findViewById(R.id.edt_email);
        btnInvite = findViewById(R.id.btn_invite);
        setUpActionBar();
    }
    private void addEvents() {
        // The id is read once, when the listener is set. Without a tournamentId extra it falls
        // back to 0, and that value is still sent with every invite.
        final int tournamentId = getIntent().getIntExtra("tournamentId", 0);
        btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = edtEmail.getText().toString();
                mPresenter.progessInviteFriend(email.trim(), tournamentId);
            }
        });
    }

    private void setUpActionBar() {
        topbar.setTitle(getString(R.string.invite_friend_screen));
        topbar.showLeftIcon(true);
        topbar.showRightIcon(false);
        topbar.setImageLeftIcon(R.drawable.back);
        // Only the left back icon is shown, so the right-side callbacks are left empty.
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
    public void showViewLoading() {
        viewLoading.showDialog();
    }

    @Override
    public void hideViewLoading() {
        viewLoading.hideDialog();
    }

    @Override
    public void inviteFriendSuccess() {
        // The dialog is non-cancelable, so back presses and outside taps do not dismiss it. Only
        // OK does, and it finishes this screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(InviteFriendActivity.this);
        builder.setMessage("Invite friend success");
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.setNegativeButton("OK",
                new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create();
        // The negative button is recolored in the show listener because AlertDialog buttons are
        // only available once the dialog is shown.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button btnCancel = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                btnCancel.setTextColor(getResources().getColor(R.color.red));
            }
        });
        alertDialog.show();
    }

    @Override
    public void inviteFriendError(String errorMessage) {
        // Shows the server or fallback message from the presenter. As with the success dialog, OK
        // finishes the screen instead of returning to the form.
        AlertDialog.Builder builder = new AlertDialog.Builder(InviteFriendActivity.this);
        builder.setMessage(errorMessage);
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.setNegativeButton("OK",
                new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button btnCancel = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                btnCancel.setTextColor(getResources().getColor(R.color.red));
            }
        });
        alertDialog.show();
    }

    @Override
    public void inviteFriendValidateErr(int errorType) {
        // The codes come from the presenter's constants; any other value shows nothing.
        if(errorType == InviteFriendPresenter.EMAIL_EMPTY){
            ToastUtils.showToast(InviteFriendActivity.this, R.string.email_could_not_empty, Toast.LENGTH_SHORT);
        }else if(errorType == InviteFriendPresenter.EMAIL_INCORRECT_FORMAT){
            ToastUtils.showToast(InviteFriendActivity.this, R.string.email_incorrect_format, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void setPresenter(InviteFriendContract.Presenter presenter) {
        // Keeps the presenter created in onCreate. A later call only takes effect if no presenter
        // is set yet.
        if(mPresenter == null){
            mPresenter = presenter;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
