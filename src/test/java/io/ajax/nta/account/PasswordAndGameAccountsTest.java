/*
 * Drives the password-change screen and the game-accounts tab of the settings screen, then reads
 * the stub backend's store to prove what was saved. Each test signs in through StandIns before it
 * builds its activity, so the screen loads as that player. me() and game() look the record up in
 * the store rather than trusting what the screen shows. The password test goes through every
 * refusal before the accepted change, so it can show that the stored password stayed the same
 * until then.
 */
package io.ajax.nta.account;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.ajax.nta.R;
import io.ajax.nta.customview.CombineViewEditText;
import io.ajax.nta.modules.Login.LoginActivity;
import io.ajax.nta.modules.Main.Account.AddConsoleActivity;
import io.ajax.nta.modules.Main.Account.ChangePassActivity;
import io.ajax.nta.modules.Main.Account.SettingActivity;
import io.ajax.nta.utils.SharedPrefsUtil;
import stubs.host.Screen;
import stubs.host.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs E.36 (ChangePassActivity) and E.37 (game accounts). */
@RunWith(RobolectricTestRunner.class)
public class PasswordAndGameAccountsTest extends AccountTestBase {

    /**
     * Looks the record up on each call, so a later read sees whatever the screens have written
     * since.
     */
    private JsonObject me() {
        return server.store().account(11);
    }

    @Test
    public void changePasswordChecksThenSignsOutToLogin() {
        StandIns.signInAs("player1@example.com");
        ChangePassActivity screen = Robolectric.buildActivity(ChangePassActivity.class).setup().get();
        // Each row holds the old password, the new password and the toast expected. The rows run
        // from empty fields through length to a wrong old password.
        String[][] refused = {
                {"", "newsecret1", "Old Password could not be empty"},
                {"secret1", "", "New Password could not be empty"},
                {"secret1", "short12", "The new password must have at least 8 characters"},
                {"wrong", "newsecret1", "Incorrect password"},
        };
        for (String[] r : refused) {
            type(screen, R.id.edt_old_pass, r[0]);
            type(screen, R.id.edt_new_pass, r[1]);
            assertEquals(r[2], clickForToast(screen, R.id.btn_apply));
        }
        // None of the four refusals changed the stored password.
        assertEquals("secret1", me().get("password").getAsString());

        type(screen, R.id.edt_old_pass, "secret1");
        type(screen, R.id.edt_new_pass, "newsecret1");
        click(screen, R.id.btn_apply);
        // A dialog confirms the change, so the test waits until the newest dialog is a showing
        // AlertDialog before it reads the store.
        waitFor(screen, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("newsecret1", me().get("password").getAsString());
        see(screen, "You need to login again");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Running the main looper lets the negative button's handler start the next activity
        // before nextStarted() reads it.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // With the clear-task flag, the login screen replaces the whole back stack, so Back cannot
        // return to the signed-in screens.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // After signing out, shared preferences hold an empty token and a user id of -1.
        assertEquals("", SharedPrefsUtil.getInstance().get("TOKEN", String.class));
        assertEquals(-1, SharedPrefsUtil.getInstance().getInt("USER_ID"));
    }

    /**
     * Returns the stored game account whose xboxOrPlayerNum equals tag exactly, or null when none
     * matches; the delete check relies on that null.
     */
    private JsonObject game(String tag) {
        for (com.google.gson.JsonElement g : me().getAsJsonArray("gameAccounts"))
            if (tag.equals(g.getAsJsonObject().get("xboxOrPlayerNum").getAsString())) return g.getAsJsonObject();
        return null;
    }

    @Test
    public void gameAccountsAddMakeCurrentAndDelete() {
        StandIns.signInAs("player1@example.com");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        see(settings, "Jansen");
        click(settings, R.id.btnTabGameAccount);
        see(settings, "Ajacied_PS");

        click(settings, R.id.btn_add);
        AddConsoleActivity add = follow(AddConsoleActivity.class);
        // Adding with nothing entered is refused with a toast, before any console is chosen.
        assertEquals("Please enter your game account", clickForToast(add, R.id.btn_add_console));
        click(add, R.id.btnXbox);
        ((CombineViewEditText) add.findViewById(R.id.selectAccount)).setText("  Ajacied_X ");
        click(add, R.id.btn_add_console);
        waitFor(add, add::isFinishing);
        // Choosing the Xbox button stores console 2 for the new account.
        assertEquals(2, game("Ajacied_X").get("console").getAsInt());
        // Handing the add screen's result back to settings makes the list show the new row beside
        // the existing one.
        returnResult(add, settings);
        see(settings, "Ajacied_PS", "Ajacied_X");

        RecyclerView list = settings.findViewById(R.id.rcv_console);
        // Row 1 is the new Xbox account; tapping it marks it current in the store and clears the
        // flag on the PlayStation account.
        clickItem(list, 1, R.id.item_console);
        waitFor(settings, () -> game("Ajacied_X").get("currentGameAccount").getAsBoolean());
        assertTrue(!game("Ajacied_PS").get("currentGameAccount").getAsBoolean());

        // Tapping the delete view of row 0 removes the PlayStation account from the store and from
        // the screen's text.
        clickItem(list, 0, R.id.view_item_console_delete);
        waitFor(settings, () -> game("Ajacied_PS") == null && !Screen.text(settings).contains("Ajacied_PS"));
        see(settings, "Ajacied_X");
    }
}
