package io.ajax.nta.signin;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.ajax.nta.R;
import io.ajax.nta.customview.CombineViewEditText;
import io.ajax.nta.modules.Login.LoginActivity;
import io.ajax.nta.modules.Main.MainActivity;
import io.ajax.nta.utils.SharedPrefsUtil;
import stubs.backend.BackendServer;
import stubs.host.StandIns;

import static io.ajax.nta.signin.Flow.click;
import static io.ajax.nta.signin.Flow.open;
import static io.ajax.nta.signin.Flow.popup;
import static io.ajax.nta.signin.Flow.started;
import static io.ajax.nta.signin.Flow.str;
import static io.ajax.nta.signin.Flow.toastOf;
import static io.ajax.nta.signin.Flow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** E-mail login on the login screen, and the activation of an account that is not activated yet. */
@RunWith(RobolectricTestRunner.class)
public class EmailLoginTest {
    private BackendServer server;
    private LoginActivity login;

    @Before
    public void setUp() {
        server = StandIns.start();
        // Clearing removes any TOKEN or USER_ID left by an earlier test.
        SharedPrefsUtil.getInstance().clear();
        login = open(LoginActivity.class, new Intent());
    }

    @Test
    public void emailLoginChecksInputThenSignsIn() {
        // Each case fails a different check: empty e-mail, e-mail with no domain suffix, empty
        // password, then a 4-character password below the minimum of 6.
        assertEquals(str(R.string.email_could_not_empty), login("", "secret1"));
        assertEquals(str(R.string.email_incorrect_format), login("player1@example", "secret1"));
        assertEquals(str(R.string.Password_could_not_empty), login("player1@example.com", ""));
        assertEquals(str(R.string.passcouldnotbelessthan6characters), login("player1@example.com", "abcd"));
        // Valid input reaches the backend, whose reply text for a wrong password is shown as the
        // toast.
        assertEquals("Bad credentials", login("player1@example.com", "secret2"));

        // The e-mail field still holds the valid address typed by the last login call, so only the
        // password is retyped.
        type(login, R.id.edtPassword, "secret1");
        click(login, R.id.btnLoginEmail).run();
        started(MainActivity.class);
        // The stored TOKEN must be one the backend issued for user 11.
        assertEquals(11, (int) server.store().tokens.get(SharedPrefsUtil.getInstance().get("TOKEN", String.class)));
    }

    @Test
    public void notActivatedAccountIsActivatedWithMailedCode() {
        type(login, R.id.edtEmail, "pending@example.com");
        type(login, R.id.edtPassword, "secret3");
        click(login, R.id.btnLoginEmail).run();
        // The first popup is found by its tvEmail view; its OK leads to the code popup, found by
        // tvResendMail.
        popup(R.id.tvEmail).findViewById(R.id.btnOk).performClick();
        Dialog codes = popup(R.id.tvResendMail);

        // Resending must change the backend's last mailed key, which is the code entered later.
        String oldKey = server.store().lastMailKey("pending@example.com");
        codes.findViewById(R.id.tvResendMail).performClick();
        StandIns.waitFor(() -> codes.findViewById(R.id.resend_suceess).isShown(), 5000);
        String key = server.store().lastMailKey("pending@example.com");
        assertNotEquals(oldKey, key);

        codes.findViewById(R.id.btnProblem).performClick();
        Dialog report = popup(R.id.edtDescribe);
        ((CombineViewEditText) report.findViewById(R.id.edtYourName)).setText("New Player");
        ((CombineViewEditText) report.findViewById(R.id.edtYourEmail)).setText("pending@example.com");
        ((EditText) report.findViewById(R.id.editText_carrierNumber)).setText("2025550143");
        ((EditText) report.findViewById(R.id.edtDescribe)).setText("No mail arrives");
        // toastOf runs the click and returns the toast text it shows; the report must also reach
        // the backend's reports list.
        assertEquals(str(R.string.report_success), toastOf(() -> report.findViewById(R.id.btnOk).performClick()));
        assertTrue(server.store().list("reports").toString().contains("No mail arrives"));

        int[] boxes = {R.id.code1, R.id.code2, R.id.code3, R.id.code4};
        // Each of the four boxes gets one character of the latest key, so the key must be at least
        // 4 characters long.
        for (int i = 0; i < 4; i++) ((EditText) codes.findViewById(boxes[i])).setText(key.substring(i, i + 1));
        codes.findViewById(R.id.btnOk).performClick();
        popup(R.id.tvWelcome).findViewById(R.id.btnClose).performClick();
        started(MainActivity.class);
        assertTrue(server.store().accountByEmail("pending@example.com").get("activated").getAsBoolean());
    }

    /**
     * Types both fields, clicks the e-mail login button and returns the toast text that the click
     * shows.
     */
    private String login(String email, String password) {
        type(login, R.id.edtEmail, email);
        type(login, R.id.edtPassword, password);
        return toastOf(click(login, R.id.btnLoginEmail));
    }
}
