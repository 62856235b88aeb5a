package io.ajax.nta.wallet;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.ajax.nta.R;
import io.ajax.nta.modules.Main.MainActivity;
import stubs.backend.BackendServer;
import stubs.backend.Store;
import stubs.host.Screen;
import stubs.host.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 2: my coupons, from the Account tab's coupon icon. Seed: Free drink x2, Fan shop discount x1 (+1 used). */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {
    private BackendServer server;
    private MainActivity main;

    @Before
    public void setUp() {
        server = StandIns.start();
        main = Ui.signedIn();
    }

    private RecyclerView openCoupons() {
        Ui.click(main, R.id.btnAccount);
        Ui.waitFor(() -> main.findViewById(R.id.im_card) != null);
        Ui.click(main, R.id.im_card);
        Ui.waitText(main, "coupons");
        return Ui.shown(main).getView().findViewById(R.id.rv_coupons_list);
    }

    /** A flag (used, deleted, historyDeleted) of one of player1's coupon copies on the backend. */
    private boolean flag(int userCouponId, String name) {
        JsonObject c = Ui.accountItem(server, "coupons", "userCouponId", userCouponId);
        return c.has(name) && c.get(name).getAsBoolean();
    }

    @Test
    public void redeemThenClearHistory() {
        RecyclerView list = openCoupons();
        Ui.waitText(main, "3 coupons");
        Ui.clickRow(list, "Fan shop discount", R.id.couponConstraint);
        Ui.waitText(main, "Valid until");
        Ui.click(main, R.id.tv_redeem);
        assertTrue(Ui.dialogText(), Ui.dialogText().contains("Redeem coupon"));
        Ui.clickInDialog(R.id.btn_yes);
        Ui.waitText(main, "The coupon was used successfully");
        Ui.waitText(main, "2 coupons");
        assertTrue(flag(3, "used"));

        Ui.shown(main).getView().findViewById(R.id.img_right).performClick();
        Ui.waitText(main, "Coupon history");
        Ui.waitText(main, "2 coupons");
        Ui.shown(main).getView().findViewById(R.id.img_right).performClick();
        assertTrue(Ui.dialogText().contains("Clear history"));
        Ui.clickInDialog(R.id.btn_yes);
        Ui.waitText(main, "0 coupons");
        assertTrue(flag(4, "historyDeleted"));
    }
}
