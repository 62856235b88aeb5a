/*
 * MVP contract for the coupon list: the presenter loads coupons page by page, redeems and deletes
 * them, and the view shows the loading state, the coupons and page refreshes.
 */
package io.ajax.nta.modules.Main.Account.coupons;

import io.ajax.nta.base.BasePresenter;
import io.ajax.nta.base.BaseView;
import io.ajax.nta.modals.Profile.Coupon;

import java.util.List;

public class CouponsContract {

    interface View extends BaseView<Presenter> {

        void showLoading();

        void hideLoading();

        void show(List<Coupon> value);

        void refreshPage();
    }

    interface Presenter extends BasePresenter{

        void load(int page, int pageSize);

        void redeemCoupon(int couponId);

        void deleteCoupon(int couponId, boolean isShowMessage);
    }
}
