/*
 * Shows the user's coupons as a paged vertical list, with pull-to-refresh, endless scrolling,
 * coupon details, history and deletion. onAttach captures the host's navigation and bottom-menu
 * interfaces. onCreateView builds the views, creates a CouponsPresenter and asks it for page 0.
 * The presenter calls back show(), which appends each page, advances mPage and recomputes the
 * total coupon count. Refreshing, using a coupon from the details screen, and a successful delete
 * through the presenter all go through refreshPage, which clears the adapter and reloads from page
 * 0.
 */
package io.ajax.nta.modules.Main.Account.coupons;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;

import io.ajax.nta.R;
import io.ajax.nta.base.BaseFragment;
import io.ajax.nta.customview.TopbarCustom;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.listener.NavigationListener;
import io.ajax.nta.listener.OnlistenerViewDialogClick;
import io.ajax.nta.modals.Profile.Coupon;
import io.ajax.nta.modules.Main.Account.coupons.coupondetails.CouponDetailsFragment;
import io.ajax.nta.modules.Main.Account.coupons.history.CouponHistoryFragment;
import io.ajax.nta.modules.Main.MainMenuHandler;
import io.ajax.nta.utils.EndlessScroll;
import io.ajax.nta.utils.HandlePopup;
import io.ajax.nta.utils.ToastUtils;

import java.util.List;

