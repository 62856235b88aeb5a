/*
 * Redeems one coupon through the CouponsRepository singleton and reports progress and outcome back
 * to its view. A redeem call shows the loading dialog, and either callback hides it first, then
 * forwards the success or the error. Once stop has cleared the view, every view call here becomes
 * a no-op.
 */
package io.ajax.nta.modules.Main.Account.coupons.coupondetails;

import android.util.Log;

import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.CouponsRepository;

public class CouponDetailsPresenter implements CouponDetailsContract.Presenter {

    private CouponDetailsContract.View mView;

    public CouponDetailsPresenter(CouponDetailsContract.View view) {
        mView = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        // Responses that arrive after this are dropped, because each callback and helper checks
        // for a null view.
        mView = null;
    }

    @Override
    public void redeemCoupon(int couponId) {

        showLoading();

        CouponsRepository.getInstance()
                .redeemCoupon(couponId, new OnResponseListener<Void>() {
                    @Override
                    public void onSuccess(Void response) {
                        hideLoading();
                        if (mView != null) {
                            mView.redeemSuccess();
                        }
                    }

                    @Override
                    public void onFailure(ErrorMessage errorMessage) {
                        hideLoading();
                        // The screen stays open and shows why the redeem failed.
                        Log.d("TAG", errorMessage.getTitle());
                        if (mView != null) {
                            mView.redeemError(errorMessage);
                        }
                    }
                });
    }

    private void showLoading() {
        if (mView != null) {
            mView.showLoading();
        }
    }

    public void hideLoading() {
        if (mView != null) {
            mView.hideLoading();
        }
    }
}
