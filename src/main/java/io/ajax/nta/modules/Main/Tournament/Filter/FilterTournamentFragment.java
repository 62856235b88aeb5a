/*
 * Lists tournaments matching the search text and console id from its arguments. It loads page 0
 * when the view is built or the list is swiped to refresh, and loads further pages as
 * EndlessScroll reaches the end. The isRefresh flag, set just before each request, tells the
 * success callback whether to replace or append, and tells the error callback whether to show the
 * empty-state text. Tapping a tournament goes through the hosting MainActivity: to the spectator
 * screen for status 2, otherwise to the detail screen.
 */
package io.ajax.nta.modules.Main.Tournament.Filter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;

import io.ajax.nta.R;
import io.ajax.nta.adapter.TournamentAdapter;
import io.ajax.nta.customview.TopbarCustom;
import io.ajax.nta.modals.TournamentModel.Tournament;
import io.ajax.nta.modals.TournamentModel.TournamentRegionData;
import io.ajax.nta.modules.Main.MainActivity;
import io.ajax.nta.modules.Main.Tournament.Detail.tournament_detail.DetailFragment;
import io.ajax.nta.modules.Main.Tournament.TournamentFragment;
import io.ajax.nta.utils.EndlessScroll;

import java.util.ArrayList;
import java.util.List;

public class FilterTournamentFragment extends Fragment implements FilterTournamentContract.View {
    private RecyclerView recyclerFilterTournament;
    private String keySearch = "";
    private int consoleId;
    private static FilterTournamentFragment filterTournamentFragment;
    private FilterTournamentContract.Presenter mPresenter;
    private TopbarCustom topbar;
    private TournamentAdapter tournamentAdapter;
    private List<Tournament> listTournament;
    private MainActivity mActivity;
    private TextView textNoTournament;
    private boolean isRefresh = false;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The static field is set on the first call and never cleared here, so every later call
     * returns the same fragment.
     */
    public static FilterTournamentFragment newInstance() {
        if (filterTournamentFragment == null) {
            filterTournamentFragment = new FilterTournamentFragment();
        }
        return filterTournamentFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter_tournament, container, false);
        mPresenter = new FilterTournamentPresenter(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments the defaults stay, an empty text and console id 0. If a key is
            // missing from the arguments, Bundle gives null for the text and 0 for the id.
            keySearch = bundle.getString("keySearch");
            consoleId = bundle.getInt("consoleId");
        }
        recyclerFilterTournament = view.findViewById(R.id.recyclerTournament);
        topbar = view.findViewById(R.id.topbar);
        textNoTournament = view.findViewById(R.id.textNoTournament);
        swipeRefreshLayout = view.findViewById(R.id.refresh_list_tournament);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerFilterTournament.setLayoutManager(layoutManager);
        // Marks the first request as a refresh so its results replace the list instead of being
        // appended.
        isRefresh = true;
        mPresenter.getListFilterTournament(keySearch, consoleId, 0);
        listTournament = new ArrayList<>();
        refreshListTournament();
        initRecyclerView();
        setUpActionBar();
        return view;
    }
    private void initRecyclerView() {
        tournamentAdapter = new TournamentAdapter(listTournament, new TournamentAdapter.TournamentOnClick() {
            @Override
            public void onClickListener(Tournament f, final int position) {
                // Status 2: tournament already running, open the spectator view
                if (f.getStatus() == 2) {
                    mActivity.openSpectatorFragment(f.getId(), f.getConsole(), f.getStatus(), f.getName());
                } else {
                    DetailFragment detailFragment = DetailFragment.Companion.newInstance(f.getId(), false);
                    // The host records the chosen tournament, which screen opened it, and its
                    // position, around the replace that puts the detail screen on the back stack.
                    mActivity.setTournamentDetailScreen(f);
                    mActivity.setFragmentOpenDetailTour("SubTournamentFragment");
                    mActivity.replaceFragmentAddBackStackAnimation2(detailFragment, R.id.mainPlaceholder, "FRAGMENT_DETAIL_TOURNAMENT");
                    mActivity.setPositionTourSelected(position);
                }
            }
        });
        recyclerFilterTournament.setAdapter(tournamentAdapter);
        // This second layout manager replaces the one set in onCreateView. EndlessScroll watches
        // this one, and the success callback reuses whatever manager is installed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerFilterTournament.setLayoutManager(layoutManager);
        EndlessScroll scrollListener = new EndlessScroll(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // A scrolled-in page is appended, and an empty or failed page leaves the
                // empty-state text hidden.
                isRefresh = false;
                mPresenter.getListFilterTournament(keySearch, consoleId, page);
            }
        };
        recyclerFilterTournament.addOnScrollListener(scrollListener);
    }

    private void refreshListTournament() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh goes back to page 0 and replaces the list once results arrive.
                isRefresh = true;
                mPresenter.getListFilterTournament(keySearch, consoleId, 0);
            }
        });
    }
    private void setUpActionBar() {
        topbar.setTitle(getString(R.string.tournament_screen));
        topbar.showLeftIcon(true);
        topbar.showRightIcon(false);
        topbar.setImageLeftIcon(R.drawable.back);
        topbar.setDelegate(new TopbarCustom.ITopbarCustom() {
            @Override
            public void onClickLeftImage() {
                // Back goes to the tournament screen by replacing this fragment without a
                // back-stack entry, rather than popping.
                TournamentFragment tournamentFragment = TournamentFragment.newInstance();
                mActivity.replaceFragmentNotAddBackStack(tournamentFragment, R.id.mainPlaceholder);
            }

            @Override
            public void onClickRightImage() {

            }

            @Override
            public void onClickRightTextView() {

            }
        });
    }

    @Override
    public void getListFlterTournamentSuccess(List<Tournament> listTournament) {
        // With 40 shown, a refresh returning 20 leaves 20, while a load-more returning 20 gives
        // 60.
        if (isRefresh) {
            this.listTournament.clear();
        }
        this.listTournament.addAll(listTournament);
        // Any successful load hides the empty-state text.
        textNoTournament.setVisibility(View.GONE);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // The existing layout manager is kept and the layout animation replayed every time results
        // arrive, including appended pages.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerFilterTournament.getLayoutManager();
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerFilterTournament.setLayoutManager(layoutManager);
        LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(recyclerFilterTournament.getContext(), R.anim.coupons_layout_animation);
        recyclerFilterTournament.setLayoutAnimation(animationController);
        // The recycler's adapter is tournamentAdapter, installed in initRecyclerView, so both
        // notifies reach the same adapter.
        recyclerFilterTournament.getAdapter().notifyDataSetChanged();
        recyclerFilterTournament.scheduleLayoutAnimation();
        tournamentAdapter.notifyDataSetChanged();
    }

    @Override
    public void getListFlterTournamentError() {
        // Shown for empty results and failed requests of a first page; an empty later page keeps
        // the results as they are. A later successful load hides it again.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (isRefresh) {
            textNoTournament.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setPresenter(FilterTournamentContract.Presenter presenter) {
        if (mPresenter == null) {
            mPresenter = presenter;
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity, or this cast throws ClassCastException; the click and
        // back handlers call it through mActivity.
        mActivity = (MainActivity) context;
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void getRegionDataSuccess(List<TournamentRegionData> listRegion) {

    }
}
