/*
 * Pairs a presenter that fetches one page of tournaments for a search text and console id with a
 * view that gets results, one callback shared by empty and failed loads, and region data.
 */
package io.ajax.nta.modules.Main.Tournament.Filter;

import io.ajax.nta.base.BasePresenter;
import io.ajax.nta.base.BaseView;
import io.ajax.nta.modals.TournamentModel.Tournament;
import io.ajax.nta.modals.TournamentModel.TournamentRegionData;

import java.util.List;

public interface FilterTournamentContract {
    interface Presenter extends BasePresenter {
        void getListFilterTournament(String keySearch, int consoleId, int page );

    }

    interface View extends BaseView<Presenter>{
        void getListFlterTournamentSuccess(List<Tournament> listTournament);

        void getListFlterTournamentError();
            void getRegionDataSuccess(List<TournamentRegionData> listRegion);
    }

}
