/*
 * MVP contract for the coin history screen: the presenter loads the coin balance and history
 * pages, and the view receives them or an error text.
 */
package io.ajax.nta.modules.Main.Account.coins;

import io.ajax.nta.base.BasePresenter;
import io.ajax.nta.base.BaseView;
import io.ajax.nta.modals.Profile.CoinHistory;

import java.util.List;

public interface CoinHistoryContract {

    interface View extends BaseView<Presenter> {
        void showCoins(int coins);

        void getCoinHistoryError(String errorMessage);

        void getCoinHistorySuccess(List<CoinHistory> coinHistories);
    }

    interface Presenter extends BasePresenter{
        /**
         * Reloads from the first page and refreshes the balance, while getNext asks for another
         * page only.
         */
        void getCoinHistory();

        void getNext();
    }
}
