/*
 * Shows one coupon's details and lets the user redeem it when it is neither expired nor used. The
 * coupon arrives as a Gson JSON string in the fragment arguments and is rebuilt in onCreateView
 * before any view is filled. A tap on redeem asks for confirmation, then the presenter calls the
 * repository and answers through showLoading, hideLoading, redeemSuccess or redeemError. On
 * success the fragment tells an optional CouponNotifier, leaves through the activity's back
 * handling and shows the bottom menu that onAttach hid.
 */
package io.ajax.nta.modules.Main.Account.coupons.coupondetails;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import io.ajax.nta.R;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.base.BaseFragment;
import io.ajax.nta.customview.TopbarCustom;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.listener.NavigationListener;
import io.ajax.nta.listener.OnlistenerViewDialogClick;
import io.ajax.nta.modals.Profile.Coupon;
import io.ajax.nta.modules.Main.Account.coupons.CouponColor;
import io.ajax.nta.modules.Main.Account.coupons.history.CouponHistoryFragment;
import io.ajax.nta.modules.Main.MainMenuHandler;
import io.ajax.nta.utils.CommonActions;
import io.ajax.nta.utils.ConvertDateTime;
import io.ajax.nta.utils.HandlePopup;

public class CouponDetailsFragment extends BaseFragment implements CouponDetailsContract.View {

    /**
     * Argument key under which newInstance stores the coupon JSON and parseArguments reads it
     * back.
     */
    private static final String COUPON_JSON_STRING_KEY = "CouponDetailsFragment.COUPON_JSON_STRING_KEY";

    private ImageView productImageView;
    private AppCompatTextView tvExpDate;
    private AppCompatTextView tvQuantity;
    private AppCompatTextView description;
    private AppCompatTextView tvDiscount;
    private AppCompatTextView tvDetails;
    private AppCompatImageView couponImg;
    private ConstraintLayout ticket;
    private MainMenuHandler mMainMenuHandler;
    private TopbarCustom topbar;
    private NavigationListener mNavigationListener;

    private Coupon mCoupon;
    private CouponDetailsContract.Presenter mPresenter;
    private ViewLoading mViewLoading;
    private AppCompatTextView mBtnRedeem;

    private AppCompatTextView mTvCouponState;
    private CouponNotifier couponNotifier;

