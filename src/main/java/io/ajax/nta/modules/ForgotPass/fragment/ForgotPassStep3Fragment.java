/*
 * Runs the last password-reset step: it checks the new password and its confirmation, then sends
 * the code stored on ForgotPassActivity together with the new password through a
 * ForgotPassPresenter. On success the presenter's showSuccess opens a popup, and either of its
 * buttons restarts the app at LoginActivity with the task cleared. Errors arrive through showError
 * as toasts. Loading is shown with a dialog built in onCreateView from the activity set in
 * onAttach.
 */
package io.ajax.nta.modules.ForgotPass.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import io.ajax.nta.R;
import io.ajax.nta.customview.CombineViewEditText;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.listener.NextToFragment;
import io.ajax.nta.listener.OnlistenerViewDialogClick;
import io.ajax.nta.modules.ForgotPass.ForgotPassActivity;
import io.ajax.nta.modules.ForgotPass.ForgotPassContract;
import io.ajax.nta.modules.ForgotPass.ForgotPassPresenter;
import io.ajax.nta.modules.Login.LoginActivity;
import io.ajax.nta.utils.HandlePopup;
import io.ajax.nta.utils.ToastUtils;

public class ForgotPassStep3Fragment extends Fragment implements ForgotPassContract.View, View.OnClickListener {
    private ForgotPassActivity mActivity;
    private ForgotPassContract.Presenter mPresenter;
    private CombineViewEditText edtNewPass, reInputNewPass;
    ViewLoading viewLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_forgot_pass_step3, container, false);
        v.findViewById(R.id.btnNext).setOnClickListener(this);
        v.findViewById(R.id.back).setOnClickListener(this);
        // btnNext and btnLogin share the same submit path.
        v.findViewById(R.id.btnLogin).setOnClickListener(this);
        edtNewPass = (CombineViewEditText) v.findViewById(R.id.edtNewPass);
        reInputNewPass = (CombineViewEditText) v.findViewById(R.id.reInputNewPass);
        viewLoading = new ViewLoading(mActivity);
        mPresenter = new ForgotPassPresenter(this);
        return v;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                mActivity.onBackPressed();
                break;
            case R.id.btnNext:
            case R.id.btnLogin:

                if (checkValidate()) {
                    // lấy giá trị mã code
                    String code = mActivity.getCode();
                    // lấy giá trị mật khẩu mới
                    String newPass = edtNewPass.getText().toString().trim();
                    // The code is the one step two stored after the presenter accepted it; only
                    // the trimmed new password is sent, and the confirmation field is used just
                    // for the check.
                    mPresenter.callApiChangePassStepThree(code, newPass);
                }
                break;
        }
    }

    /**
     * Checks stop at the first failure: empty, shorter than eight characters, empty confirmation,
     * then mismatch. For example, "abc1234" (7 characters) fails the length check while "abc12345"
     * passes it, and both fields are trimmed before comparing, so "abc12345 " matches "abc12345".
     */
    private boolean checkValidate() {
        if (edtNewPass.getText().toString().trim().isEmpty()) {
            ToastUtils.showToast(getContext(), getString(R.string.Password_could_not_empty), Toast.LENGTH_SHORT);
            return false;
        } else if (edtNewPass.getText().toString().trim().length() < 8) {
            ToastUtils.showToast(getContext(), getString(R.string.password_min_length), Toast.LENGTH_SHORT);
            return false;
        } else if (reInputNewPass.getText().toString().trim().isEmpty()) {
            ToastUtils.showToast(getContext(), getString(R.string.re_enter_password_could_not_empty), Toast.LENGTH_SHORT);
            return false;
        } else if (!edtNewPass.getText().toString().trim().equals(reInputNewPass.getText().toString().trim())) {
            ToastUtils.showToast(getContext(), getString(R.string.re_enter_password_different), Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    public void showResetPassSuccess(){
        // The OK and close callbacks both lead to the login screen, so dismissing the popup does
        // not leave the user on this step.
        HandlePopup.showPopupResetPassSuccess(mActivity, new OnlistenerViewDialogClick() {
            @Override
            public void onOk(Object objSelected) {
                finishAndGotoLogin();
            }

            @Override
            public void onClose(Object objSelected, Dialog dialog) {
                finishAndGotoLogin();
            }
        });
    }


    public void finishAndGotoLogin(){
        Intent intent = new Intent(mActivity, LoginActivity.class);
        // NEW_TASK combined with CLEAR_TASK removes the existing task, so LoginActivity becomes
        // the only activity and Back does not return to the reset flow.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException for any other host; no step listener is taken here because
        // this step does not move on.
        mActivity = (ForgotPassActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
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
    public void validCode() {

    }

    @Override
    public void nextToFragment() {

    }

    public void setNextToFragment(NextToFragment nextToFragment) {

    }

    @Override
    public void showSuccess() {
        showResetPassSuccess();
    }

    @Override
    public void showError(String message) {
        ToastUtils.showToast(mActivity, message, Toast.LENGTH_SHORT);
    }

    @Override
    public void setPresenter(ForgotPassContract.Presenter presenter) {
        // Keeps only the first presenter it is given; onCreateView replaces it regardless.
        if (mPresenter == null) {
            mPresenter = presenter;
        }
    }
}
