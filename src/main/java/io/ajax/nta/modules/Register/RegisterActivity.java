/*
 * Hosts the registration flow in a single placeholder, swapping in a fragment for each step as
 * step fragments report completion through the listener interfaces. A normal launch starts at
 * Step2RegisterFragment. When the IS_FROM_PROFILE extra is true, it starts directly at
 * Step4RegisterFragment, built with that flag. After that, step 1 leads to step 2, step 2 to step
 * 3, and step 3 to ChooseConsoleFragment, each through an animated replace. Cancelling restarts
 * the app at the welcome screen in a new task.
 */
package io.ajax.nta.modules.Register;

import android.content.Intent;
import android.os.Bundle;

import io.ajax.nta.R;
import io.ajax.nta.base.BaseActivity;
import io.ajax.nta.base.OnBackPressListener;
import io.ajax.nta.modules.Main.Account.AccountFragment;
import io.ajax.nta.modules.Register.fragment.ChooseConsoleFragment;
import io.ajax.nta.modules.Register.fragment.OnChooseConsoleCompleteListener;
import io.ajax.nta.modules.Register.fragment.OnStep1RegisterCompleteListener;
import io.ajax.nta.modules.Register.fragment.OnStep2RegisterCompleteListener;
import io.ajax.nta.modules.Register.fragment.OnStep3RegisterCompleteListener;
import io.ajax.nta.modules.Register.fragment.OnStep4RegisterCompleteListener;
import io.ajax.nta.modules.Register.fragment.Step2RegisterFragment;
import io.ajax.nta.modules.Register.fragment.Step3RegisterFragment;
import io.ajax.nta.modules.Register.fragment.Step4RegisterFragment;
import io.ajax.nta.modules.welcome.WelcomeActivity;

public class RegisterActivity extends BaseActivity implements OnBackPressListener, OnStep1RegisterCompleteListener, OnStep2RegisterCompleteListener, OnStep3RegisterCompleteListener, OnChooseConsoleCompleteListener, OnStep4RegisterCompleteListener {
    /**
     * True only when the launching intent's IS_FROM_PROFILE extra is true; this selects the first
     * screen.
     */
    private boolean isFromProfile = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Always created, but added only on the normal, non-profile path.
        Step2RegisterFragment fragment = Step2RegisterFragment.newInstance();

        Intent intent = getIntent();
        // Checking the extras for null first keeps launches without extras on the default path.
        if (intent.getExtras() != null && intent.getExtras().getBoolean(AccountFragment.IS_FROM_PROFILE)) {
            isFromProfile = intent.getExtras().getBoolean(AccountFragment.IS_FROM_PROFILE);
        }

        Step4RegisterFragment step4RegisterFragment = Step4RegisterFragment.newInstance(isFromProfile);
        if (isFromProfile) {
            addFragmentFirstNotAddBackStack(step4RegisterFragment, R.id.registerPlaceholder);
        } else {
            addFragmentFirstNotAddBackStack(fragment, R.id.registerPlaceholder);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void goToWelcomeScreen() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        // NEW_TASK with CLEAR_TASK clears the whole task, so the welcome screen becomes the only
        // activity and Back cannot return to registration.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStep1RegisterCompleted() {
        // Shows the same step 2 screen a normal launch starts with, this time through an animated
        // replace.
        Step2RegisterFragment step2RegisterFragment = Step2RegisterFragment.newInstance();
        replaceFragmentWithAnimation(step2RegisterFragment, R.id.registerPlaceholder);
    }

    @Override
    public void onStep2RegisterCompleted() {
        Step3RegisterFragment step3RegisterFragment = Step3RegisterFragment.newInstance();
        replaceFragmentWithAnimation(step3RegisterFragment, R.id.registerPlaceholder);
    }

    @Override
    public void onStep3RegisterCompleted() {
        ChooseConsoleFragment chooseConsoleFragment = ChooseConsoleFragment.newInstance();
        replaceFragmentWithAnimation(chooseConsoleFragment, R.id.registerPlaceholder);
    }

    /**
     * Leaves registration entirely rather than stepping back through the previous steps.
     */
    @Override
    public void onRegistrationCanceled() {
        goToWelcomeScreen();
    }
}
