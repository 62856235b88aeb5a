/*
 * Shows the user's coupon history as a paged list, with a total count and a delete-all action. The
 * fragment keeps the page counter mPage: the first load and each endless-scroll load request page
 * mPage, and showHistory advances it as each page arrives. Pull-to-refresh and a successful delete
 * empty the adapter and reset the counter to 0. The presenter drives the loading dialog, the
 * empty-history message and deletion through the view methods here.
 */
package io.ajax.nta.modules.Main.Account.coupons.history;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import io.ajax.nta.R;
import io.ajax.nta.base.BaseFragment;
import io.ajax.nta.customview.TopbarCustom;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.listener.OnlistenerViewDialogClick;
import io.ajax.nta.modals.Profile.Coupon;
import io.ajax.nta.modules.Main.Account.coupons.CouponsAdapter;
import io.ajax.nta.modules.Main.MainMenuHandler;
import io.ajax.nta.utils.EndlessScroll;
import io.ajax.nta.utils.HandlePopup;

import java.util.List;

public class CouponHistoryFragment
        extends BaseFragment
        implements CouponHistoryContract.View, AdapterView.OnItemClickListener {

    private TopbarCustom topbar;
    private RecyclerView mVerticalListCoupons;
    private CouponHistoryContract.Presenter mPresenter;
    private CouponsAdapter mAdapter;
    /**
     * Index of the next page to request; it is advanced in showHistory and reset to 0 by refresh
     * and by deletion.
     */
    private int mPage = 0;
    private int mDefaultPageSize = 20;
    private SwipeRefreshLayout swipeContainer;
    private ViewLoading mViewLoading;
    private AppCompatTextView mTvTotalCoupons;
    private MainMenuHandler mainMenuHandler;
    private LinearLayout noCouponView;

    /**
     * The host must implement MainMenuHandler, since otherwise this cast throws
     * ClassCastException; the bottom menu is hidden while this screen is shown.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainMenuHandler = (MainMenuHandler) context;
        mainMenuHandler.hideBottomMenu();
    }

    public static CouponHistoryFragment newInstance() {
        CouponHistoryFragment fragment = new CouponHistoryFragment();
        Bundle args = new Bundle();
        // No arguments are needed, so the bundle stays empty.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupons_history, container, false);
        // initView must come first, because setUpActionBar uses the topbar it finds.
        initView(view);
        setUpActionBar();
        mPresenter = new CouponHistoryPresenter(this);
        // First page request, with mPage still 0 for a new fragment.
        mPresenter.getHistory(mPage, mDefaultPageSize);
        return view;
    }

    private void initView(View view) {
        mViewLoading = new ViewLoading(getActivity());
        // The dialog is shown before the presenter exists; getHistory shows it again and its
        // callbacks hide it.
        showLoading();
        topbar = view.findViewById(R.id.home_top_bar);
        swipeContainer = view.findViewById(R.id.swipeContainer);
        mTvTotalCoupons = view.findViewById(R.id.tv_total_coupon);
        noCouponView = view.findViewById(R.id.noCouponsView);
        mVerticalListCoupons = view.findViewById(R.id.rv_coupons_list);
        mVerticalListCoupons.setLayoutManager(new LinearLayoutManager(mVerticalListCoupons.getContext(),
                LinearLayoutManager.VERTICAL, false));

        mAdapter = new CouponsAdapter(getContext(), false);

        mVerticalListCoupons.setAdapter(mAdapter);

        swipeContainer.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The swipe spinner is stopped at once, and the loading dialog shown by
                        // getHistory covers the request instead.
                        swipeContainer.setRefreshing(false);
                        // The list is emptied and the counter reset, so the reload starts from
                        // page 0 and showHistory totals from scratch.
                        mAdapter.clearData();
                        mPage = 0;
                        mPresenter.getHistory(
                                mPage, mDefaultPageSize);
                    }
                });

        EndlessScroll scroll = new EndlessScroll(mVerticalListCoupons.getLayoutManager()) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                mPresenter.getHistory(
                        mPage, mDefaultPageSize);
            }
        };

        mVerticalListCoupons.addOnScrollListener(scroll);
    }

    void setUpActionBar() {
        topbar.setTitle(getString(R.string.coupons_history_title));
        topbar.showLeftIcon(true);
        topbar.showRightIcon(false);
        topbar.setImageLeftIcon(R.drawable.back);
        // The right icon is the delete-history action; it stays hidden until showHistory finds a
        // total above zero.
        topbar.setImageRightIcon(R.drawable.ic_delete_circular);
        topbar.setDelegate(new TopbarCustom.ITopbarCustom() {
            @Override
            public void onClickLeftImage() {
                if (getFragmentManager() != null) {
                    // Restores the bottom menu that onAttach hid, then leaves.
                    mainMenuHandler.showBottomMenu();
                    getFragmentManager().popBackStack();
                }
            }

            @Override
            public void onClickRightImage() {
                // The confirmation appears only while the adapter holds coupons; otherwise the
                // icon is just hidden.
                if (mAdapter.getData() != null
                        && !mAdapter.getData().isEmpty()) {
                    HandlePopup.showMultipleChoicesPopup(getActivity(),
                            getResources().getString(R.string.dialog_clear_history_title),
                            getResources().getString(R.string.dialog_clear_history_msg),
                            getResources().getString(R.string.yes),
                            getResources().getString(R.string.no),
                            new OnlistenerViewDialogClick() {
                        @Override
                        public void onOk(Object o) {
                            // onDeleteSuccess clears the list once the repository confirms.
                            mPresenter.clearHistory();
                        }

                        @Override
                        public void onClose(Object o, Dialog d) {

                        }
                    });
                } else {
                    topbar.showRightIcon(false);
                }
            }

            @Override
            public void onClickRightTextView() {

            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void setPresenter(CouponHistoryContract.Presenter presenter) {
        // A null presenter is ignored, so the current one is kept.
        if (presenter != null) {
            mPresenter = presenter;
        }
    }

    /**
     * Sums getCountNumber over the coupons already listed and the incoming page, so the total
     * counts units rather than rows. For example, two listed coupons with counts 2 and 3 plus one
     * new coupon with count 1 give 6, and the delete icon is shown.
     */
    @Override
    public void showHistory(List<Coupon> couponList) {
        // Advances even for an empty page, so after page 0 arrives the next load asks for page 1.
        mPage++;
        int totalNumberOfCoupons = 0;
        if (mAdapter.getData() != null && !mAdapter.getData().isEmpty()) {
            for (Coupon coupon : mAdapter.getData()) {
                totalNumberOfCoupons += coupon.getCountNumber();
            }
        }
        // The incoming page is not in the adapter yet, so count it too
        if (couponList != null) {
            for (Coupon coupon : couponList) {
                totalNumberOfCoupons += coupon.getCountNumber();
            }
        }

        if(totalNumberOfCoupons == 0){
            topbar.showRightIcon(false);
        } else {
            topbar.showRightIcon(true);
        }

        // Both the plural form and the number shown come from the total.
        mTvTotalCoupons.setText(getResources().getQuantityString(R.plurals.coupon_count,
                totalNumberOfCoupons,
                totalNumberOfCoupons));

        mAdapter.addData(couponList);
    }

    @Override
    public void hideLoading() {
        mViewLoading.hideDialog();
    }

    @Override
    public void showLoading() {
        mViewLoading.showDialog();
    }

    @Override
    public void showNoHistoryMessage() {
        // The empty message and the total replace each other.
        noCouponView.setVisibility(View.VISIBLE);
        mTvTotalCoupons.setVisibility(View.GONE);
    }

    @Override
    public void hideNoHistoryMessage() {
        noCouponView.setVisibility(View.GONE);
        mTvTotalCoupons.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDeleteSuccess() {
        // Resets to the state of an empty history: no rows, a zero total, the delete icon hidden
        // and the next load from page 0. The empty message itself is not shown here.
        mAdapter.clearData();
        mTvTotalCoupons.setText(getResources().getQuantityString(R.plurals.coupon_count, 0, 0));
        topbar.showRightIcon(false);
        mPage = 0;
    }
}
