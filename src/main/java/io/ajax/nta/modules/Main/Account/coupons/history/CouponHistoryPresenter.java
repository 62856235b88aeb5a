/*
 * Loads coupon history page by page from the CouponsRepository singleton and deletes it, turning
 * each response into view calls. Loading requests show the loading dialog and hide it in either
 * callback before anything else is shown. Callbacks do nothing when no view is held. The view owns
 * the page counter, so the presenter only passes on the page index it is given.
 */
package io.ajax.nta.modules.Main.Account.coupons.history;

import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.CouponsRepository;
import io.ajax.nta.modals.Profile.Coupon;

import java.util.List;

public class CouponHistoryPresenter implements CouponHistoryContract.Presenter {

    private CouponHistoryContract.View mView;
    private CouponsRepository couponsRepository;

    public CouponHistoryPresenter(CouponHistoryContract.View view) {
        mView = view;
        couponsRepository = CouponsRepository.getInstance();
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
    }

    /**
     * The callback captures the page index and uses it to tell a first page from a later one when
     * the response is empty.
     */
    @Override
    public void getHistory(int pageIndex, int pageSize) {

        if (mView == null) {
            return;
        }

        mView.showLoading();

        couponsRepository
                .getCouponsHistory(pageIndex, pageSize, new OnResponseListener<List<Coupon>>() {
                    @Override
                    public void onSuccess(List<Coupon> response) {

                        if (mView == null) {
                            return;
                        }

                        mView.hideLoading();

                        if (response != null) {
                            // Called even for an empty list so that the page counter and the total
                            // update; the empty message is chosen afterwards. An empty later page
                            // leaves the message and the total as they were.
                            mView.showHistory(response);
                            if (response.size() > 0) {
                                mView.hideNoHistoryMessage();
                            } else if (pageIndex == 0) {
                                mView.showNoHistoryMessage();
                            }
                        } else {
                            // A null response shows the empty message on any page and skips
                            // showHistory, so the view's page counter does not advance.
                            mView.showNoHistoryMessage();
                        }
                    }

                    @Override
                    public void onFailure(ErrorMessage errorMessage) {

                        if (mView == null) {
                            return;
                        }

                        mView.hideLoading();

                        // A failure leaves any listed coupons in place but still shows the empty
                        // message, and the unchanged counter makes the next load request the same
                        // page.
                        mView.showNoHistoryMessage();
                    }
                });
    }

    /**
     * Deletion shows no loading dialog. On success the view empties its list and resets its
     * counter, and a failure changes nothing on screen.
     */
    @Override
    public void clearHistory() {
        couponsRepository
                .deleteCouponsHistory(new OnResponseListener<Void>() {
                    @Override
                    public void onSuccess(Void response) {

                        if (mView == null) {
                            return;
                        }

                        mView.onDeleteSuccess();

                    }

                    @Override
                    public void onFailure(ErrorMessage errorMessage) {

                    }
                });
    }
}
