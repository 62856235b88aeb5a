/*
 * Joins a tournament-rules screen with its presenter. The presenter loads rules, joins the
 * tournament and updates the console, and the view receives join success or error and
 * console-update success.
 */
package io.ajax.nta.modules.Main.Tournament.JoinTournament;

import io.ajax.nta.base.BasePresenter;
import io.ajax.nta.base.BaseView;

public interface RulesTournamentContract {
    interface View extends BaseView<Presenter> {
        void joinTournamentSuccess();

        void joinTournamentError(String message);

        void updateConsoleSuccess();
    }

    interface Presenter extends BasePresenter {
        void loadRules();

        void callApiJoinTournament(int txtGamerTag);
        void callApiUpdateConsole(int console, String playerNum);
    }
}
