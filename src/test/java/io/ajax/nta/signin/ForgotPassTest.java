package io.ajax.nta.signin;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.ajax.nta.R;
import io.ajax.nta.modules.ForgotPass.ForgotPassActivity;
import io.ajax.nta.modules.Login.LoginActivity;
import stubs.backend.BackendServer;
import stubs.host.StandIns;

import static io.ajax.nta.signin.Flow.click;
import static io.ajax.nta.signin.Flow.open;
import static io.ajax.nta.signin.Flow.started;
import static io.ajax.nta.signin.Flow.str;
import static io.ajax.nta.signin.Flow.toastOf;
import static io.ajax.nta.signin.Flow.type;
import static org.junit.Assert.assertEquals;

/** Forgot password from the login screen: e-mail, mailed code, new password. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPassTest {
    private static final String EMAIL = "player2@example.com";
    private BackendServer server;
    private ForgotPassActivity forgot;

    @Before
    public void setUp() {
        server = StandIns.start();
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.tvForgotPass).run();
        // The login screen only starts the forgot screen as an intent; the activity is built from
        // that same intent, so whatever it carries is kept.
        forgot = open(ForgotPassActivity.class, started(ForgotPassActivity.class));
    }

    @Test
    public void passwordIsResetWithMailedCode() {
        type(forgot, R.id.edtEmail, EMAIL);
        assertEquals(str(R.string.send_email_success), toastOf(click(forgot, R.id.btnSendMessage)));
        // Reads the key the backend recorded for the last mail to this address, in place of
        // receiving a real mail.
        enterCode(server.store().lastMailKey(EMAIL));
        setPassword("newsecret9", "newsecret9");
        // The success popup is found by its OK button and that button is clicked; only that click
        // leads back to the login screen checked next.
        Flow.popup(R.id.btnOk).findViewById(R.id.btnOk).performClick();
        started(LoginActivity.class);
        assertEquals("newsecret9", server.store().accountByEmail(EMAIL).get("password").getAsString());
    }

    @Test
    public void eachStepChecksItsInput() {
        // The e-mail checks run in order: empty, then bad format, then an address the backend does
        // not know, whose text comes from the server reply.
        assertEquals(str(R.string.email_could_not_empty), toastOf(click(forgot, R.id.btnNext)));
        type(forgot, R.id.edtEmail, "player2@");
        assertEquals(str(R.string.email_incorrect_format), toastOf(click(forgot, R.id.btnNext)));
        type(forgot, R.id.edtEmail, "nobody@example.com");
        assertEquals("Email address not registered", toastOf(click(forgot, R.id.btnNext)));
        type(forgot, R.id.edtEmail, EMAIL);
        // The valid address sends the mail; its toast is awaited only so the mailed key exists
        // before it is read.
        toastOf(click(forgot, R.id.btnNext));

        String first = server.store().lastMailKey(EMAIL);
        // Three characters leave the fourth box empty, which is refused with code_invalid.
        assertEquals(str(R.string.code_invalid), enterCode(first.substring(0, 3)));
        // Resending records a new mail, so the key is read again from the store.
        assertEquals(str(R.string.resend_success), toastOf(click(forgot, R.id.tvResendMail)));
        String key = server.store().lastMailKey(EMAIL);
        // Keeps three digits and adds one to the last digit modulo ten, so a key ending in 9
        // becomes one ending in 0; the result differs from the key but is still four digits.
        String wrong = key.substring(0, 3) + (char) ('0' + (key.charAt(3) - '0' + 1) % 10);
        assertEquals(str(R.string.invalid_confirmation_code), enterCode(wrong));
        enterCode(key);

        assertEquals(str(R.string.Password_could_not_empty), setPassword("", ""));
        // Seven characters are refused, so the minimum length is above seven.
        assertEquals(str(R.string.password_min_length), setPassword("short12", "short12"));
        assertEquals(str(R.string.re_enter_password_could_not_empty), setPassword("newsecret9", ""));
        assertEquals(str(R.string.re_enter_password_different), setPassword("newsecret9", "newsecret8"));
        // None of the refused attempts reached the backend, so the original password is still
        // stored.
        assertEquals("secret2", server.store().accountByEmail(EMAIL).get("password").getAsString());
    }

    /** Types the code into the four boxes and continues; the toast shown, if any. */
    private String enterCode(String code) {
        // The code boxes exist only after the mail step, so they are awaited to avoid a null view.
        StandIns.waitFor(() -> forgot.findViewById(R.id.code1) != null, 5000);
        int[] boxes = {R.id.code1, R.id.code2, R.id.code3, R.id.code4};
        // Box i gets character i of the code; boxes past the code's length are cleared, so a short
        // code leaves the trailing boxes empty.
        for (int i = 0; i < 4; i++) ((EditText) forgot.findViewById(boxes[i])).setText(i < code.length() ? code.substring(i, i + 1) : "");
        // A short wait is used because a correct code raises no toast and would otherwise hold the
        // test for the full default wait.
        String toast = toastOf(click(forgot, R.id.btnContinue), 300);
        // No toast means the code was accepted, so the new-password field is awaited for up to
        // five seconds; with a toast the wait is zero and checks only once.
        StandIns.waitFor(() -> forgot.findViewById(R.id.edtNewPass) != null, toast == null ? 5000 : 0);
        return toast;
    }

    private String setPassword(String password, String again) {
        type(forgot, R.id.edtNewPass, password);
        type(forgot, R.id.reInputNewPass, again);
        return toastOf(click(forgot, R.id.btnLogin), 300);
    }
}
