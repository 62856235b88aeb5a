/*
 * Sends the rules screen's console update and join requests through SettingRepository and turns
 * each asynchronous outcome into a call on the view. Saving the console and joining both report
 * failure through joinTournamentError with the error title or null, so the view shows the same
 * kind of message for either step. stop drops the view reference.
 */
package io.ajax.nta.modules.Main.Tournament.JoinTournament;

import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.SettingRepository;
import io.ajax.nta.api.repository.TournamentRepository;
import io.ajax.nta.modals.TournamentModel.RuleInfo;

import java.util.ArrayList;

public class RulesTournamentPresenter implements RulesTournamentContract.Presenter{
    private RulesTournamentContract.View mView;

    RulesTournamentPresenter(RulesTournamentContract.View view) {
        this.mView = view;
    }

    @Override
    public void callApiUpdateConsole(int consoleId, String idAccount) {
        // On success the view's updateConsoleSuccess chains into callApiJoinTournament, so a saved
        // console is followed by a join attempt.
        SettingRepository.getInstance().updateConsole(consoleId, idAccount, new OnResponseListener<Void>() {
            @Override
            public void onSuccess(Void response) {
                mView.updateConsoleSuccess();
            }

            @Override
            public void onFailure(ErrorMessage error) {
                // A null error object yields a null message, which the view replaces with its
                // network error text.
                mView.joinTournamentError(error != null ? error.getTitle() : null);
            }
        });
    }

    @Override
    public void callApiJoinTournament(int tourId) {
        SettingRepository.getInstance().joinTournament(tourId, new OnResponseListener<Void>() {
            @Override
            public void onSuccess(Void response) {
                mView.joinTournamentSuccess();
            }

            @Override
            public void onFailure(ErrorMessage error) {
                // The error title goes to the view; a transport failure has no error object.
                mView.joinTournamentError(error != null ? error.getTitle() : null);
            }
        });
    }
    @Override
    public void loadRules() {
        TournamentRepository.getInstance().loadRules(new OnResponseListener<ArrayList<RuleInfo>>() {
            @Override
            public void onSuccess(ArrayList<RuleInfo> response) {

            }

            @Override
            public void onFailure(ErrorMessage error) {

            }
        });
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        // Clears the view reference so the presenter no longer holds the fragment.
        if(mView != null)
            mView = null;
    }
}
