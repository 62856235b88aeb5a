/*
 * Screen for adding a game account to a console. The user picks PlayStation or Xbox, which stores
 * the console code and swaps the highlight images, and types an account name. Submitting a
 * non-blank name calls SettingRepository.addGameAccount and returns the created GameAccount to the
 * caller as a result. A question button toggles a help bubble, which is hidden again by typing, by
 * choosing a console or by tapping the background.
 */
package io.ajax.nta.modules.Main.Account;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import io.ajax.nta.R;
import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.model.GameAccount;
import io.ajax.nta.api.repository.SettingRepository;
import io.ajax.nta.base.BaseActivity;
import io.ajax.nta.customview.CombineViewEditText;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.utils.ToastUtils;

public class AddConsoleActivity extends BaseActivity implements View.OnClickListener {
    private ImageView choose1;
    private ImageView choose2;
    private CombineViewEditText edtGameAcc;
    /**
     * Console code sent to the API: 1 after the PlayStation button, 2 after the Xbox button; it
     * starts at 1.
     */
    private int console = 1;
    private ViewLoading viewLoading;
    private TextView txtCloudMessage;
    private ImageView imageCloudBackground;
    /**
     * True means the next question-button tap shows the help bubble; hideCloudMessage resets it to
     * true.
     */
    private Boolean isQuestionButtonIsClicked = true;
    private ImageView imagePlaystation;
    private ImageView imageXboxOne;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_console);

        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btn_add_console).setOnClickListener(this);
        findViewById(R.id.btnPlaystation).setOnClickListener(this);
        findViewById(R.id.btnXbox).setOnClickListener(this);
        findViewById(R.id.btnQuestion).setOnClickListener(this);
        findViewById(R.id.backgroundConstraintLayout).setOnClickListener(this);

        viewLoading = new ViewLoading(this);
        edtGameAcc = findViewById(R.id.selectAccount);
        edtGameAcc.positionPlaceholder(true);

        choose1 = findViewById(R.id.img_choose1);
        choose2 = findViewById(R.id.img_choose2);
        txtCloudMessage = findViewById(R.id.text_in_cloud);
        imageCloudBackground = findViewById(R.id.cloud_image_view);
        imagePlaystation =  findViewById(R.id.img_left);
        imageXboxOne = findViewById(R.id.img_left2);
        // Any edit to the account name hides the help bubble.
        edtGameAcc.setListentTextChange(new CombineViewEditText.ListentTextChange() {
            @Override
            public void onTextChanged(View s, CharSequence text, int start, int before, int count) {
                hideCloudMessage();
            }
        });
    }

    private void callAPIUpdateConsole(String name) {
        // The loading dialog stays up until one of the callbacks hides it.
        viewLoading.showDialog();
        SettingRepository.getInstance().addGameAccount(name, console, new OnResponseListener<GameAccount>() {
            @Override
            public void onSuccess(GameAccount data) {
                Log.d("addConsole", "Success");

                Intent i = new Intent();
                // The caller reads the created account from the "consoleData" extra together with
                // RESULT_OK.
                i.putExtra("consoleData", data);
                setResult(RESULT_OK, i);
                finish();
                viewLoading.hideDialog();
            }

            @Override
            public void onFailure(ErrorMessage error) {
                // A failure only hides the dialog; the user sees no error message.
                Log.d("addConsole", "failed");
                viewLoading.hideDialog();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.btn_add_console:
                // Trimming first means a name of only spaces counts as empty and shows the toast
                // instead of calling the API.
                if (edtGameAcc.getText().toString().trim().length() == 0) {
                    ToastUtils.showToast(this, R.string.game_account_empty, Toast.LENGTH_SHORT);
                } else {
                    // The trimmed name is what gets sent, so surrounding spaces never reach the
                    // server.
                    callAPIUpdateConsole(edtGameAcc.getText().toString().trim());
                }
                break;
            case R.id.btnPlaystation:
                choose1.setVisibility(View.VISIBLE);
                choose2.setVisibility(View.INVISIBLE);
                // Choosing a console sets the code for the next submit and moves the highlight to
                // that button's image.
                console = 1;
                imagePlaystation.setImageResource(R.drawable.ps_red);
                imageXboxOne.setImageResource(R.drawable.ic_xbox);
                hideCloudMessage();
                break;
            case R.id.btnXbox:
                choose1.setVisibility(View.INVISIBLE);
                choose2.setVisibility(View.VISIBLE);
                console = 2;
                imageXboxOne.setImageResource(R.drawable.xbox_red);
                imagePlaystation.setImageResource(R.drawable.ps_white);
                hideCloudMessage();
                break;
            case R.id.btnQuestion:
                // Toggles the bubble: the first tap shows it, the second hides it, and so on.
                if (isQuestionButtonIsClicked) {
                    setVisibilityOfCloudMessage(View.VISIBLE);
                    isQuestionButtonIsClicked = false;
                } else {
                    setVisibilityOfCloudMessage(View.INVISIBLE);
                    isQuestionButtonIsClicked = true;
                }
                break;
            case R.id.backgroundConstraintLayout:
                hideCloudMessage();
                break;
            default:
                break;
        }
    }

    /**
     * Text and background image share one visibility so the bubble never shows half.
     */
    private void setVisibilityOfCloudMessage(int visible) {
        txtCloudMessage.setVisibility(visible);
        imageCloudBackground.setVisibility(visible);
    }

    /**
     * Resets the toggle as well, so the next question-button tap shows the bubble again.
     */
    private void hideCloudMessage() {
        setVisibilityOfCloudMessage(View.INVISIBLE);
        isQuestionButtonIsClicked = true;
    }
}
