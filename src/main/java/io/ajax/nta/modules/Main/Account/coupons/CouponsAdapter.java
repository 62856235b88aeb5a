/*
 * Adapter for coupon rows in a RecyclerView, backed by one mutable list. Callers add pages with
 * addData, empty the list with clearData and remove single rows with deleteItem. Each of these
 * sends the matching change notification so that row positions stay in step. Each row shows the
 * coupon's color, logo, count, value and title, and taps reach the registered OnItemClickListener
 * with an action code and the current position.
 */
package io.ajax.nta.modules.Main.Account.coupons;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.chauthai.swipereveallayout.SwipeRevealLayout;

import io.ajax.nta.R;
import io.ajax.nta.customview.CustomTicketView;
import io.ajax.nta.modals.Profile.Coupon;
import io.ajax.nta.utils.CommonActions;

import java.util.ArrayList;
import java.util.List;

/**
 * List of coupon tickets. When swipe is allowed, tapping a row reports OPEN and its revealed
 * delete area reports DELETE.
 */
public class CouponsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Action codes passed as the first argument to OnItemClickListener.onClick.
     */
    public final static int OPEN = 100;
    public final static int DELETE = 101;

    private OnItemClickListener listener;
    private Context context;
    private List<Coupon> mCoupons;
    /**
     * Fixed at construction; it decides both whether rows can be dragged and whether click
     * handlers are attached at all.
     */
    private boolean mAllowSwipe;

    public CouponsAdapter(Context context, boolean allowSwipe) {
        mCoupons = new ArrayList<>();
        this.context = context;
        this.mAllowSwipe = allowSwipe;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon_small, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mCoupons == null || mCoupons.isEmpty()) return;

        Coupon item = mCoupons.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;

        // Set on every bind because holders are recycled. The close call resets a row that was
        // left swiped open before it is reused.
        viewHolder.swipeLayout.setLockDrag(!mAllowSwipe);
        viewHolder.swipeLayout.close(true);
        // Unknown color codes fall back to green in CouponColor.
        viewHolder.ticketView.setBackgroundColor(CouponColor.getColor(context, item.getColor()));
        Glide.with(context).load(CommonActions.convertLinkImage(item.getCompanyLogo())).into(viewHolder.couponImg);
        // The count is formatted into the coupon_x_quantity string resource.
        viewHolder.quantity.setText(context.getResources().getString(R.string.coupon_x_quantity, (item.getCountNumber())));
        viewHolder.discount.setText(item.getValueStr());
        viewHolder.details.setText(item.getTitle());
    }

    /**
     * When swipe is allowed, this must be set before any tap, because the click handlers call the
     * listener without a null check.
     */
    public void setOnItemClickListener(OnItemClickListener click) {
        this.listener = click;
    }

    @Override
    public int getItemCount() {
        return mCoupons == null || mCoupons.isEmpty() ? 0 : mCoupons.size();
    }

    public Coupon getItem(int position) {
        return mCoupons.get(position);
    }

    /**
     * Only the appended range is notified: with 10 rows and 5 new coupons, positions 10 to 14 are
     * reported as inserted. data must not be null.
     */
    public void addData(List<Coupon> data) {
        int size = mCoupons.size();
        mCoupons.addAll(data);
        notifyItemRangeInserted(size, data.size());
    }

    public void clearData() {
        mCoupons.clear();
        // A full refresh is used because every row is gone.
        notifyDataSetChanged();
    }

    public void deleteItem(int position) {
        // position must be in range. notifyItemRemoved shifts later rows, so their
        // getAdapterPosition values drop by one.
        mCoupons.remove(position);
        notifyItemRemoved(position);
    }

    public List<Coupon> getData() {
        // Returns the live list, so changes made through it are not announced to the RecyclerView.
        return mCoupons;
    }

    /**
     * An inner class, so the click handlers can read mAllowSwipe and listener from the adapter.
     */
    private class ViewHolder extends  RecyclerView.ViewHolder {
        ConstraintLayout couponConstraint;
        CustomTicketView ticketView;
        AppCompatImageView couponImg;
        AppCompatTextView quantity;
        AppCompatTextView discount;
        AppCompatTextView details;
        FrameLayout deleteCoupon;
        SwipeRevealLayout swipeLayout;

        public ViewHolder(View view) {
            super(view);
            couponConstraint = view.findViewById(R.id.couponConstraint);
            ticketView = view.findViewById(R.id.ticketView);
            couponImg = view.findViewById(R.id.iv_coupon_img);
            quantity = view.findViewById(R.id.tv_coupon_quantity);
            discount = view.findViewById(R.id.tv_discount_value);
            details = view.findViewById(R.id.tv_coupon_details);
            deleteCoupon = view.findViewById(R.id.layout_delete_coupon);
            swipeLayout = view.findViewById(R.id.swipeLayout);

            // Without swipe, rows get no click handlers and taps do nothing.
            if (mAllowSwipe) {
                couponConstraint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition reflects removals made since the bind. It can be
                        // RecyclerView.NO_POSITION while a row is being removed; such taps are ignored.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        listener.onClick(OPEN, getAdapterPosition());
                    }
                });

                deleteCoupon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        listener.onClick(DELETE, getAdapterPosition());
                    }
                });
            }
        }
    }
}
