package io.ajax.nta.modules.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import io.ajax.nta.R;
import io.ajax.nta.base.BaseActivity;
import io.ajax.nta.modules.Login.LoginActivity;
import io.ajax.nta.modules.Main.MainActivity;
import io.ajax.nta.modules.Register.RegisterActivity;
import io.ajax.nta.utils.SharedPrefsUtil;

/**
 * The launcher. Routes on what sign-in stored: a user with a token and completed data goes to the
 * main screen (with the launch's deep link), a user with a token whose profile still has to be
 * filled goes to the registration wizard, anyone else sees the welcome screen that leads to login.
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String token = SharedPrefsUtil.getInstance().get("TOKEN", String.class);
        if (token != null && !token.isEmpty()) {
            Intent next;
            if (SharedPrefsUtil.getInstance().getBoolean("data_entered")) {
                next = new Intent(this, MainActivity.class);
                // Dynamic links and push data reach the main screen as they reached the launcher.
                next.setData(getIntent().getData());
                if (getIntent().getExtras() != null) next.putExtras(getIntent().getExtras());
                next.putExtra("isLoginToOpenApp", true);
            } else {
                next = new Intent(this, RegisterActivity.class);
            }
            startActivity(next);
            finish();
            return;
        }

        setContentView(R.layout.activity_welcome);
        findViewById(R.id.btnGetStarted).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
            }
        });
    }
}
