/*
 * Shows one tab's people as a paged, refreshable list. The tab id comes from the constructor and
 * is restored from the arguments in onCreateView. onActivityCreated then requests page 0, sets up
 * a vertical list whose EndlessScroll requests later pages, builds the adapter and hooks up
 * pull-to-refresh. Every reply appends to listAjaxTeam, which the adapter shares, and a refresh
 * clears that list first. Tapping a person opens DetailPeopleActivity with a shared-element
 * transition.
 */
package io.ajax.nta.modules.Main.CenterMenu.AjaxTeamMenu;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import io.ajax.nta.R;
import io.ajax.nta.adapter.AjaxTeamAdapter;
import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.SettingRepository;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.modals.AjaxTeamModel.AjaxTeam;
import io.ajax.nta.modals.AjaxTeamModel.AjaxTeamReponse;
import io.ajax.nta.utils.EndlessScroll;
import io.ajax.nta.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SubAjaxTeamFragment extends Fragment {

    private RecyclerView recyclerAjaxTeam;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Tab 1 is the default when the fragment is created through the empty constructor without
     * arguments.
     */
    private int tab = 1;
    /**
     * The adapter is given this same list, so replies change its data in place and
     * notifyDataSetChanged redraws it.
     */
    private List<AjaxTeam> listAjaxTeam = new ArrayList<>();
    private AjaxTeamAdapter ajaxTeamAdapter;
    /**
     * Reused on every click to hold the tapped row's on-screen bounds.
     */
    private Rect viewRect = new Rect();
    private ViewLoading viewLoading;


    public SubAjaxTeamFragment() {
    }

    public SubAjaxTeamFragment(int tab) {
        this.tab = tab;
        // Kept in the arguments, which the system hands back when it recreates the fragment.
        Bundle args = new Bundle();
        args.putInt("tab", tab);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The argument wins over the field, so a fragment the system recreates through the empty
        // constructor still gets its tab. With no arguments, the field keeps its value.
        if (getArguments() != null) tab = getArguments().getInt("tab", tab);
        View view = inflater.inflate(R.layout.fragment_sub_ajax_team, container, false);
        recyclerAjaxTeam = view.findViewById(R.id.recycler_ajax_team);
        swipeRefreshLayout = view.findViewById(R.id.refresh_list_ajax_team);
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewLoading = new ViewLoading(getActivity());
        // The first page is requested without clearing. Later pages come from the scroll listener
        // below.
        callAPIByTab(tab, 0, false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerAjaxTeam.setLayoutManager(linearLayoutManager);
        // EndlessScroll calls onLoadMore with a page number as the list scrolls, and that number
        // is passed straight to the request for the same tab.
        EndlessScroll endlessScroll = new EndlessScroll(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                callAPIByTab(tab, page, false);
            }
        };
        recyclerAjaxTeam.addOnScrollListener(endlessScroll);
        initRecyclerView();
        refreshListAjaxTeam();
    }

    private void refreshListAjaxTeam() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh asks for page 0 with isClear true. The old rows stay visible until the
                // reply arrives and clears them.
                callAPIByTab(tab, 0, true);
            }
        });

    }

    private void initRecyclerView() {
        // Columns per tab: tab 1 gives 1, tab 2 gives 2 and any other tab gives 3. For tab 2 the
        // first check sets 3 and the second then overrides it to 2, so the order of the two checks
        // matters.
        int columnNumber = 1;
        if (tab != 1) {
            columnNumber = 3;
        }

        if (tab == 2) {
            columnNumber = 2;
        }

        ajaxTeamAdapter = new AjaxTeamAdapter(getContext(), listAjaxTeam, new AjaxTeamAdapter.AjaxTeamOnClick() {
            @Override
            public void itemClick(AjaxTeam data, Fragment context, View view, View rootView) {
                if (data != null) {
                    rootView.getGlobalVisibleRect(viewRect);

                    ActivityOptionsCompat activityOptions =
                            ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), view, "ajaxTeamTransition");
                    Intent intent = new Intent(getActivity(), DetailPeopleActivity.class);
                    // Sent as a Serializable extra under "AJAX_PERSON", the key
                    // DetailPeopleActivity reads.
                    intent.putExtra("AJAX_PERSON",data);
                    startActivity(intent, activityOptions.toBundle());
                }
            }
        }, this, columnNumber);
        recyclerAjaxTeam.setAdapter(ajaxTeamAdapter);
    }


    private void callAPIByTab(int tab, int page, final boolean isClear) {
        // Asks for 10 people of the given tab at the given page.
        SettingRepository.getInstance().getListPersonByTab(tab, page, 10, new OnResponseListener<AjaxTeamReponse>() {
            @Override
            public void onSuccess(AjaxTeamReponse response) {
                // Clearing happens inside the callback, so a refresh replaces the list only once
                // new data arrives. A failed refresh leaves the old rows in place.
                if (isClear) {
                    listAjaxTeam.clear();
                }
                // An empty page adds nothing but still ends the refresh and redraws the list.
                if (response != null && response.getData().size() > 0) {
                    listAjaxTeam.addAll(response.getData());
                }
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                ajaxTeamAdapter.notifyDataSetChanged();
                viewLoading.hideDialog();
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {
                ToastUtils.showToast(getContext(), "get Ajax Team failed", Toast.LENGTH_SHORT);
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (isClear) {
                    viewLoading.hideDialog();
                }
            }
        });
    }
}
