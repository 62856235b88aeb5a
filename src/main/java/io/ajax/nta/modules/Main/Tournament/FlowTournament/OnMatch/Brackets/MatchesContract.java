/*
 * Defines the view/presenter pair for a tournament's match list: the presenter fetches one page by
 * tournament, console and page, and the view receives either a list or an error.
 */
package io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch.Brackets;

import io.ajax.nta.base.BasePresenter;
import io.ajax.nta.base.BaseView;
import io.ajax.nta.modals.TournamentModel.TourMatchDTO;

import java.util.List;

public interface MatchesContract {
    interface View extends BaseView<Presenter> {
        void getAllTourMatchSuccess(List<TourMatchDTO> listAllMatchDTO);

        void getAllTourMatchError();
    }

    interface Presenter extends BasePresenter {
        void getListAllTourMatch(int tourId, int console, int page);
    }
}
