/*
 * Lists tournaments for one tab, started or finished, in a RecyclerView with pull-to-refresh and
 * endless scrolling. Every load goes through callAPIByTab to the presenter, which answers with
 * showCallAPiSuccess or showCallAPiError; the isRefresh flag set just before each request decides
 * whether the result replaces the list or is appended to it. Row taps are routed by tournament
 * status to the detail screen or to the LoadDataNotifier, which the host must supply through
 * setDataLoader before the first response or tap. The static getInstance keeps one shared
 * instance.
 */
package io.ajax.nta.modules.Main.Tournament.SubTournament;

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

import io.ajax.nta.R;
import io.ajax.nta.adapter.TournamentAdapter;
import io.ajax.nta.modals.TournamentModel.Tournament;
import io.ajax.nta.modules.Main.MainActivity;
import io.ajax.nta.modules.Main.Tournament.Detail.tournament_detail.DetailFragment;
import io.ajax.nta.utils.EndlessScroll;

import java.util.ArrayList;
import java.util.List;

public class SubTournamentFragment extends Fragment implements SubTournamentContract.View {

    private int tab;
    /**
     * These values serve both as tab ids for loading and as tournament status codes when routing
     * taps.
     */
    public static final int START = 1;
    public static final int FINISH = 2;
    public static final int NOT_SET = 0;
    /**
     * Cached by getInstance: once set, later calls return this instance whatever tab they pass, so
     * getInstance(1) followed by getInstance(2) gives the tab 1 fragment both times.
     */
    private static SubTournamentFragment subTournamentFragment;
    private TournamentAdapter tournamentAdapter;
    private List<Tournament> listTournament;
    private LoadDataNotifier loadDataNotifier;
    private RecyclerView recyclerTournament;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MainActivity mActivity;
    private SubTournamentContract.Presenter mPresenter;
    /**
     * True for the first load and for pull-to-refresh, false for load-more; read when results or
     * errors arrive.
     */
    private boolean isRefresh = false;

    public static SubTournamentFragment getInstance(int tab) {
        if (subTournamentFragment == null) {
            subTournamentFragment = new SubTournamentFragment(tab);
        }
        return subTournamentFragment;
    }

    public SubTournamentFragment() {
    }