    /**
     * The coupon is serialized with Gson so it can travel in the Bundle as a plain string.
     */
    public static Fragment newInstance(Coupon coupon) {
        String couponJsonString = new Gson().toJson(coupon, Coupon.class);
        Bundle args = new Bundle();
        args.putString(COUPON_JSON_STRING_KEY, couponJsonString);

        Fragment fragment = new CouponDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon_details, container, false);
        // Runs before initViews, which fills every field from mCoupon.
        parseArguments();
        mPresenter = new CouponDetailsPresenter(this);
        initViews(view);
        // Needs topbar, which initViews looks up.
        setUpActionBar();
        // The state label and redeem button are set up only when a coupon was parsed.
        if (mCoupon != null) {
            checkCouponValidity(mCoupon);
        }
        return view;
    }

    private void setUpActionBar() {
        topbar.setTitle(getString(R.string.coupons_title));
        topbar.showLeftIcon(true);
        topbar.showRightIcon(false);
        topbar.setImageLeftIcon(R.drawable.back);
        // The history image is set on the right icon, but that icon is hidden by the call above.
        topbar.setImageRightIcon(R.drawable.ic_history);
        topbar.setDelegate(new TopbarCustom.ITopbarCustom() {
            @Override
            public void onClickLeftImage() {
                // Leaving restores the bottom menu that onAttach hid, when the host handles the
                // menu.
                finish();
                if (mMainMenuHandler != null) {
                    mMainMenuHandler.showBottomMenu();
                }
            }

            @Override
            public void onClickRightImage() {
                showCouponHistory();
            }

            @Override
            public void onClickRightTextView() {

            }
        });
    }

    /**
     * Leaves by going through the activity's back handling, and does nothing once the fragment is
     * detached.
     */
    private void finish() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    private void initViews(View v) {

        if (getActivity() != null) {
            // The loading dialog needs an activity, so it is only created while the fragment is
            // attached.
            mViewLoading = new ViewLoading(getActivity());
        }

        topbar = v.findViewById(R.id.home_top_bar);
        couponImg = v.findViewById(R.id.iv_logo_img);
        productImageView = v.findViewById(R.id.prod_image_view);
        tvExpDate = v.findViewById(R.id.tv_exp_date);
        tvQuantity = v.findViewById(R.id.tv_quantity);
        tvDiscount = v.findViewById(R.id.tv_discount_value);
        tvDetails = v.findViewById(R.id.tv_coupon_details);
        description = v.findViewById(R.id.tv_coupon_description);
        mBtnRedeem = v.findViewById(R.id.tv_redeem);
        mTvCouponState = v.findViewById(R.id.tv_coupon_state);
        ticket = v.findViewById(R.id.coupon_background);
        // The ticket background colour is derived from the coupon's colour value by CouponColor.
        ticket.setBackgroundColor(CouponColor.getColor(ticket.getContext(), mCoupon.getColor()));

        // Logo and product links go through CommonActions.convertLinkImage before Glide loads
        // them, scaled to fit the view.
        Glide.with(couponImg.getContext())
                .load(CommonActions.convertLinkImage(mCoupon.getCompanyLogo()))
                .apply(RequestOptions.fitCenterTransform())
                .into(couponImg);

        Glide.with(productImageView.getContext())
                .load(CommonActions.convertLinkImage(mCoupon.getImgUrl()))
                .apply(RequestOptions.fitCenterTransform())
                .into(productImageView);

        tvQuantity.setText(tvQuantity.getContext().getResources()
                .getString(R.string.coupon_x_quantity, mCoupon.getCountNumber()));
        tvDiscount.setText(mCoupon.getValueStr());
        tvDetails.setText(mCoupon.getTitle());
        // The expiry is parsed with the pattern yyyy-MM-dd'T'HH:mm:ss'Z' and reformatted as day,
        // full month name and year before it fills the coupon_exp_date string.
        tvExpDate.setText(tvExpDate.getContext().getResources()
                .getString(R.string.coupon_exp_date,
                        ConvertDateTime.convertTime(
                                mCoupon.getExpireDateTime(),
                                "yyyy-MM-dd'T'HH:mm:ss'Z'",
                                "dd MMMM yyyy")));
        description.setText(mCoupon.getDescription());

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each host capability is optional: without NavigationListener the history cannot be
        // opened, and without MainMenuHandler the bottom menu is left alone.
        if (context instanceof NavigationListener) {
            mNavigationListener = (NavigationListener) context;
        }
        if (context instanceof MainMenuHandler) {
            mMainMenuHandler = (MainMenuHandler) context;
            // The menu stays hidden while this screen is attached, and back navigation and a
            // successful redeem show it again.
            mMainMenuHandler.hideBottomMenu();
        }
    }

    private void showCouponHistory() {
        // The history screen is appended through the host, so with no NavigationListener the tap
        // does nothing.
        if (mNavigationListener != null) {
            mNavigationListener.appendFragment(
                    CouponHistoryFragment.newInstance(),
                    106);
        }
    }

    private void parseArguments() {
        // With no arguments mCoupon stays null.
        if (getArguments() != null) {
            String couponJsonString = getArguments().getString(COUPON_JSON_STRING_KEY);
            mCoupon = new Gson().fromJson(couponJsonString, Coupon.class);
        }
    }

    /**
     * Replaces the presenter that onCreateView created.
     */
    @Override
    public void setPresenter(CouponDetailsContract.Presenter presenter) {
        mPresenter = presenter;
    }

    private void checkCouponValidity(final Coupon coupon) {
        // Starts from the blocked state, with the label shown and the redeem button hidden.
        mTvCouponState.setVisibility(View.VISIBLE);
        mBtnRedeem.setVisibility(View.GONE);
        // Expiry is checked first, so a coupon that is both expired and used shows the expired
        // text.
        if (coupon.isExpired()) {
            mTvCouponState.setText(getResources().getString(R.string.coupon_expired));
        } else if (coupon.getUsed()) {
            mTvCouponState.setText(getResources().getString(R.string.coupon_used));
        } else {
            // Only a coupon that is neither expired nor used reaches here and gets the redeem
            // button.
            mTvCouponState.setVisibility(View.GONE);
            mBtnRedeem.setVisibility(View.VISIBLE);
            mBtnRedeem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Redeem asks for confirmation first; only the yes choice (onOk) calls the
                    // presenter, and closing does nothing.
                    HandlePopup.showMultipleChoicesPopup(getActivity(),
                            getResources().getString(R.string.dialog_redeem_coupon_title),
                            getResources().getString(R.string.dialog_redeem_coupon_msg),
                            getResources().getString(R.string.yes),
                            getResources().getString(R.string.no),
                            new OnlistenerViewDialogClick() {
                                @Override
                                public void onOk(Object o) {
                                    // The presenter redeems the user coupon id of the coupon
                                    // passed into checkCouponValidity.
                                    mPresenter.redeemCoupon(coupon.getUserCouponId());
                                }

                                @Override
                                public void onClose(Object o, Dialog d) {
                                }
                            });
                }
            });
        }
    }

    @Override
    public void showLoading() {
        // Called by the presenter around the redeem request.
        mViewLoading.showDialog();
    }

    @Override
    public void hideLoading() {
        mViewLoading.hideDialog();
    }

    /**
     * Lets the screen that opened this one refresh its list after a successful redeem; it is set
     * through setNotifier.
     */
    public interface CouponNotifier {
        void notifyAdapterAboutChanges();
    }

    @Override
    public void redeemSuccess() {
        // The notifier is told before the fragment leaves, and without a notifier the screen still
        // closes.
        if (couponNotifier != null) {
            couponNotifier.notifyAdapterAboutChanges();
        }
        finish();
        if (mMainMenuHandler != null) {
            mMainMenuHandler.showBottomMenu();
        }
    }

    @Override
    public void redeemError(ErrorMessage error) {
        // Hands the error to CommonActions for display, and the fragment stays as it was.
        CommonActions.showErrorCallApi(getContext(), error);
    }

    /**
     * Until this is called, redeemSuccess only closes the screen.
     */
    public void setNotifier(CouponNotifier couponNotifier) {
        this.couponNotifier = couponNotifier;
    }
}
