/*
 * Hosts the three-step password-reset flow in one placeholder container, swapping fragments when a
 * step reports progress through nextTo. It also keeps the email and code as plain fields with
 * getters and setters, so that state lives on the activity rather than in any single step
 * fragment.
 */
package io.ajax.nta.modules.ForgotPass;

import android.os.Bundle;

import io.ajax.nta.R;
import io.ajax.nta.base.BaseActivity;
import io.ajax.nta.listener.NextToFragment;
import io.ajax.nta.modules.ForgotPass.fragment.ForgotPassStep1Fragment;
import io.ajax.nta.modules.ForgotPass.fragment.ForgotPassStep2Fragment;
import io.ajax.nta.modules.ForgotPass.fragment.ForgotPassStep3Fragment;

public class ForgotPassActivity extends BaseActivity implements NextToFragment {
    private String email = "";
    private String code = "";

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pass);

        // Only on first creation: after recreation the fragment manager restores the current step
        // itself, and adding step one again would stack a duplicate.
        if (savedInstanceState == null) {
            ForgotPassStep1Fragment step1fragment = new ForgotPassStep1Fragment();
            step1fragment.setNextToFragment(this);
            getSupportFragmentManager().beginTransaction().add(R.id.forgotPlaceholder, step1fragment).commit();
        }
    }

    @Override
    public void nextTo(int status) {
        // Status 1 moves to step two and 2 to step three; each replace goes on the back stack so
        // Back returns to the previous step, and any other status is ignored.
        switch (status) {
            case 1:
                ForgotPassStep2Fragment fragment2Step = new ForgotPassStep2Fragment();
                fragment2Step.setNextToFragment(this);
                getSupportFragmentManager().beginTransaction().replace(R.id.forgotPlaceholder, fragment2Step).addToBackStack(null).commit();
                break;
            case 2:
                ForgotPassStep3Fragment fragment3Step = new ForgotPassStep3Fragment();
                fragment3Step.setNextToFragment(this);
                getSupportFragmentManager().beginTransaction().replace(R.id.forgotPlaceholder, fragment3Step).addToBackStack(null).commit();
                break;
        }
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

}
