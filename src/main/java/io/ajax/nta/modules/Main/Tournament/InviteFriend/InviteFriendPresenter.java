/*
 * Validates an invite email and, when it passes, asks the tournament repository to send the
 * invite, relaying progress and outcome to the view. A validation failure goes to the view as an
 * integer code and stops before any network call. Server results hide the loading dialog first,
 * then report success or a message.
 */
package io.ajax.nta.modules.Main.Tournament.InviteFriend;

import android.text.TextUtils;

import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.TournamentRepository;
import io.ajax.nta.utils.CommonActions;

public class InviteFriendPresenter implements InviteFriendContract.Presenter {
    /**
     * These codes are passed to inviteFriendValidateErr, and the view maps each one to a toast
     * text.
     */
    public final static int EMAIL_EMPTY = 1;
    public final static int EMAIL_INCORRECT_FORMAT = 2;

    private InviteFriendContract.View mView;

    InviteFriendPresenter(InviteFriendContract.View view){
        mView = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void progessInviteFriend(String email, int tournament) {
        //validate
        boolean isValid = validate(email);
        //call api
        if(isValid){
            mView.showViewLoading();
            // Loading is shown before the request and hidden in both callbacks before any result
            // dialog appears. The repository takes the listener first, then the email and
            // tournament id.
            TournamentRepository.getInstance().inviteFriend(new OnResponseListener<Void>() {
                @Override
                public void onSuccess(Void response) {
                    mView.hideViewLoading();
                    mView.inviteFriendSuccess();
                }

                @Override
                public void onFailure(ErrorMessage error) {
                    mView.hideViewLoading();
                    // A 400 with a non-empty title shows that title. Any other failure shows a
                    // generic message.
                    if(error != null && error.getStatus() == 400 && !TextUtils.isEmpty(error.getTitle())){
                        mView.inviteFriendError(error.getTitle());
                    }else{
                        mView.inviteFriendError("The invite could not be sent. Please try again.");
                    }
                }
            }, email, tournament);
        }

    }

    @Override
    public void stop() {
        if(mView != null){
            mView = null;
        }
    }
    /**
     * Checks emptiness before format, so an empty string yields EMAIL_EMPTY, never
     * EMAIL_INCORRECT_FORMAT. A null email also counts as empty under TextUtils.isEmpty.
     */
    private boolean validate(String email){
        if(TextUtils.isEmpty(email)){
            mView.inviteFriendValidateErr(EMAIL_EMPTY);
            return false;
        }else if(!CommonActions.emailValidator(email)){
            mView.inviteFriendValidateErr(EMAIL_INCORRECT_FORMAT);
            return false;
        }
        return true;
    }
}
