/*
 * Tests the coupon list, coupon details, redeem, delete and used-coupon history screens reached
 * from the Account tab. Each test checks both what the top screen shows and the flags the backend
 * sets on player1's coupon copies. The backend lists unused, undeleted copies as one row per
 * coupon carrying its number of copies, and the history lists used copies that have not been
 * cleared. In the seed, copies 1 and 2 are Free drink, 3 is the unused Fan shop discount and 4 the
 * used one, which is what the flag checks rely on.
 */
package io.ajax.nta.wallet;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.ajax.nta.R;
import io.ajax.nta.modals.Profile.Coupon;
import io.ajax.nta.modules.Main.Account.coupons.coupondetails.CouponDetailsFragment;
import io.ajax.nta.modules.Main.MainActivity;
import stubs.backend.BackendServer;
import stubs.backend.Store;
import stubs.host.StandIns;

import static org.junit.Assert.assertEquals;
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
        // The coupon icon exists only once the Account screen has been built, so the test waits
        // for it before clicking.
        Ui.waitFor(() -> main.findViewById(R.id.im_card) != null);
        Ui.click(main, R.id.im_card);
        // Ui.top looks only inside the fragment on top, because the screens below keep views with
        // the same ids.
        RecyclerView list = Ui.top(main, R.id.rv_coupons_list);
        // Waiting for a row means the first page has arrived before any test taps a row.
        assertTrue(Ui.waitFor(() -> list.getAdapter().getItemCount() > 0));
        return list;
    }

    /** A flag (used, deleted, historyDeleted) of one of player1's coupon copies on the backend. */
    private boolean flag(int userCouponId, String name) {
        // accountItem gives null when no copy has this id, so the id must be one the seed or the
        // test added. A flag that is absent reads as false.
        JsonObject c = Ui.accountItem(server, "coupons", "userCouponId", userCouponId);
        return c.has(name) && c.get(name).getAsBoolean();
    }

    @Test
    public void failedRedeemIsShownAndTheCouponStaysOpen() {
        RecyclerView list = openCoupons();
        // The couponConstraint view inside the row opens the details; tapping the row view itself
        // is not used here.
        Ui.clickRow(list, "Fan shop discount", R.id.couponConstraint);
        Ui.waitText(main, "Valid until");
        Ui.click(main, R.id.tv_redeem);
        // The server stops after the details are open and before the confirmation, so only the
        // redeem request fails. The toast then carries the connection error, which names the local
        // address.
        server.stop();
        Ui.clickInDialog(R.id.btn_yes);
        assertTrue(Ui.waitFor(() -> Ui.toast().contains("127.0.0.1")));
        assertEquals(View.VISIBLE, Ui.top(main, R.id.tv_redeem).getVisibility());
    }

    @Test
    public void redeemThenClearHistory() {
        RecyclerView list = openCoupons();
        // 3 is the sum of the unused copies: two Free drink and one Fan shop discount.
        Ui.waitText(main, "3 coupons");
        Ui.clickRow(list, "Fan shop discount", R.id.couponConstraint);
        Ui.waitText(main, "Valid until");
        Ui.click(main, R.id.tv_redeem);
        assertTrue(Ui.dialogText(), Ui.dialogText().contains("Redeem coupon"));
        Ui.clickInDialog(R.id.btn_yes);
        assertTrue(Ui.waitFor(() -> Ui.toast().equals("The coupon was used successfully")));
        // Redeeming marks copy 3 used, which leaves the two Free drink copies.
        Ui.waitTop(main, R.id.tv_total_coupon, "2 coupons");
        assertTrue(flag(3, "used"));

        Ui.top(main, R.id.img_right).performClick();
        Ui.waitText(main, "Coupon history");
        // The history shows the newly used copy 3 and the seeded used copy 4.
        Ui.waitTop(main, R.id.tv_total_coupon, "2 coupons");
        Ui.settle(); // a list that fits the screen asks for no further page
        assertEquals(View.VISIBLE, Ui.top(main, R.id.tv_total_coupon).getVisibility());
        assertEquals(View.GONE, Ui.top(main, R.id.noCouponsView).getVisibility());
        Ui.top(main, R.id.img_right).performClick();
        assertTrue(Ui.dialogText().contains("Clear history"));
        Ui.clickInDialog(R.id.btn_yes);
        Ui.waitTop(main, R.id.tv_total_coupon, "0 coupons");
        // Clearing the history flags every used copy as historyDeleted, so the seeded copy 4 is
        // checked as well.
        assertTrue(flag(4, "historyDeleted"));
        // The clear does not empty the list by itself; the reload that pull starts fetches an
        // empty first page.
        Ui.pull(Ui.top(main, R.id.swipeContainer)); // an empty first page shows the empty text
        assertTrue(Ui.waitFor(() -> Ui.top(main, R.id.noCouponsView).getVisibility() == View.VISIBLE));
    }

    /** Coupons 3 to last, each a copy of Free drink held once: one more row each. */
    private void addCoupons(int last) {
        // Each pass copies coupon 1 under a new coupon id, so it shows as its own "Free drink" row
        // rather than adding to the existing row's count. That copy is given once to player1 as
        // userCouponId 10 + id. For example, addCoupons(5) adds coupons 3, 4 and 5 as copies 13,
        // 14 and 15.
        for (int id = 3; id <= last; id++) {
            JsonObject c = server.store().find("coupons", 1).deepCopy();
            c.addProperty("id", id);
            server.store().list("coupons").add(c);
            Ui.addToAccount(server, "coupons", Store.o("userCouponId", 10 + id, "couponId", id));
        }
    }

    @Test
    public void scrollingToTheEndShowsEveryPage() {
        // That makes 2 + 1 + 23 = 26 copies in 25 rows, so the first page holds 20 rows and the
        // second page 5.
        addCoupons(25); // 23 more coupons: 26 in 25 rows, pages of 20
        RecyclerView list = openCoupons();
        Ui.settle();
        // Scrolling far past the end is what asks for the next page.
        list.scrollBy(0, 100000);
        Ui.waitTop(main, R.id.tv_total_coupon, "26 coupons");
        // The next request returns an empty third page, after which the 25 rows and the list
        // itself must stay.
        list.scrollBy(0, 100000); // the empty page after the last keeps the list
        Ui.settle();
        assertEquals(25, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void shortListsScrolledToTheirEndKeepTheirRows() {
        // The rows are Free drink, Fan shop discount and coupons 3 to 5.
        addCoupons(5); // 5 rows, taller than the screen
        // Six more used copies of coupon 2 join the seeded used copy 4, as userCouponIds 30 to 35.
        for (int k = 0; k < 6; k++) // 7 used
            Ui.addToAccount(server, "coupons", Store.o("userCouponId", 30 + k, "couponId", 2, "used", true));
        RecyclerView list = openCoupons();
        Ui.settle();
        // The list must be taller than the screen; otherwise scrolling would not reach a real end.
        assertTrue(list.canScrollVertically(1));
        list.scrollBy(0, 100000);
        Ui.settle();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, Ui.top(main, R.id.noCouponsView).getVisibility());
        assertEquals(5, list.getAdapter().getItemCount());
        delete(list, "Fan shop discount");
        Ui.clickInDialog(R.id.btn_yes);
        // Fan shop discount has a single unused copy, so one confirmation deletes it and the total
        // goes from 6 to 5.
        Ui.waitTop(main, R.id.tv_total_coupon, "5 coupons");

        Ui.top(main, R.id.img_right).performClick();
        Ui.waitTop(main, R.id.tv_total_coupon, "7 coupons");
        RecyclerView history = Ui.top(main, R.id.rv_coupons_list);
        assertTrue(history.canScrollVertically(1));
        history.scrollBy(0, 100000);
        Ui.settle();
        assertEquals(View.VISIBLE, Ui.top(main, R.id.tv_total_coupon).getVisibility());
        assertEquals(View.GONE, Ui.top(main, R.id.noCouponsView).getVisibility());
    }

    /** Taps a row's revealed delete area and returns the dialog that asks. */
    private String delete(RecyclerView list, String title) {
        Ui.clickRow(list, title, R.id.layout_delete_coupon);
        return Ui.dialogText();
    }

    @Test
    public void deleteAsksOneOrAllOnlyForSeveralCopies() {
        Ui.addToAccount(server, "coupons", Store.o("userCouponId", 5, "couponId", 2));
        RecyclerView list = openCoupons();
        Ui.waitTop(main, R.id.tv_total_coupon, "4 coupons");

        String ask = delete(list, "Free drink");
        // With two copies the dialog offers both choices; btn_no takes "Delete one", which leads
        // to a single-copy confirmation.
        assertTrue(ask, ask.contains("Delete 2 coupons") && ask.contains("Delete all") && ask.contains("Delete one"));
        Ui.clickInDialog(R.id.btn_no);
        assertTrue(Ui.dialogText().contains("Delete 1 coupon"));
        Ui.clickInDialog(R.id.btn_yes);
        Ui.waitTop(main, R.id.tv_total_coupon, "3 coupons");
        // Without deleteAll the backend flags only the copy the row names, so exactly one of the
        // two Free drink copies is deleted.
        assertTrue(flag(1, "deleted") != flag(2, "deleted"));

        delete(list, "Fan shop discount");
        // The first yes picks deleting every copy, and the second yes confirms it.
        Ui.clickInDialog(R.id.btn_yes);
        assertTrue(Ui.dialogText().contains("Delete 2 coupons"));
        Ui.clickInDialog(R.id.btn_yes);
        Ui.waitTop(main, R.id.tv_total_coupon, "1 coupon");
        // deleteAll flags only unused copies of the same coupon, so copies 3 and 5 are deleted
        // while the used copy 4 is not.
        assertTrue(flag(3, "deleted") && flag(5, "deleted") && !flag(4, "deleted"));

        ask = delete(list, "Free drink");
        assertTrue(ask, ask.contains("Delete 1 coupon") && !ask.contains("Delete all"));
        Ui.clickInDialog(R.id.btn_yes);
        assertTrue(Ui.waitFor(() -> Ui.top(main, R.id.noCouponsView).getVisibility() == View.VISIBLE));
        assertTrue(flag(1, "deleted") && flag(2, "deleted"));
    }

    @Test
    public void redeemOnlyWhenNeitherExpiredNorUsedAndColourPerType() {
        synchronized (server.store()) {
            // Coupon 3 expires in the past, so the backend marks its listed copy expired.
            server.store().list("coupons").add(Store.o("id", 3, "title", "Old offer", "valueStr", "5%", "color", 3,
                    "expireDateTime", "2020-01-01T00:00:00Z"));
        }
        Ui.addToAccount(server, "coupons", Store.o("userCouponId", 6, "couponId", 3));
        RecyclerView list = openCoupons();
        Ui.clickRow(list, "Old offer", R.id.couponConstraint);
        Ui.waitTop(main, R.id.tv_coupon_state, "Expired");
        assertEquals(View.GONE, Ui.top(main, R.id.tv_redeem).getVisibility());
        // The test expects color 3 to show coupon_orange_red and color 4 to show
        // coupon_dark_orange.
        assertEquals(ContextCompat.getColor(main, R.color.coupon_orange_red),
                ((ColorDrawable) Ui.top(main, R.id.coupon_background).getBackground()).getColor());

        main.onBackPressed();
        // The list never holds used copies, so a used coupon's details can only be reached by
        // opening them directly from a hand-built Coupon.
        main.appendFragment(CouponDetailsFragment.newInstance(new Gson().fromJson(
                "{userCouponId:4,countNumber:1,color:4,title:'Fan shop discount',expireDateTime:'2030-01-01T00:00:00Z',used:true}",
                Coupon.class)), 107);
        Ui.waitTop(main, R.id.tv_coupon_state, "Used");
        assertEquals(View.GONE, Ui.top(main, R.id.tv_redeem).getVisibility());
        assertEquals(ContextCompat.getColor(main, R.color.coupon_dark_orange),
                ((ColorDrawable) Ui.top(main, R.id.coupon_background).getBackground()).getColor());
    }
}
