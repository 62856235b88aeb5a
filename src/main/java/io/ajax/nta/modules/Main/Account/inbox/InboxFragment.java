/*
 * Hosts the inbox screen: it owns the list that InboxAdapter shows and hands the loading work to
 * InboxPresenterImpl, which reports back through the InboxView methods. The presenter replaces the
 * whole list with notifyAboutListChanges. Older pages arrive through addToNews as the user
 * scrolls, and each change is followed by notifyDataSetChanged. Pull-to-refresh clears the list
 * and restarts loading. A tap opens InboxActivity with the tapped item, and a tap on a type 0 row
 * first asks the presenter to mark that message read.
 */
package io.ajax.nta.modules.Main.Account.inbox;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.ajax.nta.R;
import io.ajax.nta.base.BaseFragment;
import io.ajax.nta.modals.UserModel.InboxNews;
import io.ajax.nta.modules.Main.Account.InboxActivity;
import io.ajax.nta.utils.EndlessScroll;

import java.util.ArrayList;
import java.util.List;

public class InboxFragment extends BaseFragment implements InboxView {

    private final String TAG = "InboxFragmentNew";
    /**
     * Passed by reference to the adapter, so every change here must be followed by a
     * notifyDataSetChanged call.
     */
    private ArrayList<InboxNews> newsList = new ArrayList<>();
    private InboxAdapter inboxAdapter;
    private RecyclerView newsRecyclerView;
    private InboxPresenter inboxPresenter;
    private SwipeRefreshLayout swipeRefreshLayout;

    public static InboxFragment newInstance() {
        return new InboxFragment();
    }

    public InboxFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_inbox, container, false);
        // The presenter and both views are set up before loadNews runs, because its callbacks use
        // inboxAdapter and swipeRefreshLayout.
        inboxPresenter = new InboxPresenterImpl(this);
        initRecyclerView(rootView);
        initSwipeRefreshLayout(rootView);
        inboxPresenter.loadNews();
        return rootView;
    }

    private void initSwipeRefreshLayout(View rootView) {
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The page counter goes back to 1 because each snapshot already fetches page 0, so
                // the next endless-scroll load continues from page 1.
                newsList.clear();
                inboxAdapter.notifyDataSetChanged();
                inboxPresenter.loadNews();
                inboxPresenter.setCurrentPage(1);
            }
        });
    }

    private void initRecyclerView(View rootView) {
        newsRecyclerView = rootView.findViewById(R.id.news_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        inboxAdapter = new InboxAdapter(newsList, new InboxAdapter.ListItemClickListener() {
            @Override
            public void onListItemClick(int clickItemIndex) {
                Intent intent = new Intent(getContext(), InboxActivity.class);
                // Passed under the "inbox" key; the cast requires InboxNews to be Parcelable.
                intent.putExtra("inbox", (Parcelable) newsList.get(clickItemIndex));
                // The presenter indexes its own list with this position. It matches because this
                // list is copied from the presenter's in notifyAboutListChanges, and addToNews
                // only appends after the type 0 rows.
                inboxPresenter.clickNewLetter(clickItemIndex);
                // The list is emptied before leaving the screen and is filled again by the
                // presenter's next notifyAboutListChanges.
                newsList.clear();
                inboxAdapter.notifyDataSetChanged();
                startActivity(intent);
            }
        }, new InboxAdapter.ListItemClickListener() {
            @Override
            public void onListItemClick(int clickItemIndex) {
                Intent intent = new Intent(getContext(), InboxActivity.class);
                intent.putExtra("inbox", (Parcelable) newsList.get(clickItemIndex));
                startActivity(intent);
            }
        });
        EndlessScroll endlessScroll = new EndlessScroll(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // The page argument is ignored; the presenter keeps its own page counter and
                // advances it after each successful load.
                inboxPresenter.loadBefore();
            }
        };

        newsRecyclerView.addOnScrollListener(endlessScroll);
        newsRecyclerView.setAdapter(inboxAdapter);
        newsRecyclerView.setLayoutManager(linearLayoutManager);
        inboxAdapter.notifyDataSetChanged();
    }


    @Override
    public void notifyAboutListChanges(List<InboxNews> inboxNewsList) {
        Log.d(TAG, "notifyAboutListChanges");
        // Replaces the contents rather than the list object, because the adapter holds this same
        // ArrayList.
        newsList.clear();
        newsList.addAll(inboxNewsList);
        inboxAdapter.notifyDataSetChanged();
    }

    @Override
    public void stopSwipeRefreshLayout() {
        Log.d(TAG, "stopSwipeRefreshLayout");
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void addToNews(List<InboxNews> listBefore) {
        // Appends without clearing, so older pages stack below the rows already shown.
        newsList.addAll(listBefore);
        inboxAdapter.notifyDataSetChanged();
    }


}
