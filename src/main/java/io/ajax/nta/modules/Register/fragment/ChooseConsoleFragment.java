/*
 * Screen for the registration step where the user picks PlayStation or Xbox and enters a game
 * account. It is the view half of a presenter pair. Clicks and text edits go to
 * ChooseConsolePresenter, which writes them into the shared registration data and calls back
 * through the ChooseConsoleContract.View methods to redraw the console choice and show errors,
 * toasts and a loading dialog. After the server accepts the data, a chain of popups runs, and
 * closing the finish popup logs in and opens MainActivity. The hosting activity is expected to
 * implement the back-press and completion listeners, which are picked up in onAttach.
 */
package io.ajax.nta.modules.Register.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import io.ajax.nta.R;
import io.ajax.nta.api.params.UserRegister;
import io.ajax.nta.base.OnBackPressListener;
import io.ajax.nta.customview.CombineViewEditText;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.listener.OnlistenerViewDialogClick;
import io.ajax.nta.modules.Main.MainActivity;
import io.ajax.nta.utils.HandlePopup;
import io.ajax.nta.utils.ToastUtils;

import java.util.HashMap;

public class ChooseConsoleFragment extends Fragment implements View.OnClickListener, ChooseConsoleContract.View {

    private Activity mActivity;
    private ChooseConsoleContract.Presenter mPresenter;

    private OnBackPressListener mOnBackPressListener;
    private OnChooseConsoleCompleteListener mOnCompleteListener;

    /**
     * True means the next tap on the question button shows the help cloud, and false means it
     * hides it. hideCloudMessage resets it to true, so the next tap after any hide shows the cloud
     * again.
     */
    private Boolean isQuestionButtonIsClicked = true;
    private CombineViewEditText edtGameAcc;
    private TextView txtSkip;
    private TextView txtCloudMessage;
    private ImageView choosePlaystation;
    private ImageView chooseXbox;
    private ImageView imagePlaystation;
    private ImageView imageXboxOne;
    private ImageView imageCloudBackground;

    private ViewLoading viewLoading;

    private View topView;
    /**
     * Kept so showThankRegisterFinish can dismiss the activation-code popup once the code is
     * accepted.
     */
    private Dialog dialogActiveCode;
    /**
     * Label handed over by the activation popup; it is made visible when the presenter reports
     * that the resend e-mail succeeded.
     */
    private TextView txtSuccess;

    public ChooseConsoleFragment() {
        // Required empty public constructor
    }

    /**
     * Attaches an empty argument bundle, and nothing here reads it back.
     */
    public static ChooseConsoleFragment newInstance() {
        ChooseConsoleFragment fragment = new ChooseConsoleFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_choose_console, container, false);
        initViews(root);
        // The presenter is created after initViews, which still works because the text-change
        // listener reaches mPresenter only when the text later changes, by typing or through
        // setGameAccount.
        mPresenter = new ChooseConsolePresenter(this);

