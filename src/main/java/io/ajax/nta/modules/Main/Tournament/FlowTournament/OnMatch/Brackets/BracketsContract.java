/*
 * Defines the view/presenter pair for the sector-and-stage brackets screen: the presenter issues
 * requests by tournament id, optionally with a sector and stage, and reports each outcome to the
 * view as a success or error callback.
 */
package io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch.Brackets;

import io.ajax.nta.base.BasePresenter;
import io.ajax.nta.base.BaseView;
import io.ajax.nta.modals.TournamentModel.SectorReponse;
import io.ajax.nta.modals.TournamentModel.TourMatchDTO;

import java.util.List;

public interface BracketsContract {

    interface View extends BaseView<Presenter> {
        void sectorAndStageListSuccess(SectorReponse sectorAndStageListDTO);

        void sectorAndStageListError();

        void getBraketsSuccess(List<TourMatchDTO> listMatchDTO);

        void getBraketsError();
    }

    interface Presenter extends BasePresenter {
        void getSectorAndStageList(int tourId);

        void getBraketsBySectorAndStage(int tournamentId, String sector, String stage);
    }
}
