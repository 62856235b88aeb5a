package io.ajax.nta.tournaments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.ajax.nta.R;
import io.ajax.nta.modules.Main.Account.mystats.StatsFragment;
import io.ajax.nta.modules.Main.MainActivity;
import io.ajax.nta.modules.Main.Tournament.Detail.tournament_status.TournamentStatusFragment;
import io.ajax.nta.modules.Main.Tournament.brackets.BracketsFragment;
import io.ajax.nta.modules.Main.Tournament.leader_board.LeaderBoardFragment;
import io.ajax.nta.modules.Main.Tournament.tournament_info.filter.FilterFragment;
import io.ajax.nta.modules.Main.Tournament.tournament_info.match_details_spectator.MatchSpectatorFragment;
import io.ajax.nta.modules.Main.Tournament.tournament_info.sector_filter.SectorFilterFragment;
import io.ajax.nta.modules.Main.Tournament.tournament_info.tournament_brackets.TournamentBracketsFragment;
import stubs.backend.BackendServer;
import stubs.host.StandIns;

import static io.ajax.nta.tournaments.Tours.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 5 to 9: finished-tournament summary, the spectator hub with its filters, the bracket tree,
 * the leaderboard and watching one match. Seed: the Winter Cup (4) ended with Striker and Libero in
 * the final (Libero won 2-1); in the Live Cup (3) Ajacied plays Striker (match 2).
 */
