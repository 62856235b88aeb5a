/*
 * Declares the two sides of the coupon details screen: a presenter that redeems a coupon by id,
 * and a view that shows loading and the redeem outcome.
 */
package io.ajax.nta.modules.Main.Account.coupons.coupondetails;

import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.base.BasePresenter;
import io.ajax.nta.base.BaseView;

public interface CouponDetailsContract {

    interface Presenter extends BasePresenter {
        void redeemCoupon(int couponId);
    }

    interface View extends BaseView<Presenter> {
        void showLoading();

        void hideLoading();

        void redeemSuccess();

        void redeemError(ErrorMessage error);
    }
}
