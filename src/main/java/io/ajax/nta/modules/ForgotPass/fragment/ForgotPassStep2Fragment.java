/*
 * Handles the code-entry step of the password reset: four single-character fields are joined into
 * one code and passed to a ForgotPassPresenter, and a link asks the presenter to resend the
 * message to the email that step one stored on ForgotPassActivity. Key and text listeners move
 * focus forward as each field fills and backward when a delete-style key is pressed in an empty
 * field. When the presenter reports a valid code through validCode, the code is saved on the
 * activity and the listener is told to show step index 2. As in the other steps, onAttach must run
 * before onCreateView, since mActivity is used to build the loading dialog.
 */
package io.ajax.nta.modules.ForgotPass.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import io.ajax.nta.R;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.listener.NextToFragment;
import io.ajax.nta.modules.ForgotPass.ForgotPassActivity;
import io.ajax.nta.modules.ForgotPass.ForgotPassContract;
import io.ajax.nta.modules.ForgotPass.ForgotPassPresenter;
import io.ajax.nta.utils.ToastUtils;

public class ForgotPassStep2Fragment extends Fragment implements ForgotPassContract.View, View.OnClickListener {
    private ForgotPassActivity mActivity;
    private ForgotPassContract.Presenter mPresenter;
    private ViewLoading viewLoading;
    private EditText code1, code2, code3, code4;
    /**
     * Holds the code joined on the last continue click so validCode can hand that same value to
     * the activity.
     */
    private String code;
    /**
     * Step-change listener, set through setNextToFragment or, while still null, taken in onAttach
     * from an activity that implements NextToFragment.
     */
    private NextToFragment nextToFragment;

    public void setNextToFragment(NextToFragment nextToFragment) {
        this.nextToFragment = nextToFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_forgot_pass_step2, container, false);
        v.findViewById(R.id.btnNext).setOnClickListener(this);
        v.findViewById(R.id.back).setOnClickListener(this);
        v.findViewById(R.id.tvResendMail).setOnClickListener(this);
        // btnNext and btnContinue share the submit path, tvResendMail asks for a resend and
        // tvEmail opens an email app.
        v.findViewById(R.id.btnContinue).setOnClickListener(this);
        v.findViewById(R.id.tvEmail).setOnClickListener(this);
        TextView tvResendMail = (TextView) v.findViewById(R.id.tvResendMail);
        tvResendMail.setOnClickListener(this);
        viewLoading = new ViewLoading(mActivity);
        initViewCode(v);
        // Overrides any presenter given earlier through setPresenter.
        mPresenter = new ForgotPassPresenter(this);


        return v;
    }

    public void initViewCode(View v) {
        code1 = (EditText) v.findViewById(R.id.code1);
        code2 = (EditText) v.findViewById(R.id.code2);
        code3 = (EditText) v.findViewById(R.id.code3);
        code4 = (EditText) v.findViewById(R.id.code4);
        // On a key press with a code from 7 to 16, the field's text is replaced with the event's
        // characters while it has focus. Returning false leaves the event unconsumed, so the
        // EditText still handles the key itself.
        code1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode >= 7 && keyCode <= 16) && (code1.hasFocus())) {
                        code1.setText(event.getCharacters());
                    }
                }
                return false;
            }
        });
        // Same key handling as code1, plus key code 67: when this field is already empty, focus
        // moves back to code1, so repeated presses walk backward through the fields.
        code2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode >= 7 && keyCode <= 16 && (code2.hasFocus())) {
                        code2.setText(event.getCharacters());
                    }
                    if (keyCode == 67 && (code2.hasFocus()) && code2.getText().toString().isEmpty()) {
                        code1.requestFocus();
                    }
                }
                return false;
            }
        });
        // Same as code2, but stepping back to code2 when this field is empty.
        code3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode >= 7 && keyCode <= 16 && (code3.hasFocus())) {
                        code3.setText(event.getCharacters());
                    }
                    if (keyCode == 67 && (code3.hasFocus()) && code3.getText().toString().isEmpty()) {
                        code2.requestFocus();
                    }
                }
                return false;
            }
        });
        // Same as code3, stepping back to code3; code4 has no text watcher, so focus stays on it
        // after its character is entered.
        code4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode >= 7 && keyCode <= 16) && (code4.hasFocus())) {
                        code4.setText(event.getCharacters());
                    }
                    if (keyCode == 67 && (code4.hasFocus()) && code4.getText().toString().isEmpty()) {
                        code3.requestFocus();
                    }
                }
                return false;
            }
        });
        // The watchers move focus forward once a field holds exactly one character, so typing 1,
        // 2, 3 takes focus from code1 to code2 to code3 to code4; a field that ends up with two
        // characters does not advance.
        code1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (code1.getText().toString().length() == 1) {
                    code2.requestFocus();
                }
            }
        });
        code2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (code2.getText().toString().length() == 1) {
                    code3.requestFocus();
                }
            }
        });
        code3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (code3.getText().toString().length() == 1) {
                    code4.requestFocus();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvEmail:
                // ACTION_MAIN with CATEGORY_APP_EMAIL asks the system for the main screen of an
                // email app rather than a compose screen.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_APP_EMAIL);
                try {
                    mActivity.startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                    // No email app is installed, so there is nothing to open.
                }
                break;
            case R.id.tvResendMail:

                // Reads the address that step one saved on the activity and has the presenter send
                // the message to it again.
                String email = mActivity.getEmail();
                mPresenter.callApiSendMessageStepTwo(email);
                break;
            case R.id.btnNext:
            case R.id.btnContinue:
                // Joins the fields in order and checks only the total length. For example, fields
                // 1, 2, empty and 4 give "124", which has length 3 and shows the invalid-code
                // toast, while four filled fields give length 4 and go to the presenter.
                code = code1.getText().toString() + code2.getText().toString() + code3.getText().toString() + code4.getText().toString();
                if(code.length() < 4){
                    ToastUtils.showToast(getContext(), R.string.code_invalid, Toast.LENGTH_LONG);
                } else {
                    mPresenter.activationCodeEntered(code);
                }
                break;
            case R.id.back:
                mActivity.onBackPressed();
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host is not ForgotPassActivity.
        mActivity = (ForgotPassActivity) context;
        if (nextToFragment == null && context instanceof NextToFragment) {
            nextToFragment = (NextToFragment) context;
        }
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
    public void nextToFragment() {

    }

    @Override
    public void showSuccess() {
        ToastUtils.showToast(mActivity, R.string.resend_success, Toast.LENGTH_SHORT);
    }

    @Override
    public void showError(String message) {
        ToastUtils.showToast(mActivity, message, Toast.LENGTH_SHORT);
    }

    @Override
    public void validCode() {
        // Stores the accepted code so the password step can send it with the new password, then
        // asks the listener for step index 2; nextToFragment must be non-null by this point,
        // because it is called directly here.
        mActivity.setCode(code);
        nextToFragment.nextTo(2);
    }

    @Override
    public void setPresenter(ForgotPassContract.Presenter presenter) {
        if (mPresenter == null) {
            mPresenter = presenter;
        }
    }
}