@RunWith(RobolectricTestRunner.class)
public class TournamentSpectatorTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = StandIns.start();
        StandIns.signInAs("player1@example.com");
    }

    @Test
    public void finishedSummaryShowsTheFinal() {
        MainActivity a = main(new Intent());
        a.openTournamentStatus(4); // what the agenda does for a finished tournament
        TournamentStatusFragment s = frag(a, TournamentStatusFragment.class);
        awaitIn(s, "Ajax Winter Cup");
        awaitIn(s, "Libero");
        // The summary must place the final's winner and loser in their own fields, not just show
        // the names somewhere.
        assertEquals("Libero", text(s.getView(), R.id.nickname_of_winner));
        assertEquals("Striker", text(s.getView(), R.id.nickname_of_loser));
        assertEquals("2", text(s.getView(), R.id.level_of_winner));
        // The summary's button leads on to the spectator hub.
        clickId(s.getView(), R.id.button);
        assertNotNull(frag(a, TournamentBracketsFragment.class));
    }

    @Test
    public void hubListsByStageFiltersAndOpensAMatch() {
        MainActivity a = tab();
        clickRow(a, "Ajax Winter Cup");
        TournamentBracketsFragment hub = frag(a, TournamentBracketsFragment.class);
        awaitIn(hub, "Final");
        View v = hub.getView();
        assertEquals(5, rows(v, R.id.recycle_all_match)); // two headers, three matches
        assertEquals(View.GONE, v.findViewById(R.id.sector_choser).getVisibility()); // one sector only
        // The open_stage view opens the stage filter as its own fragment.
        clickId(v, R.id.open_stage);
        FilterFragment stages = frag(a, FilterFragment.class);
        clickRow(stages.getView(), "Final");
        later(700); // the filter closes with an animation, then reports the stage
        // 2 rows are the Final header and its one match.
        assertTrue(StandIns.waitFor(() -> rows(v, R.id.recycle_all_match) == 2, 3000));
        // The stage chooser shows the short form of the chosen stage.
        assertEquals("F", text(v, R.id.stage_choser));
        // Tapping the match row that shows a player name opens the match spectator screen, which
        // then shows the opponent too.
        clickRow(v, "Libero");
        MatchSpectatorFragment m = frag(a, MatchSpectatorFragment.class);
        awaitIn(m, "Striker");

        // a participant of a running tournament gets "my matches"; its final waits for a player
        a.openSpectatorFragment(3, 1, 1, "Ajax Live Cup");
        TournamentBracketsFragment live = frag(a, TournamentBracketsFragment.class);
        awaitIn(live, "My matches");
        View lv = live.getView();
        assertEquals(5, rows(lv, R.id.recycle_all_match));
        // For a participant, btn_3 leaves one header and the player's own match, whereas the
        // leaderboard test reaches the ranking through the same id in a finished tournament.
        clickId(lv, R.id.btn_3);
        assertTrue(StandIns.waitFor(() -> rows(lv, R.id.recycle_all_match) == 2, 3000)); // header and Ajacied - Striker
    }

    @Test
    public void runningLargeTournamentHubFiltersBySector() {
        MainActivity a = tab();
        clickRow(a, "Ajax Grand Cup"); // 33 players: R 64 in sectors A and B, the last 32 in F; open slots wait for winners
        TournamentBracketsFragment hub = frag(a, TournamentBracketsFragment.class);
        awaitIn(hub, "R 64");
        View v = hub.getView();
        assertEquals(69, rows(v, R.id.recycle_all_match)); // six headers, 32 + 16 + 8 + 4 + 2 + 1 matches
        // Unlike the one-sector Winter Cup, this hub shows its sector chooser.
        assertEquals(View.VISIBLE, v.findViewById(R.id.sector_choser).getVisibility());
        clickId(v, R.id.open_sectors);
        SectorFilterFragment sectors = frag(a, SectorFilterFragment.class);
        // The sector list offers a last-32 entry besides the R 64 sectors.
        assertNotNull(row(sectors.getView(), "LAST 32 PLAYERS"));
        clickRow(sectors.getView(), "Sector B");
        later(700);
        // 17 rows are one header and the 16 matches of sector B.
        assertTrue(StandIns.waitFor(() -> rows(v, R.id.recycle_all_match) == 17, 3000)); // R 64's second half
        assertEquals("B", text(v, R.id.sector_choser));
    }

    @Test
    public void bracketTreeOpensTheTappedMatch() {
        MainActivity a = tab();
        clickRow(a, "Ajax Winter Cup");
        TournamentBracketsFragment hub = frag(a, TournamentBracketsFragment.class);
        awaitIn(hub, "Final");
        // btn_2 switches the hub to the bracket tree.
        clickId(hub.getView(), R.id.btn_2);
        BracketsFragment b = frag(a, BracketsFragment.class);
        awaitIn(b, "Libero");
        // item_final_1 is the tree node tapped here; the spectator screen then opens for that
        // match.
        clickId(b.getView(), R.id.item_final_1);
        MatchSpectatorFragment m = frag(a, MatchSpectatorFragment.class);
        awaitIn(m, "Libero");
        assertTrue(StandIns.waitFor(() -> text(m.getView(), R.id.winner_nick_name).equals("Libero"), 5000)); // from the tree's result
    }

    @Test
    public void leaderboardShowsOwnPositionSearchesAndOpensStats() {
        // Signs in again after setUp, so the own-position box should show this player.
        StandIns.signInAs("player2@example.com"); // Striker played the Winter Cup
        MainActivity a = tab();
        clickRow(a, "Ajax Winter Cup");
        TournamentBracketsFragment hub = frag(a, TournamentBracketsFragment.class);
        awaitIn(hub, "Ranking");
        clickId(hub.getView(), R.id.btn_3);
        LeaderBoardFragment l = frag(a, LeaderBoardFragment.class);
        awaitIn(l, "Keeper");
        View v = l.getView();
        assertEquals(View.VISIBLE, v.findViewById(R.id.my_position_of_tournament_container).getVisibility());
        assertEquals("Striker", text(v.findViewById(R.id.my_position_of_tournament_container), R.id.nickname));
        // The ranking list holds all four Winter Cup players.
        assertEquals(4, rows(v, R.id.participants_recycler_view));
        // The right image of the leaderboard toolbar opens the search field.
        clickId(v.findViewById(R.id.toolbar), R.id.img_right);
        EditText search = v.findViewById(R.id.search_edit_text);
        search.setText("LIB");
        // The search runs on the Done action; "LIB" finding one row shows the match ignores letter
        // case.
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(1, rows(v, R.id.search_ranking_recycler_view));
        search.setText("zzz");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // A search with no hits shows the no-result view.
        assertEquals(View.VISIBLE, v.findViewById(R.id.no_result_found).getVisibility());
        clickId(v, R.id.close_ranking_search_button);
        // Tapping a player in the ranking opens that player's stats.
        clickRow(v.findViewById(R.id.participants_recycler_view), "Keeper");
        assertNotNull(frag(a, StatsFragment.class));
    }

    @Test
    public void watchAMatchFromALinkWithLikesCheersStatusAndShare() {
        // A VIEW intent whose query carries matchId=2 opens the spectator screen for that match
        // directly.
        MainActivity a = main(new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/p8Z2?matchId=2")));
        MatchSpectatorFragment m = frag(a, MatchSpectatorFragment.class);
        awaitIn(m, "Striker");
        View v = m.getView();
        assertEquals("Ajacied", text(v, R.id.left_player_name));
        // Before any start data is written, the screen shows its not-started text.
        awaitIn(m, "The match has not started yet");

        clickId(v, R.id.like_left);
        clickId(v, R.id.cheers_right);
        // Likes on the left write type 1 under player 11's interact node and cheers on the right
        // write type 3 under player 12's, which ties left to 11 and right to 12.
        assertTrue(StandIns.waitFor(() -> interactions(11).contains("\"type\":1") && interactions(12).contains("\"type\":3"), 5000));
        awaitIn(m, "1 likes");
        awaitIn(m, "1 cheers");
        // The stored interaction also records the viewer's id.
        assertTrue(interactions(11).contains("\"visitorUxId\":11"));

        // a player presses Start (the player's node gets clickStartTime), then the match is live
        server.store().db.set("tournaments/3/2/11/clickStartTime", "2026-01-01T10:00:00.000Z");
        server.store().db.set("tournaments/3/2/matchStartDateTime", System.currentTimeMillis() - 65000);
        server.store().db.set("tournaments/3/2/manageMatchStage", "3.0.0");
        // 65 seconds since matchStartDateTime should show as 00:01: followed by the seconds, which
        // shows the timer counts from that stored start time.
        assertTrue(StandIns.waitFor(() -> text(v, R.id.timer_text).startsWith("00:01:"), 5000));
        // The like count must survive the switch to live.
        assertEquals("1 likes", text(v, R.id.left_likes));

        clickId(v, R.id.left_player_avatar); // no parent hub here: nothing opens, nothing breaks
        // The right image of the custom top bar starts the share.
        clickId(v.findViewById(R.id.topbarCustom), R.id.img_right);
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the share intent, whose text must carry the match id.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("matchId=2"));
    }

    private String interactions(int playerId) {
        // String.valueOf turns a missing node into "null", so the contains checks simply fail
        // instead of throwing.
        JsonElement e = server.store().db.get("tournaments/3/2/" + playerId + "/interact");
        return String.valueOf(e);
    }

    private static String text(View root, int id) {
        // String.valueOf guards against null text, and trim drops spacing before the exact
        // comparisons.
        return String.valueOf(((TextView) root.findViewById(id)).getText()).trim();
    }
}