        return root;
    }

    private void initViews(View root) {
        root.findViewById(R.id.btnNext).setOnClickListener(this);
        root.findViewById(R.id.back).setOnClickListener(this);
        root.findViewById(R.id.btnSkip).setOnClickListener(this);
        root.findViewById(R.id.btnPlaystation).setOnClickListener(this);
        root.findViewById(R.id.btnXbox).setOnClickListener(this);
        root.findViewById(R.id.btnQuestion).setOnClickListener(this);
        root.findViewById(R.id.backgroundConstraintLayout).setOnClickListener(this);

        topView = root.findViewById(R.id.topView);

        txtSkip = (TextView) root.findViewById(R.id.btnSkip);
        txtCloudMessage = (TextView) root.findViewById(R.id.text_in_cloud);
        imageCloudBackground = (ImageView) root.findViewById(R.id.cloud_image_view);

        edtGameAcc = (CombineViewEditText) root.findViewById(R.id.selectAccount);
        edtGameAcc.positionPlaceholder(true);
        choosePlaystation = (ImageView) root.findViewById(R.id.img_choose1);
        chooseXbox = (ImageView) root.findViewById(R.id.img_choose2);
        imagePlaystation = (ImageView) root.findViewById(R.id.img_left);
        imageXboxOne = (ImageView) root.findViewById(R.id.img_left2);

        // The first state shows PlayStation as selected before the presenter restores any saved
        // choice in onResume. The Xbox tick starts GONE, while later toggles use INVISIBLE.
        choosePlaystation.setVisibility(View.VISIBLE);
        imagePlaystation.setImageResource(R.drawable.ps_red);
        chooseXbox.setVisibility(View.GONE);

        setUnderlineRightTv();

        // Each edit pushes the full current text to the presenter, which keeps a trimmed copy for
        // validation, and also hides the help cloud.
        edtGameAcc.setListentTextChange(new CombineViewEditText.ListentTextChange() {
            @Override
            public void onTextChanged(View view, CharSequence s, int start, int before, int count) {
                mPresenter.gameAccountEntered(edtGameAcc.getText().toString());
                hideCloudMessage();
            }
        });

        // Uses mActivity, which onAttach set before onCreateView runs, so the loading dialog is
        // bound to the host activity.
        viewLoading = new ViewLoading(mActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // start runs on every resume and reloads the saved account and console into the views, so
        // returning to this screen restores the last entered values.
        mPresenter.start();
    }

    /**
     * Underlines the whole Skip label, from index 0 to its length, without changing its text.
     */
    private void setUnderlineRightTv() {
        SpannableString content = new SpannableString(txtSkip.getText().toString());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        txtSkip.setText(content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if (null != mOnBackPressListener) {
                    mOnBackPressListener.onBackPressed();
                }
                break;
            case R.id.btnNext:
                mPresenter.nextClicked();
                break;
            case R.id.btnSkip:
                mPresenter.skip();
                break;
            case R.id.btnPlaystation:
                mPresenter.playstationSelected();
                hideCloudMessage();
                break;
            case R.id.btnXbox:
                mPresenter.xboxSelected();
                hideCloudMessage();
                break;
            case R.id.btnQuestion:
                // Toggles the help cloud: the first tap shows it and the second hides it.
                if (isQuestionButtonIsClicked) {
                    setVisibilityOfCloudMessage(View.VISIBLE);
                    isQuestionButtonIsClicked = false;
                } else {
                    setVisibilityOfCloudMessage(View.INVISIBLE);
                    isQuestionButtonIsClicked = true;
                }
                break;
            // Tapping the background dismisses the help cloud.
            case R.id.backgroundConstraintLayout:
                hideCloudMessage();
                break;
            default:
                break;

        }
    }

    /**
     * Shows the tick and red icon for the chosen console and the plain icon for the other one;
     * true selects PlayStation, false selects Xbox.
     */
    private void changeButtonsState(boolean isPlaystation) {
        choosePlaystation.setVisibility(isPlaystation ? View.VISIBLE : View.INVISIBLE);
        chooseXbox.setVisibility(isPlaystation ? View.INVISIBLE : View.VISIBLE);
        imagePlaystation.setImageResource(isPlaystation ? R.drawable.ps_red : R.drawable.ps_white);
        imageXboxOne.setImageResource(isPlaystation ? R.drawable.ic_xbox : R.drawable.xbox_red);
    }

    private void setVisibilityOfCloudMessage(int invisible) {
        txtCloudMessage.setVisibility(invisible);
        imageCloudBackground.setVisibility(invisible);
    }

    /**
     * Hiding also resets the toggle, so the question button's next tap shows the cloud.
     */
    private void hideCloudMessage() {
        setVisibilityOfCloudMessage(View.INVISIBLE);
        isQuestionButtonIsClicked = true;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // mActivity is set first. If the host does not implement OnBackPressListener, the
        // exception skips the completion-listener cast and both listeners stay null, so the null
        // checks in onClick and finishAndGotoLogin turn those actions into no-ops.
        try {
            mActivity = (Activity) context;
            mOnBackPressListener = (OnBackPressListener) getActivity();
            mOnCompleteListener = (OnChooseConsoleCompleteListener) getActivity();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stopping the presenter drops its view reference, so later network callbacks that check
        // for a null view no longer touch this fragment; the host references are cleared too.
        mPresenter.stop();
        mActivity = null;
        mOnBackPressListener = null;
        mOnCompleteListener = null;
    }

    @Override
    public void setPresenter(ChooseConsoleContract.Presenter presenter) {
        // A null presenter is ignored, which keeps the one created in onCreateView.
        if (presenter != null) {
            mPresenter = presenter;
        }
    }

    @Override
    public void showError(String message) {
        ToastUtils.showToast(mActivity, message, Toast.LENGTH_SHORT);
    }

    @Override
    public void setGameAccount(String gameAccount) {
        edtGameAcc.setText(gameAccount);
    }

    @Override
    public void setConsole(boolean isPlaystation) {
        changeButtonsState(isPlaystation);
    }

    @Override
    public void showLoading() {
        viewLoading.showDialog();
    }

    @Override
    public void hideLoading() {
        viewLoading.hideDialog();
    }

    /**
     * Confirming or closing the thank-you popup both move on to the activation-code popup.
     */
    public void showThankRegistration() {
        hideUI();
        HandlePopup.showPopupThank(mActivity, new OnlistenerViewDialogClick() {
            @Override
            public void onOk(Object data) {
                showActiveCode();
            }

            @Override
            public void onClose(Object data, Dialog dialog) {
                showActiveCode();
            }

        });
    }

    /**
     * Makes topView visible before the popups appear.
     */
    private void hideUI() {
        topView.setVisibility(View.VISIBLE);
    }

    public void showActiveCode() {
        // The popup offers three actions: resend the e-mail, report a problem, or submit a code.
        // Closing it asks whether to quit registration.
        HandlePopup.showPopupActiveCode(mActivity, new HandlePopup.OnViewClickPopUpThank() {
            @Override
            public void onOk(Object data) {

            }

            @Override
            public void onResendEmail(TextView textView) {
                // Keeps the label so emailResendSuccess can reveal it after the resend request
                // succeeds.
                txtSuccess = textView;
                mPresenter.resendEmail();
            }

            @Override
            public void onProblemRegister() {
                showProblemRegister();
            }

            @Override
            public void onClose(Object data, Dialog dialog) {
                showWarningExitsRegister();
            }

            @Override
            public void onOk(Object data, Dialog dialog) {
                // The dialog is kept so showThankRegisterFinish can dismiss it after the code is
                // accepted; the popup data is sent as the code through toString.
                dialogActiveCode = dialog;
                mPresenter.activate(data.toString());
            }

        });
    }

    public void showProblemRegister() {
        HandlePopup.showPopupProblemRegister(mActivity, new OnlistenerViewDialogClick() {
            @Override
            public void onOk(Object data) {
                // Relies on the popup passing its form fields as a string map, which goes
                // unchanged to the presenter's report request.
                HashMap<String, String> item = (HashMap<String, String>) data;
                mPresenter.reportProblem(item);
            }

            @Override
            public void onClose(Object data, Dialog dialog) {
            }

        });
    }


    public void showWarningExitsRegister() {
        HandlePopup.showPopupWarningExitRegister(mActivity, new HandlePopup.OnWarningDialogClick() {
            @Override
            public void onYes() {
                // Only Yes leaves registration; No and close do nothing.
                finishAndGotoLogin();
            }

            @Override
            public void onNo() {

            }

            @Override
            public void onClose() {

            }
        });
    }


    @Override
    public void showThankRegisterFinish() {
        // Closes the activation-code popup if it is still open, so only the finish popup remains.
        // On the register path no code popup may have been opened, and then dialogActiveCode is
        // null.
        if (dialogActiveCode != null && dialogActiveCode.isShowing()) {
            dialogActiveCode.dismiss();
        }
        HandlePopup.showPopupThankFinishRegister(mActivity, new OnlistenerViewDialogClick() {
            @Override
            public void onOk(Object data) {

            }

            @Override
            public void onClose(Object data, Dialog dialog) {
                // Closing the finish popup triggers login, which ends in successfulLogin and
                // goToHomeScreen.
                mPresenter.login();
            }

        });
    }

    public void goToHomeScreen() {
        Intent intent = new Intent(mActivity, MainActivity.class);
        // These flags start MainActivity in a fresh task and clear the existing one, so Back
        // cannot return to the registration screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void finishAndGotoLogin() {
        // Clears the shared registration data before telling the host that registration was
        // cancelled.
        UserRegister.release();
        if (null != mOnCompleteListener) {
            mOnCompleteListener.onRegistrationCanceled();
        }
    }

    @Override
    public void successfulRegistration() {
        showThankRegistration();
    }

    @Override
    public void successfulLogin() {
        goToHomeScreen();
    }

    @Override
    public void emailResendSuccess() {
        // txtSuccess is only set once the resend button has been tapped in the activation popup.
        if(txtSuccess != null){
            txtSuccess.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showThankRegistration(String message) {
        // Runs the same popup chain as the no-argument version and adds a toast with the given
        // message.
        showThankRegistration();
        ToastUtils.showToast(mActivity, message, Toast.LENGTH_SHORT);
    }

    @Override
    public void errorReported(String message) {
        ToastUtils.showToast(mActivity, message, Toast.LENGTH_SHORT);
    }

}
