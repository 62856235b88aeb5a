/*
 * A screen that searches the matches of one tournament and console and shows them in a paged list.
 * The activity reads both ids from its launch intent, builds its views and then creates a
 * SearchMatchesPresenter. Three things drive that presenter: the keyboard search action calls
 * search, scrolling to the end of the list calls loadMore, and onResume and onPause attach and
 * detach the view. The presenter answers through showSearchResult for a first page, which replaces
 * the list, and through addSearchResult for later pages, which are appended. The loading dialog is
 * shown and hidden on the presenter's request.
 */
package io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch.searchmathes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.ajax.nta.R;
import io.ajax.nta.adapter.TourMatchesAdapter;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.modals.TournamentModel.TourMatchDTO;
import io.ajax.nta.utils.EndlessScroll;

import java.util.ArrayList;
import java.util.List;

public class SearchMatchesActivity extends AppCompatActivity implements SearchMatchesContract.View, View.OnClickListener {

    /**
     * Intent extra keys. createIntent and onCreate must use the same keys, or the ids read back
     * fall to the default of 0.
     */
    private static final String TOURNAMENT_ID = "tournament_id";
    private static final String CONSOLE = "console";

    private SearchMatchesContract.Presenter mPresenter;
    private TourMatchesAdapter mResultsAdapter;
    private RecyclerView resultRecyclerView;
    private EditText searchField;
    private ViewLoading viewLoading;
    private EndlessScroll endlessScroll;
    private LinearLayout noResultFound;
    /**
     * Builds the launch intent that onCreate reads. Both ids travel as int extras.
     */
    public static Intent createIntent(Context context, int tournamentId, int console) {
        Intent intent = new Intent(context, SearchMatchesActivity.class);
        intent.putExtra(TOURNAMENT_ID, tournamentId);
        intent.putExtra(CONSOLE, console);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_matches);

        Intent intent = getIntent();
        // The defaults of 0 are kept when there is no intent, so the presenter is still built and
        // its requests carry ids of 0.
        int tourId = 0;
        int console = 0;
        if (intent != null) {
            tourId = intent.getIntExtra(TOURNAMENT_ID, 0);
            console = intent.getIntExtra(CONSOLE, 0);
        }

        // The views are built before the presenter exists. The listeners set up here read
        // mPresenter only when they fire, not while they are being attached.
        initViews();

        mPresenter = new SearchMatchesPresenter(this, tourId, console);
    }

    private void initViews() {

        findViewById(R.id.btnClose).setOnClickListener(this);

        resultRecyclerView = findViewById(R.id.resultRecyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        resultRecyclerView.setLayoutManager(llm );
        // The adapter starts empty. Only showSearchResult and addSearchResult fill it.
        mResultsAdapter = new TourMatchesAdapter(new ArrayList<>());

        // Each time EndlessScroll reports the end of the list, the presenter moves on one page.
        // The page and item counts that EndlessScroll passes are ignored, because the presenter
        // keeps its own page number.
        endlessScroll = new EndlessScroll(llm) {
            @Override
            public void onLoadMore(int currentPage, int totalItemsCount, RecyclerView view) {
                mPresenter.loadMore();
            }
        };
        resultRecyclerView.addOnScrollListener(endlessScroll);
        resultRecyclerView.setAdapter(mResultsAdapter);

        searchField = findViewById(R.id.searchField);

        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query. Returning true consumes that
                // action, while other actions return false so their default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });

        viewLoading = new ViewLoading(this);

        noResultFound = findViewById(R.id.no_result_found);
    }

    private void performSearch() {
        // The text is trimmed, so input of only spaces becomes empty and the presenter ignores it.
        String keyword = searchField.getText().toString().trim();
        mPresenter.search(keyword);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaches the view inside the presenter, so replies that arrive while the screen is
        // paused do not touch it. onResume reattaches the view through start.
        mPresenter.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.start();
    }

    @Override
    public void setPresenter(SearchMatchesContract.Presenter presenter) {
        // A null presenter is ignored, so the one built in onCreate stays in place.
        if (presenter != null) {
            mPresenter = presenter;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnClose) {
            // Hides the keyboard through the list's window token before the screen closes.
            hideKeyboard(resultRecyclerView);
            finish();
        }
    }

    public void hideKeyboard(View view) {
        // Any exception here, such as a null input manager, is swallowed so that closing still
        // goes ahead.
        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception ex) {

        }
    }

    @Override
    public void showSearchResult(List<TourMatchDTO> data) {
        // A new search replaces the list by clearing it and then adding the new items. The
        // empty-state view shows only if the adapter ends up with zero items, for example after a
        // reply with an empty list.
        mResultsAdapter.clear();
        mResultsAdapter.addItems(data);
        if(mResultsAdapter.getItemCount() == 0 ){
            noResultFound.setVisibility(View.VISIBLE);
        }else {
            noResultFound.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        if (viewLoading != null) {
            viewLoading.showDialog();
        }
    }

    @Override
    public void hideLoading() {
        if (viewLoading != null) {
            viewLoading.hideDialog();
        }
    }

    @Override
    public void addSearchResult(List<TourMatchDTO> data) {
        // Later pages are appended without a clear, and the empty-state view is left as it is. An
        // empty later page therefore keeps the rows already shown.
        mResultsAdapter.addItems(data);
    }
}