    /**
     * The tab goes into the arguments so onCreateView can read it back when the framework
     * recreates the fragment through the empty constructor.
     */
    public SubTournamentFragment(int tab) {
        this.tab = tab;
        Bundle args = new Bundle();
        args.putInt("tab", tab);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sub_tournaments, container, false);
        if (getArguments() != null) tab = getArguments().getInt("tab");
        // Created before any setPresenter call, so that method keeps this presenter.
        mPresenter = new SubTournamentPresenter(this);
        initView(view);
        setupViewAction();
        // The list is created before initRecyclerView because the adapter is built on it;
        // isRefresh is set before the first page 0 request so that its result replaces the list.
        listTournament = new ArrayList<>();
        initRecyclerView();
        isRefresh = true;
        callAPIByTab(tab, 0);
        return view;
    }

    private void initView(View view) {
        swipeRefreshLayout = view.findViewById(R.id.refresh_list_tournament);
        recyclerTournament = view.findViewById(R.id.recyclerTour);
    }

    private void setupViewAction() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads page 0 and replaces the current rows.
                isRefresh = true;
                callAPIByTab(tab, 0);
            }
        });
    }

    private void callAPIByTab(int tab, int index) {
        // Only START and FINISH send a request; any other tab value sends nothing and no callback
        // follows.
        switch (tab) {
            case START:
                mPresenter.callApiByTab(START, index);
                break;
            case FINISH:
                mPresenter.callApiByTab(FINISH, index);
                break;
            default:
                break;
        }
    }

    private void openDetailTournament(Tournament tournament, int position) {
        DetailFragment detailFragment = DetailFragment.Companion.newInstance(tournament.getId(), false);
        // The tournament, origin tag and position are stored on the activity; the rules screen
        // later reads the tournament back through getTournamentDetailScreen.
        mActivity.setTournamentDetailScreen(tournament);
        mActivity.setFragmentOpenDetailTour("SubTournamentFragment");
        mActivity.replaceFragmentAddBackStackAnimation2(detailFragment, R.id.mainPlaceholder, "FRAGMENT_DETAIL_TOURNAMENT");
        mActivity.setPositionTourSelected(position);
    }

    //region Init list tournament
    private void initRecyclerView() {
        tournamentAdapter = new TournamentAdapter(listTournament, new TournamentAdapter.TournamentOnClick() {
            @Override
            public void onClickListener(Tournament tournament, int position) {
                // Tournaments that have not started open the detail screen. Started ones open the
                // live match only when the user has checked in and has a nonzero match id, and the
                // spectator view otherwise; finished ones open the spectator view; other statuses
                // do nothing.
                switch (tournament.getStatus()) {
                    case NOT_SET:
                        openDetailTournament(tournament, position);
                        break;
                    case START:
                        if (tournament.getAlreadyCheckIn()) {
                            if (tournament.getYourMatchId() != 0)
                                loadDataNotifier.openLiveTournament((int) tournament.getYourMatchId());
                            else
                                loadDataNotifier.openSpectator(tournament.getId(), tournament.getConsole(), tournament.getStatus(), tournament.getName());
                        } else
                            loadDataNotifier.openSpectator(tournament.getId(), tournament.getConsole(), tournament.getStatus(), tournament.getName());
                        break;
                    case FINISH:
                        loadDataNotifier.openSpectator(tournament.getId(), tournament.getConsole(), tournament.getStatus(), tournament.getName());
                        break;
                    default:
                        break;
                }
            }
        });
        recyclerTournament.setAdapter(tournamentAdapter);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerTournament.setLayoutManager(layoutManager);

        // Load-more clears isRefresh so the next result is appended, and passes the scroll
        // listener's page number as the request index.
        EndlessScroll onScrollListener = new EndlessScroll(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                isRefresh = false;
                callAPIByTab(tab, page);

            }
        };
        recyclerTournament.addOnScrollListener(onScrollListener);

    }
    //endregion

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The host must be MainActivity; any other context makes this cast throw
        // ClassCastException.
        mActivity = (MainActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void showCallAPiSuccess(List<Tournament> list) {
        // On refresh the old rows are dropped first; on load-more the new page is appended after
        // them.
        if (isRefresh)
            listTournament.clear();
        listTournament.addAll(list);
        // A fresh layout manager and the layout animation are applied on every result, so the rows
        // animate in again after each load.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerTournament.setLayoutManager(layoutManager);
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(recyclerTournament.getContext(), R.anim.coupons_layout_animation);
        recyclerTournament.setLayoutAnimation(controller);
        recyclerTournament.getAdapter().notifyDataSetChanged();
        recyclerTournament.scheduleLayoutAnimation();
        tournamentAdapter.notifyDataSetChanged();
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
        // The host is notified after every successful load.
        loadDataNotifier.dataIsLoaded();
    }

    @Override
    public void showCallAPiError() {
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
        // Only a failed first load or refresh notifies the host; a failed load-more does not. An
        // empty page also lands here, so reaching the end of the list during load-more notifies
        // nothing.
        if (isRefresh)
            loadDataNotifier.dataIsLoaded();
    }

    @Override
    public void setPresenter(SubTournamentContract.Presenter presenter) {
        if (mPresenter == null) {
            this.mPresenter = presenter;
        }
    }

    /**
     * Callbacks to the host: the end of a load, and the live-match and spectator screens chosen by
     * row taps.
     */
    public interface LoadDataNotifier {
        void dataIsLoaded();

        void openLiveTournament(int matchId);

        void openSpectator(int tournamentId, int console, int toursStatus, String name);
    }

    public void setDataLoader(LoadDataNotifier loadDataNotifier) {
        this.loadDataNotifier = loadDataNotifier;
    }

}
