/*
 * Exercises the settings screen: editing personal info and the avatar, validating those fields, a
 * save the server refuses, the password row and the nickname screen. openSettingsFromAccountTab
 * starts the main screen and follows the profile button, so results can be handed back to main.
 * openSettingsInEditMode builds the settings activity on its own and switches it to edit mode.
 * Both helpers put the activity in the settings field that fill() and cropScreen() read, so one of
 * them must run first. Every save is checked by reading the stored record back through me().
 */
package io.ajax.nta.account;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import io.ajax.nta.R;
import io.ajax.nta.customview.CombineViewEditText2;
import io.ajax.nta.modules.Main.Account.ChangeNickNameActivity;
import io.ajax.nta.modules.Main.Account.SettingActivity;
import io.ajax.nta.modules.Register.CropImageScreen;
import stubs.host.Screen;
import stubs.host.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs E.34 (personal info and avatar), E.35 (nickname) and E.36 (the password row). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AccountTestBase {
    /**
     * Set by both open helpers, and set again when the first test reopens settings from main.
     */
    private SettingActivity settings;

    private void openSettingsFromAccountTab() {
        startMain("player1@example.com", null);
        openAccountTab();
        main.findViewById(R.id.btn_tab_profile).performClick();
        settings = follow(SettingActivity.class);
        // The screen counts as ready only once the stored names, nickname, email and birth date
        // are all shown.
        see(settings, "Jan", "Jansen", "Ajacied", "player1@example.com", "01/02/2000");
    }

    private void openSettingsInEditMode() {
        StandIns.signInAs("player1@example.com");
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        see(settings, "Jansen");
        // Edit mode makes the OK button appear; the assert guards the later clicks on it.
        click(settings, R.id.title_right);   // the top bar's "Edit"
        assertTrue(settings.findViewById(R.id.btnOk).isShown());
    }

    /**
     * Sets the three fields directly on the custom views, with no typing.
     */
    private void fill(String first, String last, String birth) {
        ((CombineViewEditText2) settings.findViewById(R.id.edtFirstName)).setText(first);
        ((CombineViewEditText2) settings.findViewById(R.id.edtLastName)).setText(last);
        ((CombineViewEditText2) settings.findViewById(R.id.edtDate)).setText(birth);
    }

    private JsonObject me() {
        return server.store().account(11);
    }

    /**
     * Returns the crop fragment while it is attached to settings, or null once it has been
     * removed, which is how the avatar test knows the crop has finished.
     */
    private CropImageScreen cropScreen() {
        for (Fragment f : settings.getSupportFragmentManager().getFragments())
            if (f instanceof CropImageScreen) return (CropImageScreen) f;
        return null;
    }

    /**
     * Writes a 64x64 PNG into the app's cache directory and returns its file URI, to be handed
     * back as the picked image.
     */
    private Uri pictureOnThePhone() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the cropped avatar is decoded and shown
    public void editedInfoAndCroppedAvatarAreUploadedSavedAndReturned() throws Exception {
        openSettingsFromAccountTab();
        click(settings, R.id.title_right);
        fill("Johan", "Cruijff", "25/04/1997");
        click(settings, R.id.btnFemale);

        // Storage permissions are granted first, so the avatar button goes on to the picker
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(settings, R.id.btn_editAvatar);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker's camera button starts an ACTION_PICK intent, as asserted below, rather than
        // a capture.
        picker.findViewById(R.id.btn_pick_from_camera).performClick();
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Delivering RESULT_OK with the PNG's URI answers the pick, which leads settings to show
        // the crop fragment.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(pictureOnThePhone()));
        waitFor(settings, () -> cropScreen() != null && cropScreen().getView() != null);
        StandIns.settle(300);   // the cropper loads the picture
        cropScreen().getView().findViewById(R.id.btn_choose).performClick();
        // Choosing the crop removes the fragment; only then is OK tapped, so the cropped image
        // goes out with the save.
        waitFor(settings, () -> cropScreen() == null);

        click(settings, R.id.btnOk);
        waitFor(settings, settings::isFinishing);
        JsonObject me = me();
        assertEquals("Johan", me.get("firstName").getAsString());
        assertEquals("Cruijff", me.get("lastName").getAsString());
        assertEquals("25/04/1997", me.get("dateOfBirth").getAsString());
        assertEquals("FEMALE", me.get("gender").getAsString());
        // The stored image URL must contain the upload path, which shows the image was uploaded;
        // on failure the message shows the actual URL.
        assertTrue(me.get("imageUrl").getAsString(), me.get("imageUrl").getAsString().contains("/uploads/"));

        // Returning the result to main updates its account data with the new first name and image
        // URL.
        returnResult(settings, main);
        assertEquals("Johan", main.getAccountData().getFirstName());
        assertEquals(me.get("imageUrl").getAsString(), main.getAccountData().getImageUrl());

        // The second edit changes only the first name, and gender still reads FEMALE afterwards,
        // so a save keeps the fields left untouched.
        main.findViewById(R.id.btn_tab_profile).performClick();
        settings = follow(SettingActivity.class);
        see(settings, "Cruijff");
        click(settings, R.id.title_right);
        ((CombineViewEditText2) settings.findViewById(R.id.edtFirstName)).setText("Johnny");
        click(settings, R.id.btnOk);
        waitFor(settings, settings::isFinishing);
        assertEquals("Johnny", me().get("firstName").getAsString());
        assertEquals("FEMALE", me().get("gender").getAsString());
    }

    @Test
    public void personalInfoChecksStopAtTheFirstProblem() {
        openSettingsInEditMode();
        // A birth date five years before today, in the screen's day/month/year form, is refused as
        // invalid rather than as a future date.
        String tooYoung = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(addYears(-5));
        // Each row is first name, last name, birth date and the expected toast. Each row breaks
        // one field and keeps the others valid, and the rows follow the order of first name, last
        // name, then birth date.
        String[][] cases = {
                {"", "Jansen", "01/02/2000", "First name cannot be empty"},
                {"J", "Jansen", "01/02/2000", "First name is too short"},
                {"J4n", "Jansen", "01/02/2000", "First name contains special characters"},
                {"Jan", " ", "01/02/2000", "Last name cannot be empty"},
                {"Jan", "J", "01/02/2000", "Last name is too short"},
                {"Jan", "Jan$en", "01/02/2000", "Last name contains special characters"},
                {"Jan", "Jansen", "", "Date of birth cannot be empty"},
                {"Jan", "Jansen", "31/02/2000", "Date of birth is invalid"},
                {"Jan", "Jansen", "01/01/2099", "Date of birth cannot be in the future"},
                {"Jan", "Jansen", tooYoung, "Date of birth is invalid"},
        };
        for (String[] c : cases) {
            fill(c[0], c[1], c[2]);
            // The failure message joins the row's values with bars, so the failing row can be
            // identified.
            assertEquals(String.join("|", c), c[3], clickForToast(settings, R.id.btnOk));
        }
        // After the loop the test waits briefly, then shows that settings stayed open and the
        // stored last name did not change.
        StandIns.settle(200);
        assertFalse(settings.isFinishing());
        assertEquals("Jansen", me().get("lastName").getAsString());
    }

    @Test
    public void refusedSaveShowsTheServersReason() {
        openSettingsInEditMode();
        // First the same player renames away from the nickname that settings still shows, then a
        // second player takes that nickname. Saving the stale form therefore sends a nickname that
        // another account now holds.
        for (String[] other : new String[][]{{"player1@example.com", "Cruyff14"}, {"player2@example.com", "Ajacied"}}) {
            StandIns.signInAs(other[0]);   // meanwhile, on another phone
            ChangeNickNameActivity nick = Robolectric.buildActivity(ChangeNickNameActivity.class).setup().get();
            type(nick, R.id.edt_new_nickname, other[1]);
            click(nick, R.id.btn_apply);
            waitFor(nick, nick::isFinishing);
        }
        // Signing back in as the first player makes the save go out as that player before the
        // refused toast is read.
        StandIns.signInAs("player1@example.com");
        assertEquals("Nickname is already in use!", clickForToast(settings, R.id.btnOk));
        assertFalse(settings.isFinishing());
    }

    /**
     * Returns the current date moved by the given number of years; a negative value goes back in
     * time.
     */
    private static java.util.Date addYears(int years) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, years);
        return c.getTime();
    }

    @Test
    public void passwordRowOpensTheAccountPortal() {
        openSettingsInEditMode();
        assertTrue(settings.findViewById(R.id.view_change_pass).isShown());
        // Tapping the password field opens a dialog with a WebView instead of a password screen.
        click(settings, R.id.edtPass);
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        assertEquals("https://portal.example", shadowOf(findWebView(page)).getLastLoadedUrl());
    }

    /**
     * Takes the first child of the dialog's content view as the WebView; the cast fails if
     * something else sits there.
     */
    private static WebView findWebView(Dialog d) {
        android.view.ViewGroup content = d.findViewById(android.R.id.content);
        return (WebView) content.getChildAt(0);
    }

    @Test
    public void changedNicknameIsCheckedSavedAndShownOnTheProfile() {
        openSettingsFromAccountTab();
        click(settings, R.id.layout_change_nickname);
        ChangeNickNameActivity nick = follow(ChangeNickNameActivity.class);
        // Each row is the entered nickname and the expected toast. "ab " is refused as too short
        // just like "ab", and the last row is a nickname another account holds.
        String[][] refused = {
                {"  ", "Please enter a nickname"},
                {"ab", "Nickname is too short"},
                {"ab ", "Nickname is too short"},
                {"Ajax#1", "Nickname contains special characters"},
                {"Striker", "Nickname is already in use!"},
        };
        for (String[] r : refused) {
            type(nick, R.id.edt_new_nickname, r[0]);
            assertEquals(r[1], clickForToast(nick, R.id.btn_apply));
        }
        // None of the refusals changed the stored nickname.
        assertEquals("Ajacied", me().get("nickName").getAsString());

        // The spaces around the nickname are trimmed before saving, as the stored value shows.
        type(nick, R.id.edt_new_nickname, " Cruyff14 ");
        click(nick, R.id.btn_apply);
        waitFor(nick, nick::isFinishing);
        assertEquals("Cruyff14", me().get("nickName").getAsString());
        returnResult(nick, settings);
        see(settings, "Cruyff14");

        // Backing out of settings returns to main, which must then show the new nickname and no
        // longer the old one.
        settings.onBackPressed();
        returnResult(settings, main);
        see(main, "Cruyff14");
        assertFalse(Screen.text(main).contains("Ajacied"));
    }
}
