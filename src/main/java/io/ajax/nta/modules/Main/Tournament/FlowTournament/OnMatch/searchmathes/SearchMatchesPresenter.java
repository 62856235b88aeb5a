/*
 * Runs paged match searches for one tournament and console and routes each page to the view. A
 * search call stores the keyword, resets the page to 0 and bumps a search id. A loadMore call
 * bumps only the page. Both end in one repository request for PAGE_SIZE results. Each callback
 * compares the search id it captured with the current one, so pages for an older keyword are
 * dropped. stop and start detach and reattach the view, and every call to the view checks for null
 * first.
 */
package io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch.searchmathes;

import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.SettingRepository;
import io.ajax.nta.modals.TournamentModel.TourMatchResponse;

public class SearchMatchesPresenter implements SearchMatchesContract.Presenter {

    private SearchMatchesContract.View mView;
    /**
     * Keeps the view given at construction, so start can reattach it after stop has cleared mView.
     */
    private final SearchMatchesContract.View mAttachedView;
    public static final int PAGE_SIZE = 20;
    private int mPage = 0;
    /**
     * Incremented for each new keyword. Replies compare their own id against it to drop the
     * results of searches that have been replaced.
     */
    private int mSearchId = 0;
    private String mKeyword = "";
    private final int mTournamentId;
    private final int mConsole;

    public SearchMatchesPresenter(SearchMatchesContract.View view, int tournamentId, int console) {
        mView = view;
        mAttachedView = view;
        mTournamentId = tournamentId;
        mConsole = console;
    }

    @Override
    public void search(String keyword) {
        // An empty keyword is ignored entirely: no loading dialog is shown, and the current
        // keyword, page and results stay as they are.
        if (!keyword.isEmpty()) {
            showLoading();
            mKeyword = keyword;
            // The id is bumped before sending, so any request still in flight for the old keyword
            // fails the id check when it returns. For example, search "a" gets id 1 and then "ab"
            // gets id 2, so a late reply for id 1 is dropped.
            mSearchId += 1;
            mPage = 0;
            search();
        }
    }

    private void search() {
        // The page and search id are copied into finals so the callback sees the values of this
        // request, not values changed by later calls.
        final int page = mPage;
        final int searchId = mSearchId;
        SettingRepository.getInstance().searchForMatches(mConsole,mKeyword, mPage, PAGE_SIZE, mTournamentId, new OnResponseListener<TourMatchResponse>() {
            @Override
            public void onSuccess(TourMatchResponse data) {
                // The dialog is hidden on every reply, before the id check runs.
                hideLoading();
                if (mView != null && searchId == mSearchId) {
                    // The page is taken from when the request was sent, not when the response arrives.
                    if (page == 0) {
                        mView.showSearchResult(data.getData());
                    } else {
                        mView.addSearchResult(data.getData());
                    }

                }
            }

            @Override
            public void onFailure(ErrorMessage error) {
                hideLoading();
            }
        });
    }

    @Override
    public void loadMore() {
        // search set the page to 0, so the first loadMore asks for page 1 under the same keyword
        // and search id, and its result is appended.
        mPage += 1;
        search();
    }

    @Override
    public void start() {
        mView = mAttachedView;
    }

    @Override
    public void stop() {
        if (mView != null) {
            mView = null;
        }
    }

    private void showLoading() {
        if (mView != null) {
            mView.showLoading();
        }
    }

    public void hideLoading() {
        if (mView != null) {
            mView.hideLoading();
        }
    }
}