public class CouponsFragment extends BaseFragment
        implements CouponsContract.View, OnItemClickListener {

    private static final String TAG = "CouponsFragment";
    /**
     * Argument key for the flag that onCreateView copies into isOpenedFromAccount. When the flag
     * is true, the bottom menu is hidden and shown again on leaving, and the back icon is shown.
     */
    private static final String SHOULD_SHOW_BACK_BUTTON = "couponsFragment_shouldShowBackButton";

    /**
     * Created in onCreateView. setPresenter may replace it, but only with a non-null value.
     */
    private CouponsContract.Presenter mPresenter;

    private TopbarCustom topbar;
    private SwipeRefreshLayout swipeContainer;
    private RecyclerView mVerticalListCoupons;
    private CouponsAdapter mAdapter;
    private View mNoCouponsView;
    private AppCompatTextView mTvTotalCoupons, mTvCouponState, mTvIndex;
    private LinearLayout mVerticalLayout;
    private ViewLoading mViewLoading;
    private NavigationListener mNavigationListener;
    private MainMenuHandler mMainMenuHandler;
    /**
     * Read by the left topbar icon. initVerticalView resets it to false, and while it is false a
     * left-icon tap closes the screen.
     */
    private boolean mCanBackToVerticalView = false;
    /**
     * mPage is the index of the next page to request. It starts at 0, show() advances it once per
     * delivered page (even an empty one), and refreshPage sets it back to 0. Every request asks
     * for 20 items.
     */
    private int mPage = 0, mDefaultPageSize = 20;
    private boolean isOpenedFromAccount;

    /**
     * The flag is stored in the arguments rather than a field, so it is still there when the
     * system recreates the fragment.
     */
    public static CouponsFragment newInstance(boolean shouldShowBackButton) {
        CouponsFragment mFragment = new CouponsFragment();
        Bundle args = new Bundle();
        args.putBoolean(SHOULD_SHOW_BACK_BUTTON, shouldShowBackButton);
        mFragment.setArguments(args);
        return mFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each listener stays null if the host activity does not implement that interface.
        if (context instanceof NavigationListener)
            mNavigationListener = (NavigationListener) context;
        if (context instanceof MainMenuHandler)
            mMainMenuHandler = (MainMenuHandler) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_coupons, container, false);

        if (getArguments() != null) {
            isOpenedFromAccount = getArguments().getBoolean(SHOULD_SHOW_BACK_BUTTON, false);
        }

        // When the flag is true, the host must implement MainMenuHandler, otherwise
        // mMainMenuHandler is null here.
        if (isOpenedFromAccount) {
            mMainMenuHandler.hideBottomMenu();
        }

        // Order matters: initView creates the loading dialog and finds the topbar and list that
        // setUpActionBar and show() use, so the first load is issued only after both have run.
        initView(rootView);
        setUpActionBar();
        mPresenter = new CouponsPresenter(this);
        mPresenter.load(mPage, mDefaultPageSize);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Done here rather than in onCreateView because getView() returns the root view only after
        // onCreateView has returned it.
        setupOnBackPressedEvent();
    }

    private void setupOnBackPressedEvent() {
        // The root view must be focusable and focused to receive key events through the listener
        // below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                Log.i(TAG, "Key code: " + keyCode + " back code: " + KeyEvent.KEYCODE_BACK);

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (isOpenedFromAccount) {
                        mMainMenuHandler.showBottomMenu();
                    }
                }

                // Returning false leaves the key event unconsumed, so the activity still performs
                // its normal back handling after the menu is restored.
                return false;
            }
        });
    }

    /**
     * Keeps the current vertical layout manager and replays the item animation. The animation is set,
     * then every item is rebound, then the animation is scheduled, so it covers the whole list.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();

        // The cast relies on initView having installed a LinearLayoutManager, and the same manager
        // is set back on the list.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context,
                R.anim.coupons_layout_animation);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    private void initView(View rootView) {
        // The loading dialog is created and shown before any view lookup, so it covers the time
        // until the first page arrives.
        mViewLoading = new ViewLoading(getActivity());
        showLoading();

        topbar = rootView.findViewById(R.id.topbar);
        swipeContainer = rootView.findViewById(R.id.swipeContainer);
        mVerticalListCoupons = rootView.findViewById(R.id.rv_coupons_list);
        mTvTotalCoupons = rootView.findViewById(R.id.tv_total_coupon);
        mTvCouponState = rootView.findViewById(R.id.tv_coupon_state);
        mTvIndex = rootView.findViewById(R.id.tv_index);
        mVerticalLayout = rootView.findViewById(R.id.layout_vertical_view);

        initVerticalView();

        mVerticalListCoupons.setLayoutManager(new LinearLayoutManager(
                mVerticalListCoupons.getContext(), LinearLayoutManager.VERTICAL, false));

        // This adapter instance receives every page through addData and is cleared by refreshPage.
        mAdapter = new CouponsAdapter(getContext(), true);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;

        mVerticalListCoupons.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshPage();
            }
        });

        // onLoadMore ignores its page argument and requests mPage instead, so the page index is
        // owned by show() and refreshPage.
        EndlessScroll endlessScroll = new EndlessScroll(mVerticalListCoupons.getLayoutManager()) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                mPresenter.load(mPage, mDefaultPageSize);
            }
        };

        mVerticalListCoupons.addOnScrollListener(endlessScroll);

        mNoCouponsView = rootView.findViewById(R.id.noCouponsView);
    }

    private void setUpActionBar() {
        topbar.setTitle(getString(R.string.coupons_title));
        // The back icon is visible only when the screen was opened with the flag set, and the
        // history icon is always visible.
        topbar.showLeftIcon(isOpenedFromAccount);
        topbar.showRightIcon(true);

        if (isOpenedFromAccount) {
            topbar.showLeftIcon(true);
        }

        topbar.setImageLeftIcon(R.drawable.back);
        topbar.setImageRightIcon(R.drawable.ic_history);

        topbar.setDelegate(new TopbarCustom.ITopbarCustom() {
            @Override
            public void onClickLeftImage() {
                // While the flag is false, the tap restores the bottom menu (if it was hidden) and
                // then closes the screen through the activity's back handling.
                if (mCanBackToVerticalView) {
                    initVerticalView();
                } else {
                    if (isOpenedFromAccount) {
                        mMainMenuHandler.showBottomMenu();
                    }
                    finish();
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

    private void finish() {
        // The null check covers a fragment that is no longer attached to an activity.
        if (getActivity() != null) getActivity().onBackPressed();
    }

    @Override
    public void setPresenter(CouponsContract.Presenter presenter) {
        // A null presenter is ignored, so the one created in onCreateView is kept.
        if (presenter != null) {
            this.mPresenter = presenter;
        }
    }

    @Override
    public void show(List<Coupon> list) {
        // Hide the loading indicator
        hideLoading();

        // The count is taken before addData, so the list becomes visible if either the new page or
        // the existing items are non-empty. An empty first page leaves it INVISIBLE.
        mVerticalListCoupons.setVisibility(list.size() + mAdapter.getItemCount() > 0 ? View.VISIBLE : View.INVISIBLE);

        // Add list of coupons to the adapter
        mAdapter.addData(list);

        runLayoutAnimation(mVerticalListCoupons);

        // Increase the page for future scroll down
        mPage++;

        // Initializing the total coupons view
        int totalCouponCount = 0;
        // The total is the sum of getCountNumber over all loaded items, not the number of rows.
        // For example, rows with counts 2 and 3 give 5.
        if (mAdapter.getData() != null && !mAdapter.getData().isEmpty()) {
            for (Coupon coupon : mAdapter.getData()) {
                totalCouponCount += coupon.getCountNumber();
            }
        }
        // A list whose rows all have a count of 0 is treated as empty, so the no-coupons view
        // appears.
        boolean isCouponListEmpty = (totalCouponCount == 0);

        // Hide the total coupon view if the coupon list is empty
        mTvTotalCoupons.setVisibility(isCouponListEmpty ? View.GONE : View.VISIBLE);
        mNoCouponsView.setVisibility(isCouponListEmpty ? View.VISIBLE : View.GONE);

        if (!isCouponListEmpty) {
            initVerticalView();
            // The total selects the plural form and also fills the placeholder, for example 5
            // gives the plural form for 5.
            String couponCountStr = getResources().getQuantityString(R.plurals.coupon_count,
                    totalCouponCount, totalCouponCount);
            mTvTotalCoupons.setText(couponCountStr);
        }
    }

    @Override
    public void onClick(int type, int pos) {
        // OPEN shows the coupon's details. DELETE starts deletion.
        if (type == CouponsAdapter.OPEN) {
            Coupon coupon = mAdapter.getItem(pos);
            showCouponDetails(coupon);
        } else if (type == CouponsAdapter.DELETE) {
            // A single coupon goes straight to confirmation. For a stack, the user first picks
            // whether to delete all of it or just one.
            int count = mAdapter.getItem(pos).getCountNumber();
            if (count == 1) {
                initConfirmationPopup(pos, false);
            } else {
                HandlePopup.showMultipleChoicesPopup(getActivity(),
                        getResources()
                                .getQuantityString(R.plurals.dialog_delete_coupon_title, count, count),
                        getResources()
                                .getQuantityString(R.plurals.dialog_delete_coupon_msg, count, count),
                        getResources().getString(R.string.dialog_delete_all_coupons),
                        getResources().getString(R.string.dialog_delete_one_coupon),
                        new OnlistenerViewDialogClick() {
                            @Override
                            public void onOk(Object object) {
                                // The choice whose callback is onOk leads to a confirmation for
                                // deleting the whole stack.
                                initConfirmationPopup(pos, true);
                            }

                            @Override
                            public void onClose(Object object, Dialog dialog) {
                                // Closing the choice dialog through onClose leads to a
                                // confirmation for deleting one coupon.
                                initConfirmationPopup(pos, false);
                            }
                        });
            }
        }
    }

    private void initVerticalView() {
        mCanBackToVerticalView = false;

        // Display the coupons in vertical view
        mVerticalLayout.setVisibility(View.VISIBLE);
    }

    private void showCouponHistory() {
        if (mNavigationListener != null) {
            // The second argument, 106, is passed through to the navigation listener unchanged.
            mNavigationListener.appendFragment(CouponHistoryFragment.newInstance(), 106);
        }
    }

    private void showCouponDetails(Coupon coupon) {
        if (mNavigationListener != null) {
            CouponDetailsFragment fragment = (CouponDetailsFragment) CouponDetailsFragment
                    .newInstance(coupon);
            fragment.setNotifier(new CouponDetailsFragment.CouponNotifier() {
                @Override
                public void notifyAdapterAboutChanges() {
                    // Called back by the details screen after a coupon is used. The list is
                    // reloaded so that counts reflect the change.
                    ToastUtils.showToast(getContext(), getResources()
                            .getString(R.string.coupon_was_used_successfully), 0);
                    refreshPage();
                }
            });
            mNavigationListener.appendFragment(
                    fragment,
                    107);
        }
    }

    @Override
    public void refreshPage() {
        // The swipe spinner is stopped at once, and the loading dialog shows progress until show()
        // hides it.
        swipeContainer.setRefreshing(false);
        showLoading();
        mAdapter.clearData();
        // The adapter is cleared and the page reset together, so the reload starts from page 0 on
        // an empty list.
        mPage = 0;
        mPresenter.load(mPage, mDefaultPageSize);
    }

    private void initConfirmationPopup(final int pos, final boolean isDeletedAll) {
        int quantity = 1;
        if (isDeletedAll) {
            // Deleting all uses the stack's count in the title and message, for example 3 coupons
            // instead of 1.
            quantity = mAdapter.getItem(pos).getCountNumber();
        }
        HandlePopup.showMultipleChoicesPopup(getActivity(),
                getResources().getQuantityString(R.plurals.dialog_delete_coupon_title, quantity, quantity),
                getResources().getQuantityString(R.plurals.dialog_delete_coupon_msg, quantity, quantity),
                getResources().getString(R.string.yes),
                getResources().getString(R.string.no),
                new OnlistenerViewDialogClick() {
                    @Override
                    public void onOk(Object object) {
                        // The coupon id is read from the adapter at confirmation time. On success,
                        // the presenter calls refreshPage.
                        mPresenter.deleteCoupon(mAdapter.getData().get(pos).getUserCouponId(), isDeletedAll);
                    }

                    @Override
                    public void onClose(Object object, Dialog dialog) {

                    }
                });
    }

    @Override
    public void showLoading() {
        mViewLoading.showDialog();
    }

    @Override
    public void hideLoading() {
        mViewLoading.hideDialog();
    }

}
