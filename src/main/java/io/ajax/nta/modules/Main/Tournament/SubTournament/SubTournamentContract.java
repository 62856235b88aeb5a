/*
 * Pairs the tournament list view with its presenter: the presenter loads one page of tournaments
 * for a tab and reports either the list or a failure.
 */
package io.ajax.nta.modules.Main.Tournament.SubTournament;

import io.ajax.nta.base.BasePresenter;
import io.ajax.nta.base.BaseView;
import io.ajax.nta.modals.TournamentModel.Tournament;

import java.util.List;

public interface SubTournamentContract {
    interface View extends BaseView<Presenter> {
        void showCallAPiSuccess(List<Tournament> listTournaments);

        void showCallAPiError();
    }

    interface Presenter extends BasePresenter {
        void callApiByTab(int tab, int index);
    }
}
