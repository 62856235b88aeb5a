/*
 * Pairs the search screen with its presenter. The view renders a first page, appends later pages
 * and toggles a loading dialog, while the presenter takes a new keyword or a request for the next
 * page.
 */
package io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch.searchmathes;

import io.ajax.nta.base.BasePresenter;
import io.ajax.nta.base.BaseView;
import io.ajax.nta.modals.TournamentModel.TourMatchDTO;

import java.util.List;

public interface SearchMatchesContract {

    interface View extends BaseView<Presenter> {
        void showSearchResult(List<TourMatchDTO> data);
        void showLoading();
        void hideLoading();
        void addSearchResult(List<TourMatchDTO> data);
    }

    interface Presenter extends BasePresenter {
        void search(String keyword);
        void loadMore();
    }
}
