/*
 * Declares the presenter and view pair for the home screen: the presenter loads home data, fetches
 * a tournament by id and toggles a tournament's push notification, and the view has a success and
 * an error callback for each.
 */
package io.ajax.nta.modules.Main.Home;

import io.ajax.nta.base.BasePresenter;
import io.ajax.nta.base.BaseView;
import io.ajax.nta.modals.HomeModel.HomeDataResponse;
import io.ajax.nta.modals.TournamentModel.Tournament;

public interface HomeContract {
    interface Presenter extends BasePresenter {

        void initHomePageData();

        void getHomePageDataResult();

        void getTournamentById(int id);

        void getPushNotification(Tournament tournament);

        void reload();
    }

    interface View extends BaseView<Presenter> {

        void getTournamentSuccess(Tournament tournament);

        void getTournamentError();

        void initHomePageDataSuccess(HomeDataResponse data);

        void initHomePageDataError();

        void getPushNotificationSuccess(Tournament tournament);

        void getPushNotificationError();
    }
}
