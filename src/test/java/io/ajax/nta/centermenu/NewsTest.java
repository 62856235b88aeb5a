/*
 * Drives the news part of the centre menu on a main screen signed in through Main, against a stub
 * backend started before each test. openNews opens the list and waits for the newest item. topBar
 * swaps the shown fragment through the top bar's icons, and row, titles and shows read the list's
 * attached children. Tests add news to the store before or during a run to check paging,
 * pull-to-refresh, favourites, the filter and the detail screen, which is reached from a list row
 * or from the home banner.
 */
package io.ajax.nta.centermenu;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import io.ajax.nta.R;
import io.ajax.nta.modules.Main.CenterMenu.NewsMenu.FavouriteNewsFragment;
import io.ajax.nta.modules.Main.CenterMenu.NewsMenu.NewsDetailActivity;
import io.ajax.nta.modules.Main.CenterMenu.NewsMenu.NewsFilterFragment;
import io.ajax.nta.modules.Main.CenterMenu.NewsMenu.NewsFragment;
import io.ajax.nta.modules.Main.MainActivity;
import stubs.backend.BackendServer;
import stubs.host.Screen;
import stubs.host.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.backend.Store.o;

/** Jobs 3-6: the news list, favourites, the filter and a news item's detail. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * Title of the newest stored news, shown first in the default list; openNews waits for it as
     * the sign that the list has loaded.
     */
    private static final String NEWEST = "Spring Cup registration open";
    private BackendServer server;
    private MainActivity main;

    @Before
    public void setUp() {
        // A server is started before each test, and its store is kept for seeding and for checks.
        server = StandIns.start();
    }

    private RecyclerView openNews() {
        main = Main.signedIn();
        Main.click(main, R.id.btn_news);
        Main.waitText(main, NEWEST);
        return main.findViewById(R.id.recycler_view_news);
    }

    /** Taps the top bar's left or right icon of the screen shown. */
    private Fragment topBar(int icon, Class<?> next) {
        // Clicks the icon in the shown fragment's view, waits until the placeholder holds a
        // fragment of the wanted class, then returns that fragment.
        Main.shown(main).getView().findViewById(icon).performClick();
        Main.waitFor(() -> next.isInstance(Main.shown(main)), main, next.getSimpleName());
        return Main.shown(main);
    }

    /**
     * Searches only the rows currently attached, so a row scrolled out of view is not found. The
     * match ignores case and accepts either a news title or a filter category name.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            for (int id : new int[]{R.id.txt_new_title, R.id.filter_category_name}) {
                TextView t = r.findViewById(id);
                if (t != null && t.getText().toString().equalsIgnoreCase(text)) return r;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Lists the titles of attached rows in screen order; every child must have a title view.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_new_title)).getText().toString());
        return out;
    }

    /** The list holds n news and shows this one first. */
    private static boolean shows(RecyclerView list, int n, String first) {
        // titles() is checked for emptiness first, so get(0) cannot fail when no rows are
        // attached.
        return list.getAdapter().getItemCount() == n && !titles(list).isEmpty() && titles(list).get(0).equals(first);
    }

    private NewsDetailActivity openDetail(RecyclerView list, String title) throws Exception {
        row(list, title).performClick();
        Intent intent = Main.nextStarted();
        // A list row passes the news item itself in the NEWS_DTO extra.
        assertTrue(intent.hasExtra("NEWS_DTO"));
        NewsDetailActivity detail = Main.follow(intent);
        Main.waitText(detail, title);
        return detail;
    }

    /**
     * Formats the time the given number of days ago as an ISO-8601 instant truncated to seconds,
     * which is how createDate is written here.
     */
    private static String iso(long daysAgo) {
        return Instant.now().minus(daysAgo, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS).toString();
    }

    @Test
    public void listPagesAppendPullToRefreshReloadsAndItemOpensDetail() throws Exception {
        // Adds 21 news aged 40 to 60 days, so the store holds 25: the first page shows 20, and
        // scrolling to the end loads the other 5.
        for (int i = 0; i < 21; i++)
            server.store().add("news", o("title", "Archive " + i, "imgUrl", "", "createDate", iso(40 + i), "content", "Old.", "tagIds", new JsonArray()));
        RecyclerView list = openNews();
        Main.rows(main, list, 20);
        Main.scrollToEnd(list);
        Main.rows(main, list, 25);
        Main.scrollToEnd(list); // the next page is empty: the list stays, with no "No news found"
        Main.settle(300);
        assertEquals(25, list.getAdapter().getItemCount());
        assertFalse(Screen.text(main).contains("No news found"));
        // A news item dated now becomes the newest; pulling to refresh reloads from the first
        // page, so the count drops back to 20.
        server.store().add("news", o("title", "Breaking news", "imgUrl", "", "createDate", iso(0), "content", "<p>Fresh.</p>", "tagIds", new JsonArray()));
        Main.pullToRefresh(main.findViewById(R.id.refresh_list_news));
        Main.rows(main, list, 20);
        // After the reload the newest row is at the top; scrolling there attaches it, so titles()
        // can see it.
        list.scrollToPosition(0);
        Main.waitFor(() -> titles(list).contains("Breaking news"), main, "refreshed list");
        NewsDetailActivity detail = openDetail(list, "Breaking news");
        // Characters 8 and 9 of the ISO date are the day of the month, which the detail screen
        // must show.
        assertTrue(Screen.text(detail).contains(iso(0).substring(8, 10)));
    }

    @Test
    public void favouritesListOpensDetailWhereTheStarTogglesTheFavourite() throws Exception {
        openNews();
        FavouriteNewsFragment favourites = (FavouriteNewsFragment) topBar(R.id.img_left, FavouriteNewsFragment.class);
        RecyclerView list = favourites.getView().findViewById(R.id.recycler_view_news);
        Main.rows(main, list, 1);
        NewsDetailActivity detail = openDetail(list, NEWEST);
        // The waits below read this array, taken once from the store, so they see changes made to
        // it in place.
        JsonArray held = server.store().accountByEmail("player1@example.com").getAsJsonArray("favoriteNews");
        View star = detail.findViewById(R.id.btn_favorite_news_detail);
        // The star starts filled because the newest item is already a favourite; each tap flips
        // both the stored list and the drawable.
        assertEquals(R.drawable.ic_star_filled, shadowOf(star.getBackground()).getCreatedFromResId());
        star.performClick();
        Main.waitFor(() -> held.size() == 0, detail, "unfavourite held");
        Main.waitFor(() -> shadowOf(star.getBackground()).getCreatedFromResId() == R.drawable.ic_star_empty, detail, "empty star");
        star.performClick();
        // Favouriting again stores id 1, the newest item's id.
        Main.waitFor(() -> held.size() == 1 && held.get(0).getAsInt() == 1, detail, "favourite held");
    }

    /** Opens the filter, makes the choices, applies, and returns the list the news screen then shows. */
    private RecyclerView filter(String keyword, String date, String... tags) {
        // Choices are applied in order: the keyword, a date option, then each tag in turn, where
        // "Clear" taps the top bar's clear button instead of a tag.
        NewsFilterFragment f = (NewsFilterFragment) topBar(R.id.img_right, NewsFilterFragment.class);
        RecyclerView tagList = f.getView().findViewById(R.id.recycler_by_tag);
        // The filter is used only after its three popular tags are attached.
        Main.waitFor(() -> tagList.getChildCount() == 3, main, "popular tags");
        ((EditText) f.getView().findViewById(R.id.edt_search)).setText(keyword);
        row(f.getView().findViewById(R.id.recycler_by_date), date).findViewById(R.id.item_container).performClick();
        for (String tag : tags) {
            if (tag.equals("Clear")) f.getView().findViewById(R.id.title_right).performClick();
            else row(tagList, tag).findViewById(R.id.item_container).performClick();
            // A short settle after each tap lets the tag's selection update before the next tap.
            Main.settle(20);
        }
        f.getView().findViewById(R.id.btn_submit).performClick();
        Main.waitFor(() -> Main.shown(main) instanceof NewsFragment, main, "filtered news");
        return Main.shown(main).getView().findViewById(R.id.recycler_view_news);
    }

    @Test
    public void filterSendsKeywordTagsAndDateOptionOrClearsThem() {
        openNews();
        // The keyword with the Club tag and the 7-day range matches no news.
        filter("Cup", "Last 7 days", "Club");
        Main.waitText(main, "No news found");
        // "Club" tapped twice is deselected again; only Tournaments stays chosen
        RecyclerView list = filter("Cup", "Last 7 days", "Club", "Club", "Tournaments");
        Main.waitFor(() -> shows(list, 1, NEWEST), main, "Cup, Tournaments, 7 days");
        // An empty keyword with Popular sorts by views: all four news come back, most viewed
        // first.
        RecyclerView popular = filter("", "Popular");
        Main.waitFor(() -> shows(popular, 4, "Winter Cup champion"), main, "most viewed first");
        // Clear drops the keyword, date option and tag chosen before it, so all four news return
        // with the latest first.
        RecyclerView cleared = filter("zzz", "Last 7 days", "Club", "Clear");
        Main.waitFor(() -> shows(cleared, 4, NEWEST), main, "cleared: latest first");
    }

    @Test
    public void homeBannerOpensNewsByIdAndShareSendsTitleLinkAndImage() throws Exception {
        // A NEWS notice with id 3 makes the home banner open that news by id, not by passing the
        // item.
        server.store().data.add("notice", o("type", "NEWS", "id", 3));
        main = Main.signedIn();
        Main.click(main, R.id.view_last_tour_container);
        Intent intent = Main.nextStarted();
        assertEquals(3L, intent.getLongExtra("NEWS_ID", -1));
        NewsDetailActivity detail = Main.follow(intent);
        Main.waitText(detail, "Club day announced");
        StandIns.picasso();
        Main.click(detail, R.id.shareNews);
        Intent[] chooser = new Intent[1];
        // Started intents are polled until one is a chooser; the one-element array carries it out
        // of the lambda.
        Main.waitFor(() -> (chooser[0] = Main.nextStarted()) != null && Intent.ACTION_CHOOSER.equals(chooser[0].getAction()), detail, "share sheet");
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the title, a newline and a space, then a link that ends with the news
        // id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Club day announced\n https://"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?newsId=3"));
        assertFalse(send.getParcelableExtra(Intent.EXTRA_STREAM) == null);
    }
}
