/*
 * Covers the path from launch through sign-in to the profile wizard, with the backend restarted
 * and preferences and UserRegister reset before each test. signInThroughProvider plays both the
 * browser and Android's redirect delivery around AppAuth. This lets the login buttons reach
 * TokenActivity through a real authorization round trip against the backend. The new-user test
 * then fills the wizard, picks an avatar through pickAvatarFromGallery, and checks what the
 * backend store holds. Other tests check the launcher's routing on what sign-in stored, a declined
 * sign-in, and the wizard's input checks and back steps.
 */
package io.ajax.nta.signin;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import net.openid.appauth.AuthorizationManagementActivity;
import net.openid.appauth.RedirectUriReceiverActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import io.ajax.nta.R;
import io.ajax.nta.api.params.UserRegister;
import io.ajax.nta.customview.CombineViewEditText;
import io.ajax.nta.modules.Login.LoginActivity;
import io.ajax.nta.modules.Login.TokenActivity;
import io.ajax.nta.modules.Main.MainActivity;
import io.ajax.nta.modules.Register.RegisterActivity;
import io.ajax.nta.modules.welcome.WelcomeActivity;
import io.ajax.nta.utils.SharedPrefsUtil;
import stubs.backend.BackendServer;
import stubs.host.Screen;
import stubs.host.StandIns;

