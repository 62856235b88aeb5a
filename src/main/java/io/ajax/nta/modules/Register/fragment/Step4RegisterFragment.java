/*
 * Runs the character-choice step of registration and the popup sequence that follows it.
 * onCreateView builds the views and creates a Step4RegisterPresenter bound to this view, and
 * onStart asks that presenter to load characters into a ViewPager. Page swipes report a character
 * id, and Next or Skip make the presenter register. Success then moves through a thank-you popup,
 * an activation-code popup, a finish popup, login and finally MainActivity. The host activity is
 * expected to implement OnBackPressListener and OnStep4RegisterCompleteListener; onAttach stores
 * both and onDetach clears them and stops the presenter.
 */
package io.ajax.nta.modules.Register.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.ajax.nta.R;
import io.ajax.nta.adapter.FragmentRegisterAdapter;
import io.ajax.nta.api.params.Characters;
import io.ajax.nta.api.params.UserRegister;
import io.ajax.nta.base.BaseFragment;
import io.ajax.nta.base.OnBackPressListener;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.listener.OnlistenerViewDialogClick;
import io.ajax.nta.modules.Main.Account.AccountFragment;
import io.ajax.nta.modules.Main.MainActivity;
import io.ajax.nta.utils.HandlePopup;
import io.ajax.nta.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Step4RegisterFragment extends BaseFragment implements Step4RegisterContract.View,
        View.OnClickListener {

    private Activity mActivity;
    private LinearLayout viewChooseCharacter;
    private ViewPager pageCharacter;
    private OnBackPressListener mOnBackPressListener;
    private ViewLoading viewLoading;
    private List<Characters> mCharacters = new ArrayList<>();
    private Dialog dialogActiveCode;
    private TextView txtSuccess;
    private OnStep4RegisterCompleteListener mOnCompleteListener;
    private TextView txtSkip;
    private Step4RegisterContract.Presenter mPresenter;
    /**
     * Read from the arguments in onCreateView before initViews runs, because initViews hides the
     * skip button and the step indication when it is true.
     */
    private boolean isFromProfile = false;
    /**
     * Kept so displayCharacters can remove the previous listener before adding a new one; without
     * this, each reload in onStart would stack another listener calling characterSelected.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;

    /**
     * Stores the flag under AccountFragment.IS_FROM_PROFILE, the same key onCreateView reads back.
     */
    public static Step4RegisterFragment newInstance(boolean isFromProfile) {
        Step4RegisterFragment fragment = new Step4RegisterFragment();
        Bundle extras = new Bundle();
        extras.putBoolean(AccountFragment.IS_FROM_PROFILE, isFromProfile);
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_step4_register, container, false);

        // Without arguments, for example when the fragment is constructed directly, the flag stays
        // false and all views remain visible.
        if (getArguments() != null) {
            isFromProfile = getArguments().getBoolean(AccountFragment.IS_FROM_PROFILE);
        }

        initViews(view);

        // A new presenter is made for each created view, but it does no work until onStart calls
        // start.
        mPresenter = new Step4RegisterPresenter(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the fragment re-reads the shared UserRegister and
        // fetches the character list again.
        mPresenter.start();
    }

    private void initViews(View view) {
        Button btnNext = view.findViewById(R.id.btnNext);
        Button btnBack = view.findViewById(R.id.back);

        view.findViewById(R.id.btnSkip).setOnClickListener(this);
        pageCharacter = view.findViewById(R.id.pageCharacter);
        // Keeps up to three pages on each side of the current one alive, so nearby character pages
        // are not rebuilt while swiping.
        pageCharacter.setOffscreenPageLimit(3);

        txtSkip = view.findViewById(R.id.btnSkip);
        viewChooseCharacter = view.findViewById(R.id.view_character_choose);
        // mActivity is assigned in onAttach, which runs before onCreateView, so the loading dialog
        // gets the host activity.
        viewLoading = new ViewLoading(mActivity);

        if (isFromProfile) {
            view.findViewById(R.id.btnSkip).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.indication).setVisibility(View.INVISIBLE);
        }

        btnNext.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        setUnderlineRightTv();
    }

    /**
     * Underlines the whole skip label, from index 0 to its full length, keeping its current text.
     */
    public void setUnderlineRightTv() {
        SpannableString spannableString = new SpannableString(txtSkip.getText().toString());
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        txtSkip.setText(spannableString);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnNext:
                mPresenter.nextClicked();
                break;
            case R.id.btnSkip:
                mPresenter.skip();
                break;
            case R.id.back:
                if (mOnBackPressListener != null) {
                    mOnBackPressListener.onBackPressed();
                }
                break;
            default:
                // not implemented
                break;
        }
    }

    /**
     * OK and close behave the same: both open the activation-code popup and hide the character
     * chooser, so the step cannot return to selection.
     */
    public void showThankRegistration() {

        HandlePopup.showPopupThank(mActivity, new OnlistenerViewDialogClick() {
            @Override
            public void onOk(Object object) {
                //Show Confrim Email
                showActiveCode();
                viewChooseCharacter.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onClose(Object object, Dialog dialog) {
                showActiveCode();
                viewChooseCharacter.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void showActiveCode() {
        HandlePopup.showPopupActiveCode(mActivity, new HandlePopup.OnViewClickPopUpThank() {
            @Override
            public void onResendEmail(TextView text) {

                // The popup's text view is kept so emailResendSuccess can make it visible once the
                // presenter's resend succeeds.
                txtSuccess = text;
                mPresenter.resendEmail();
            }

            @Override
            public void onProblemRegister() {
                showProblemRegister();
            }

            @Override
            public void onClose(Object object, Dialog dialog) {
                // Closing the activation popup does not exit directly; it asks first, and only Yes
                // in that warning cancels registration.
                showWarningExitsRegister();
            }

            @Override
            public void onOk(Object object, Dialog dialog) {
                // The dialog is kept so showThankRegisterFinish can dismiss it after activation
                // succeeds; on failure it stays open and only a toast appears.
                dialogActiveCode = dialog;
                mPresenter.activate(object.toString());

            }

            @Override
            public void onOk(Object object) {
                // Not used
            }
        });
    }

    public void showProblemRegister() {
        HandlePopup.showPopupProblemRegister(mActivity, new OnlistenerViewDialogClick() {
            @Override
            public void onOk(Object object) {

                // The problem popup delivers its form fields as a string map, which is passed
                // unchanged to the presenter's report call.
                HashMap<String, String> data = (HashMap<String, String>) object;
                mPresenter.reportProblem(data);
            }

            @Override
            public void onClose(Object object, Dialog dialog) {
                // Not used
            }
        });
    }

    public void showWarningExitsRegister() {
        HandlePopup.showPopupWarningExitRegister(mActivity,
                new HandlePopup.OnWarningDialogClick() {
                    @Override
                    public void onYes() {
                        finishAndGotoLogin();
                    }

                    @Override
                    public void onClose() {
                        // not implemented
                    }

                    @Override
                    public void onNo() {
                        // not implemented
                    }
                });
    }

    @Override
    public void showThankRegisterFinish() {
        // Dismisses the activation popup only if it is still showing.
        if (dialogActiveCode != null && dialogActiveCode.isShowing())
            dialogActiveCode.dismiss();

        HandlePopup.showPopupThankFinishRegister(mActivity, new OnlistenerViewDialogClick() {
            @Override
            public void onOk(Object object) {
                // Not used
            }

            @Override
            public void onClose(Object object, Dialog dialog) {
                // Closing the finish popup logs in with the email and password held in the shared
                // registration data.
                mPresenter.login();
            }
        });
    }

    //go home
    public void goToHomeScreen() {
        // NEW_TASK together with CLEAR_TASK empties the back stack, so pressing back in
        // MainActivity does not return to registration.
        Intent intent = new Intent(mActivity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Releases the shared registration data first, then tells the host that registration was
     * cancelled.
     */
    public void finishAndGotoLogin() {
        UserRegister.release();
        if (mOnCompleteListener != null) mOnCompleteListener.onRegistrationCanceled();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // If the host lacks one of the interfaces, the exception is only printed and the later
        // fields stay unassigned; onClick and finishAndGotoLogin check these fields for null.
        try {

            mActivity = (Activity) context;
            mOnBackPressListener = (OnBackPressListener) getActivity();
            mOnCompleteListener = (OnStep4RegisterCompleteListener) getActivity();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stopping nulls the presenter's view reference, so responses that arrive after detach no
        // longer reach this fragment.
        mPresenter.stop();
        mActivity = null;
        mOnBackPressListener = null;
        mOnCompleteListener = null;
    }

    @Override
    public void showLoading() {
        viewLoading.showDialog();
    }

    @Override
    public void hideLoading() {
        viewLoading.hideDialog();
    }

    @Override
    public void displayCharacters(List<Characters> characters) {

        // A null list is ignored, and the existing adapter and listener stay in place.
        if (characters == null)
            return;

        // Stored so onPageSelected can turn a page position into a character id; for example,
        // selecting position 2 reports mCharacters.get(2).getId().
        mCharacters = characters;

        FragmentRegisterAdapter adapter = new FragmentRegisterAdapter(getChildFragmentManager(),
                characters);
        pageCharacter.setAdapter(adapter);

        if (mPageChangeListener != null) {
            pageCharacter.removeOnPageChangeListener(mPageChangeListener);
        }
        mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Not used
            }

            @Override
            public void onPageSelected(int position) {
                mPresenter.characterSelected(mCharacters.get(position).getId());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Not used
            }
        };
        pageCharacter.addOnPageChangeListener(mPageChangeListener);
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

        if (txtSuccess != null)
            txtSuccess.setVisibility(View.VISIBLE);
    }

    @Override
    public void showThankRegistration(String message) {

        // Reached when login fails with status 428: the thank-you popup sequence starts again and
        // the server's message is shown as a toast.
        showThankRegistration();
        ToastUtils.showToast(mActivity, message, Toast.LENGTH_SHORT);
    }

    @Override
    public void errorReported(String message) {
        ToastUtils.showToast(mActivity, message, Toast.LENGTH_SHORT);
    }

    @Override
    public void showError(String message) {
        ToastUtils.showToast(mActivity, message, Toast.LENGTH_SHORT);
    }

    @Override
    public void setPresenter(Step4RegisterContract.Presenter presenter) {
        // A null presenter is ignored, so the one made in onCreateView stays in place.
        if (presenter != null) mPresenter = presenter;
    }
}
