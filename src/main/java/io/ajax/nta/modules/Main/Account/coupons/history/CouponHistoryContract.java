/*
 * Declares the coupon history screen's presenter, which loads history page by page and clears it,
 * and its view, which appends pages, toggles loading and the empty message, and reacts to
 * deletion.
 */
package io.ajax.nta.modules.Main.Account.coupons.history;

import io.ajax.nta.base.BasePresenter;
import io.ajax.nta.base.BaseView;
import io.ajax.nta.modals.Profile.Coupon;

import java.util.List;

public interface CouponHistoryContract {
    interface Presenter extends BasePresenter {
        void getHistory(int pageIndex, int pageSize);
        void clearHistory();
    }

    interface View extends BaseView<CouponHistoryContract.Presenter> {
        void showHistory(List<Coupon> couponList);
        void hideLoading();
        void showLoading();
        void showNoHistoryMessage();
        void hideNoHistoryMessage();
        void onDeleteSuccess();
    }
}