import static io.ajax.nta.signin.Flow.click;
import static io.ajax.nta.signin.Flow.open;
import static io.ajax.nta.signin.Flow.started;
import static io.ajax.nta.signin.Flow.str;
import static io.ajax.nta.signin.Flow.toastOf;
import static io.ajax.nta.signin.Flow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch routing, sign-in through the identity provider and the profile wizard that follows. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = StandIns.start();
        // Clearing preferences makes each test start signed out, since the launcher routes on what
        // is stored there.
        SharedPrefsUtil.getInstance().clear();
        UserRegister.release();
    }

    @Test
    public void launcherRoutesOnWhatSignInStored() {
        Activity welcome = open(WelcomeActivity.class, new Intent());
        // The screen's text is the failure message, so a wrong screen shows what it displayed.
        assertTrue(Screen.text(welcome), Screen.text(welcome).contains("Get started"));
        click(welcome, R.id.btnGetStarted).run();
        started(LoginActivity.class);

        StandIns.signInAs("player1@example.com");
        Uri link = Uri.parse("https://links.example/c2Sd?tournamentId=1");
        welcome = open(WelcomeActivity.class, new Intent(Intent.ACTION_VIEW, link));
        // The deep link's data reaches the main screen unchanged, and the welcome screen finishes
        // itself.
        assertEquals(link, started(MainActivity.class).getData());
        assertTrue(welcome.isFinishing());

        // Sign-in is still stored but data_entered is false, so the launcher sends the user to the
        // profile wizard instead.
        SharedPrefsUtil.getInstance().put("data_entered", false);
        open(WelcomeActivity.class, new Intent());
        started(RegisterActivity.class);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picked avatar is decoded and shown
    public void newUserSignsUpThroughProviderAndCompletesProfile() throws Exception {
        // The register button with an e-mail the backend does not yet know leads to the wizard
        // rather than the main screen.
        signInThroughProvider(R.id.btnRegister, "newuser@example.com");
        RegisterActivity wizard = open(RegisterActivity.class, started(RegisterActivity.class));
        assertFalse(SharedPrefsUtil.getInstance().getBoolean("data_entered"));

        type(wizard, R.id.edtCountry, "Netherlands");
        type(wizard, R.id.edtNickName, "NewStar");
        // A click made before the live nickname check answers is refused, so clickUntil repeats it
        // until the avatar step's button appears.
        Flow.clickUntil(wizard, R.id.btnNext, R.id.btn_editAvatar); // once the live nickname check has answered
        pickAvatarFromGallery(wizard);
        click(wizard, R.id.btnNext).run();
        // The gamer-tag field belongs to the next step and is awaited before typing.
        StandIns.waitFor(() -> wizard.findViewById(R.id.selectAccount) != null, 5000);
        type(wizard, R.id.selectAccount, "NewStar_PS");
        click(wizard, R.id.btnNext).run();
        // The welcome popup is found by its text view and closed with its close button; only then
        // is the main screen started.
        Flow.popup(R.id.tvWelcome).findViewById(R.id.btnClose).performClick();
        started(MainActivity.class);

        assertTrue(SharedPrefsUtil.getInstance().getBoolean("data_entered"));
        JsonObject account = server.store().accountByEmail("newuser@example.com");
        assertEquals("NewStar", account.get("nickName").getAsString());
        // The typed country name Netherlands is stored as country id 1.
        assertEquals(1L, account.get("countryId").getAsLong());
        assertTrue(account.get("gameAccounts").toString().contains("NewStar_PS"));
        assertTrue(account.get("imageUrl").getAsString().contains("/uploads/"));
        // The token saved on the phone maps, in the store's token table, to the new account's id.
        assertEquals(account.get("id").getAsInt(), (int) server.store().tokens.get(SharedPrefsUtil.getInstance().get("TOKEN", String.class)));
    }

    @Test
    public void knownUserSignsInToMainAndCancelledSignInReturnsToLogin() throws Exception {
        signInThroughProvider(R.id.btnLogin, "player1@example.com");
        started(MainActivity.class);
        // For the known account, the stored token maps to id 11.
        assertEquals(11, (int) server.store().tokens.get(SharedPrefsUtil.getInstance().get("TOKEN", String.class)));

        SharedPrefsUtil.getInstance().clear();
        // A null e-mail plays a user who declines at the provider: TokenActivity finishes, nothing
        // else starts and the stored token reads empty.
        assertTrue(signInThroughProvider(R.id.btnLogin, null).isFinishing());
        assertNull(Flow.app().getNextStartedActivity());
        assertTrue(SharedPrefsUtil.getInstance().get("TOKEN", String.class).isEmpty());
    }

    @Test
    public void profileWizardChecksInputAndGoesBack() {
        RegisterActivity w = open(RegisterActivity.class, new Intent());
        // Local checks come in order: empty, then two characters as too short, then a special
        // character.
        assertEquals(str(R.string.nickName_could_not_empty), toastOf(click(w, R.id.btnNext)));
        type(w, R.id.edtNickName, "ab");
        assertEquals(str(R.string.short_nick_name), toastOf(click(w, R.id.btnNext)));
        type(w, R.id.edtNickName, "ab#c");
        assertEquals(str(R.string.nickName_has_special_character), toastOf(click(w, R.id.btnNext)));
        // Each click is retried until the live check's answer shows. A free nickname passes on to
        // the next missing field, country, while Ajacied is taken. FreeNick comes last so it is
        // the nickname kept.
        for (String nick : new String[]{"FreeNick", "Ajacied", "FreeNick"}) { // the live check answers
            type(w, R.id.edtNickName, nick);
            int shown = nick.equals("Ajacied") ? R.string.nickName_exist : R.string.country_could_not_empty;
            assertTrue(StandIns.waitFor(() -> str(shown).equals(toastOf(click(w, R.id.btnNext))), 5000));
        }

        type(w, R.id.edtCountry, "Netherlands");
        Flow.clickUntil(w, R.id.btnNext, R.id.btn_editAvatar);
        // With no avatar, Next is refused and Skip moves on.
        assertEquals(str(R.string.avatar_empty), toastOf(click(w, R.id.btnNext)));
        click(w, R.id.btnSkip).run();
        StandIns.waitFor(() -> w.findViewById(R.id.selectAccount) != null, 5000);
        click(w, R.id.btnNext).run(); // no gamer tag: nothing is sent
        // After a short settle the gamer-tag step is still showing, so no step was taken.
        StandIns.settle(300);
        assertTrue(w.findViewById(R.id.selectAccount).isShown());

        // Two back steps return to the nickname step, which still holds the last typed nickname.
        click(w, R.id.back).run();
        StandIns.waitFor(() -> w.findViewById(R.id.btn_editAvatar) != null, 5000);
        click(w, R.id.back).run();
        StandIns.waitFor(() -> w.findViewById(R.id.edtNickName) != null, 5000);
        assertEquals("FreeNick", ((CombineViewEditText) w.findViewById(R.id.edtNickName)).getText().toString());
    }

    /** The avatar button → gallery (the run picks a picture) → crop screen → choose. */
    private static void pickAvatarFromGallery(Activity wizard) throws Exception {
        // A real 64 by 48 PNG file is written so the crop screen has an image to decode, which
        // native graphics mode allows.
        File png = File.createTempFile("avatar", ".png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
        // Storage permissions are granted in advance so the app does not stop to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(wizard, R.id.btn_editAvatar).run();
        // Despite its id, this popup button starts ACTION_PICK, as the next assertion checks.
        Flow.popup(R.id.btn_pick_from_camera).findViewById(R.id.btn_pick_from_camera).performClick();
        Intent pick = shadowOf(wizard).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Hands the file's URI back as the picker's result.
        shadowOf(wizard).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Dialog crop = Flow.popup(R.id.btn_choose);
        // Choose is pressed only once the crop view holds the image URI; the popup is then awaited
        // to close.
        StandIns.waitFor(() -> ((CropImageView) crop.findViewById(R.id.cropImageView)).getImageUri() != null, 5000);
        crop.findViewById(R.id.btn_choose).performClick();
        StandIns.waitFor(() -> !crop.isShowing(), 5000);
    }

    /** Login screen button → AppAuth → the browser (played here; null email: the user declines) → TokenActivity. */
    private TokenActivity signInThroughProvider(int button, String email) throws Exception {
        // AppAuth looks for a browser before starting the request, so one is installed first.
        Flow.installBrowser();
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, button).run();
        // Builds and sets up the management activity AppAuth started, which in turn starts the
        // browser intent read next.
        ActivityController<AuthorizationManagementActivity> flow =
                Robolectric.buildActivity(AuthorizationManagementActivity.class, started(AuthorizationManagementActivity.class)).setup();
        Intent browser = Flow.app().getNextStartedActivity();
        Uri auth = browser.getData();
        // For an e-mail, the backend's authorize returns the redirect. For null, a denial redirect
        // is built from the request's own redirect_uri and state, so AppAuth matches it to this
        // request.
        String redirect = email != null ? server.authorize(auth.toString(), email)
                : auth.getQueryParameter("redirect_uri") + "?error=access_denied&state=" + auth.getQueryParameter("state");
        // Android hands the redirect to AppAuth's receiver, which passes it to the waiting flow.
        Robolectric.buildActivity(RedirectUriReceiverActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).create();
        // The receiver starts the management activity again. That intent is delivered to the
        // waiting instance between pause and resume, as Android would, after which it starts
        // TokenActivity.
        flow.pause().newIntent(started(AuthorizationManagementActivity.class)).resume();
        return open(TokenActivity.class, started(TokenActivity.class));
    }
}
