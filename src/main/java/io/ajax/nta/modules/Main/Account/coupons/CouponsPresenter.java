/*
 * Connects the coupons view to the shared CouponsRepository instance. load forwards each delivered
 * page to the view's show. deleteCoupon and redeemCoupon show the loading indicator, and on
 * success they hide it and ask the view to refresh from page 0. stop clears the view reference,
 * and every callback checks for null before touching the view, so results that arrive after stop
 * are dropped.
 */
package io.ajax.nta.modules.Main.Account.coupons;

import android.util.Log;

import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.CouponsRepository;
import io.ajax.nta.modals.Profile.Coupon;

import java.util.List;

public class CouponsPresenter implements CouponsContract.Presenter {

    private CouponsContract.View mView;
    private CouponsRepository couponsRepository;

    public CouponsPresenter(CouponsContract.View view) {
        mView = view;
        couponsRepository = CouponsRepository.getInstance();
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        // Once this is null, deleteCoupon and redeemCoupon return immediately, and pending
        // callbacks do nothing.
        if(mView != null) mView = null;
    }

    @Override
    public void load(int page, int pageSize) {
        couponsRepository.getCoupons(page, pageSize, new OnResponseListener<List<Coupon>>() {
            @Override
            public void onSuccess(List<Coupon> data) {
                // A null page is not forwarded. An empty list is, so the view still updates its
                // empty state and page counter.
                if(data != null && mView != null) {
                    mView.show(data);
                }
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {
                // On failure, the error title is only logged, and the view is not told.
                Log.d("TAG", errorMessage.getTitle());
            }
        });
    }

    @Override
    public void deleteCoupon(int id, boolean deletedAll) {
        // The check happens before the loading indicator is shown, so nothing is displayed for a
        // detached view.
        if(mView == null) return;
        mView.showLoading();
        couponsRepository.deleteCoupon(id, deletedAll, new OnResponseListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                if(mView == null) return;
                mView.hideLoading();
                // The view clears its list and reloads page 0, so the deleted coupon or reduced
                // count disappears.
                mView.refreshPage();
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {
                if(mView == null) return;
                mView.hideLoading();
                // The indicator is hidden, but the list stays as it was.
                Log.d("TAG", errorMessage.getTitle());
            }
        });
    }

    @Override
    public void redeemCoupon(int id) {
        if(mView == null) return;
        mView.showLoading();
        couponsRepository.redeemCoupon(id, new OnResponseListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                if(mView == null) return;
                mView.hideLoading();
                // Redemption also reloads the list from page 0 through the view.
                mView.refreshPage();
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {
                if(mView == null) return;
                mView.hideLoading();
                Log.d("TAG", errorMessage.getTitle());
            }
        });
    }

}
