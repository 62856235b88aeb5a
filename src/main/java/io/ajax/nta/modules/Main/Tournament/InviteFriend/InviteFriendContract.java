/*
 * Pairs the invite-friend screen with its presenter. The view asks the presenter to invite an
 * email to a tournament id, and the presenter answers through loading, success, error and
 * validation callbacks.
 */
package io.ajax.nta.modules.Main.Tournament.InviteFriend;

import io.ajax.nta.base.BasePresenter;
import io.ajax.nta.base.BaseView;

public interface InviteFriendContract {
    interface Presenter extends BasePresenter {
        void progessInviteFriend(String email, int tourId);
    }
    interface View extends BaseView<Presenter> {
        void showViewLoading();
        void hideViewLoading();
        void inviteFriendSuccess();
        void inviteFriendError(String errorMessage);
        void inviteFriendValidateErr(int errorType);
    }
}
