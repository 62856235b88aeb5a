/*
 * Collects and checks the email address for the first password-reset step, stores it on the
 * hosting ForgotPassActivity and asks a ForgotPassPresenter to send the reset message. The
 * fragment is the presenter's view: the presenter is built in onCreateView, and results come back
 * through showLoading, hideLoading, showSuccess, showError and nextToFragment. onAttach must run
 * before onCreateView, because the loading dialog and the field label are built from the activity
 * reference it sets. The step-change listener is either injected with setNextToFragment or taken
 * from the activity when that activity implements NextToFragment.
 */
package io.ajax.nta.modules.ForgotPass.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import io.ajax.nta.R;
import io.ajax.nta.customview.CombineViewEditText;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.listener.NextToFragment;
import io.ajax.nta.modules.ForgotPass.ForgotPassActivity;
import io.ajax.nta.modules.ForgotPass.ForgotPassContract;
import io.ajax.nta.modules.ForgotPass.ForgotPassPresenter;
import io.ajax.nta.utils.CommonActions;
import io.ajax.nta.utils.ToastUtils;

public class ForgotPassStep1Fragment extends Fragment implements ForgotPassContract.View, View.OnClickListener {
    private ForgotPassActivity mActivity;
    private ForgotPassContract.Presenter mPresenter;
    private CombineViewEditText edtEmail;
    private ViewLoading viewLoading;
    /**
     * Receives requests to move to another step; an injected listener takes priority over the
     * activity, since onAttach only fills this field while it is still null.
     */
    private NextToFragment nextToFragment;

    public void setNextToFragment(NextToFragment nextToFragment) {
        this.nextToFragment = nextToFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_forgot_pass_step1, container, false);
        v.findViewById(R.id.btnNext).setOnClickListener(this);
        v.findViewById(R.id.back).setOnClickListener(this);
        // The next and send buttons both lead to the same validate-and-send path in onClick.
        v.findViewById(R.id.btnSendMessage).setOnClickListener(this);
        edtEmail = (CombineViewEditText) v.findViewById(R.id.edtEmail);
        edtEmail.setLabel(mActivity.getResources().getString(R.string.enter_email));
        viewLoading = new ViewLoading(mActivity);
        // Replaces any presenter given earlier through setPresenter, so the guard there only
        // matters before the view is created.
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
            case R.id.btnSendMessage:
                if (validate()) {
                    // The trimmed email is saved on the activity before the request so later steps
                    // can read it back, as the code step does when it resends the message.
                    mActivity.setEmail(edtEmail.getText().toString().trim());
                    mPresenter.callApiSendMessageStepOne(edtEmail.getText().toString().trim());
                }
                break;
        }
    }

    public boolean validate() {
        // Checks run in order and stop at the first failure: an input of only spaces trims to
        // empty and gets the empty message, while "abc" passes that test and fails the format
        // check.
        if (TextUtils.isEmpty(edtEmail.getText().toString().trim())) {
            ToastUtils.showToast(getContext(), R.string.email_could_not_empty, Toast.LENGTH_SHORT);
            return false;
        } else if (!CommonActions.emailValidator(edtEmail.getText().toString().trim())) {
            ToastUtils.showToast(getContext(), R.string.email_incorrect_format, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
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
        // Index 1 is the code step. Nothing happens when no listener has been set.
        if (nextToFragment != null) {
            nextToFragment.nextTo(1);
        }
    }

    @Override
    public void showSuccess() {
        ToastUtils.showToast(mActivity, R.string.send_email_success, Toast.LENGTH_SHORT);
    }

    @Override
    public void showError(String message) {
        ToastUtils.showToast(mActivity, message, Toast.LENGTH_SHORT);
    }

    @Override
    public void setPresenter(ForgotPassContract.Presenter presenter) {
        // Keeps the first presenter it is given; later calls leave it unchanged.
        if (mPresenter == null) {
            mPresenter = presenter;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is any activity other than
        // ForgotPassActivity.
        mActivity = (ForgotPassActivity) context;
        if (nextToFragment == null && context instanceof NextToFragment) {
            nextToFragment = (NextToFragment) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no activity reference after it detaches.
        mActivity = null;
    }
}
