/*
 * Supplies ViewPager pages, one ticket-style card per coupon, from its own copy of the coupon
 * list. Each page is inflated and bound in instantiateItem, added to the container, and returned
 * as its own key. isViewFromObject can therefore compare by identity, and destroyItem removes that
 * same view. getItemPosition returns POSITION_NONE, so after a data change the pager treats every
 * page as stale and rebuilds it.
 */
package io.ajax.nta.modules.Main.Account.coupons;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vipulasri.ticketview.TicketView;

import io.ajax.nta.R;
import io.ajax.nta.modals.Profile.Coupon;
import io.ajax.nta.utils.CommonActions;
import io.ajax.nta.utils.ConvertDateTime;

import java.util.ArrayList;
import java.util.List;

public class CouponsHozAdapter extends PagerAdapter {

    public CouponsHozAdapter(Context context, int height, int width) {
        mContext = context;
        mWidth = width;
        mHeigtht = height;
    }

    private Context mContext;
    private ArrayList<Coupon> mCoupons = new ArrayList<>();
    private int mWidth, mHeigtht;

    @Override
    public int getCount() {
        // The list field is never reassigned, so the null branch is only a fallback, and the count
        // equals the list size.
        return mCoupons == null ? 0 : mCoupons.size();
    }

    /**
     * A null or empty argument leaves the current coupons untouched, so this call cannot clear the
     * pager. Non-empty input replaces the contents with a copy of the list.
     */
    public void setData(List<Coupon> mCoupons) {
        if (mCoupons != null && !mCoupons.isEmpty()) {
            this.mCoupons.clear();
            this.mCoupons.addAll(mCoupons);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated with attachToRoot false because addView below attaches the page to the
        // container explicitly.
        View view = LayoutInflater.from(mContext).inflate(R.layout.test, container, false);
        AppCompatImageView logoImage = view.findViewById(R.id.iv_logo_img);
        AppCompatTextView expDate = view.findViewById(R.id.tv_exp_date);
        AppCompatTextView quantity = view.findViewById(R.id.tv_quantity);
        AppCompatTextView discountValue = view.findViewById(R.id.tv_discount_value);
        AppCompatTextView couponDetails = view.findViewById(R.id.tv_coupon_details);
        TicketView couponView = view.findViewById(R.id.ticketView);

        Coupon coupon = mCoupons.get(position);

        couponView.setBackgroundColor(CouponColor.getColor(mContext, coupon.getColor()));

        Glide.with(mContext)
                .load(CommonActions.convertLinkImage(coupon.getCompanyLogo()))
                .apply(RequestOptions.fitCenterTransform())
                .into(logoImage);

        // The string resource formats the coupon's stack count into the quantity label.
        quantity.setText(mContext.getResources()
                .getString(R.string.coupon_x_quantity, coupon.getCountNumber()));

        discountValue.setText(coupon.getValueStr());

        couponDetails.setText(coupon.getTitle());

        // The expiry is parsed with a UTC ISO-style pattern and reformatted as day, full month
        // name and year.
        String convertedDate = ConvertDateTime
                .convertTime(coupon.getExpireDateTime(), "yyyy-MM-dd'T'HH:mm:ss'Z'", "dd MMMM yyyy");

        expDate.setText(mContext.getResources()
                .getString(R.string.coupon_exp_date, convertedDate));

        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and recreate all pages, rather than
        // keep the old views.
        return POSITION_NONE;
    }
}
