/*
 * Hosts a tournament's match views. It reads the tournament id from the launching intent and loads
 * the tournament asynchronously through TournamentRepository. Only after that succeeds does it
 * show the match list fragment in the onMatchPlaceholder container. Two tab buttons swap that
 * container between the match list and a brackets fragment, and the top bar's search icon opens a
 * match search screen. The loaded tournament, its id and its console are kept in fields that the
 * hosted fragments read back through the public getters, after casting their context to this
 * activity.
 */
package io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch.Brackets;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.ajax.nta.R;
import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.TournamentRepository;
import io.ajax.nta.base.BaseActivity;
import io.ajax.nta.customview.TopbarCustom2;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.listener.NextToFragment;
import io.ajax.nta.modals.TournamentModel.Tournament;
import io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch.searchmathes.SearchMatchesActivity;
import io.ajax.nta.utils.ToastUtils;

public class BracketsActivity extends BaseActivity implements View.OnClickListener, NextToFragment {
    private RelativeLayout main;
    private ViewLoading viewLoading;
    private Tournament tournament;
    private int console;
    private boolean alreadyJoined;
    private int SHARE_RESULT_FRAGMENT = 201;
    private TopbarCustom2 topbar;
    private int tournamentId;
    private TextView btnMatches;
    private TextView btnBrackets;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brackets);
        // -1 is the fallback when the extra is absent, and that value is still sent to the
        // repository as the id.
        tournamentId = getIntent().getIntExtra("TOURNAMENT_ID", -1);
        // Views must be looked up before the request starts and before the top bar is configured,
        // because the response callbacks use viewLoading and setUpActionBar uses topbar.
        addControls();
        getDetailTournament();
        setUpActionBar();
        addEvents();
    }

    private void addControls() {
        topbar = (TopbarCustom2) findViewById(R.id.topbar);
        btnMatches = (TextView) findViewById(R.id.btn_matches);
        btnBrackets = (TextView) findViewById(R.id.btn_brackets);
        viewLoading = new ViewLoading(this);
        main = (RelativeLayout) findViewById(R.id.main);
    }

    private void getDetailTournament() {
        TournamentRepository.getInstance().getTournamentById(new OnResponseListener<Tournament>() {
            @Override
            public void onSuccess(Tournament data) {
                // A null tournament leaves every field unset and no fragment is shown, so the tabs
                // and search icon keep doing nothing beyond restyling.
                if (data != null) {
                    tournament = data;
                    console = tournament.getConsole();
                    alreadyJoined = tournament.getAlreadyJoined();
                    // The match list fragment reads the tournament back from this activity while
                    // it builds its view, so the field has to be set before the fragment is
                    // created.
                    setFragmentDefault();
                    viewLoading.hideDialog();
                }
            }

            @Override
            public void onFailure(ErrorMessage msg) {
                viewLoading.hideDialog();
                ToastUtils.showToast(BracketsActivity.this, "Server error!", Toast.LENGTH_SHORT);
            }
        }, tournamentId);
    }

    private void addEvents() {
        btnMatches.setOnClickListener(this);
        btnBrackets.setOnClickListener(this);
    }

    private void setUpActionBar() {
        topbar.showRight2Icon(false);
        topbar.showRight1Icon(true);
        topbar.setImageRight1Icon(R.drawable.ic_search_new);
        topbar.setTitle(R.string.matches);
        topbar.setDelegate(new TopbarCustom2.ITopbarCustom() {
            @Override
            public void onClickLeftImage() {
                onBackPressed();
            }

            @Override
            public void onClickRightImage1() {
                // Search needs the tournament's id and console, which exist only after the load
                // has succeeded.
                if (tournament == null) {
                    return;
                }
                Intent intent = SearchMatchesActivity.createIntent(BracketsActivity.this, tournament.getId(), tournament.getConsole());
                startActivity(intent);
            }

            @Override
            public void onClickRightImage2() {

            }

            @Override
            public void onClickRightTextView() {

            }
        });
    }

    private void setFragmentDefault() {
        // Each call builds a fresh fragment, and that fragment requests its match list when its
        // view is created, so returning to this tab reloads the list.
        MatchesFragment matchesFragment = MatchesFragment.newInstance();
        // setRetainInstance keeps this fragment instance across configuration changes of the
        // activity.
        matchesFragment.setRetainInstance(true);
        replaceFragmentNotAddBackStack(matchesFragment, R.id.onMatchPlaceholder);
    }

    @Override
    public void onClick(View view) {
        // Tab styling changes on every click, but the content is swapped only once the tournament
        // has loaded.
        switch (view.getId()) {
            case R.id.btn_matches: {
                btnMatches.setBackgroundResource(R.drawable.bg_tab_profile);
                btnBrackets.setBackgroundResource(R.drawable.hide_right_tab);
                if (tournament != null) {
                    setFragmentDefault();
                }
                break;
            }
            case R.id.btn_brackets: {
                btnMatches.setBackgroundResource(R.drawable.hide_left_tab);
                btnBrackets.setBackgroundResource(R.drawable.bg_tab_character);
                if (tournament != null) {
                    // This is the BracketsFragment from the brackets package, not the same-named
                    // class beside this activity. It gets the tournament id, false, and the
                    // tournament's playing value, except when the status is 2, in which case null
                    // is passed.
                    replaceFragmentNotAddBackStack(io.ajax.nta.modules.Main.Tournament.brackets.BracketsFragment.Companion.newInstance(tournamentId, false,
                            (tournament.getStatus() == 2) ? null : tournament.getPlaying()), R.id.onMatchPlaceholder);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void nextTo(int position) {

    }

    public Tournament getTournament() {
        return tournament;
    }

    public void setTournament(Tournament tournament) {
        this.tournament = tournament;
    }

    public int getTournamentId() {
        return tournamentId;
    }

    public void setTournamentId(int tournamentId) {
        this.tournamentId = tournamentId;
    }

    public int getConsole() {
        return console;
    }

    public void setConsole(int console) {
        this.console = console;
    }

    public boolean isAlreadyJoined() {
        return alreadyJoined;
    }

}
