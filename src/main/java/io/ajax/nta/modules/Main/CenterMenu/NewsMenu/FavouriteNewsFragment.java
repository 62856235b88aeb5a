/*
 * Shows the user's favourite news as a vertical list, loading pages of PAGE_SIZE items from
 * NewsRepository. Loading starts at page 0 when the view is created, and later pages are requested
 * as the list scrolls. Each successful page is appended to favoritesList, the same list the
 * adapter draws from, so a load only has to append and notify. Tapping an item opens
 * NewsDetailActivity with that item and a shared-element transition. The top bar's back icon hands
 * control to the host through FavouriteNewsFragmentEvents, which onAttach requires the host to
 * implement.
 */
package io.ajax.nta.modules.Main.CenterMenu.NewsMenu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import io.ajax.nta.R;
import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.NewsRepository;
import io.ajax.nta.customview.TopbarCustom;
import io.ajax.nta.modals.AjaxNewsModel.NewsDTO;
import io.ajax.nta.modals.AjaxNewsModel.NewsReponse;
import io.ajax.nta.modules.Main.CenterMenu.NewsMenu.adapter.AjaxNewAdapter;
import io.ajax.nta.utils.EndlessScroll;
import io.ajax.nta.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class FavouriteNewsFragment extends Fragment {
    /**
     * Sent as the page size with every request and also used as the threshold that decides whether
     * another page may follow.
     */
    private final static int PAGE_SIZE = 20;

    private List<NewsDTO> favoritesList = new ArrayList<>();
    private AjaxNewAdapter ajaxNewAdapter;
    private TopbarCustom topbar;
    private FavouriteNewsFragmentEvents eventsHandler;
    /**
     * Size of the most recent non-empty page. It starts at -1, which is below PAGE_SIZE, so no
     * scroll-triggered load can run before the first page has arrived.
     */
    private int mLastLoadedSize = -1;
    private RecyclerView recyclerViewNews;
    /**
     * Reused on each item click to receive the tapped view's visible on-screen bounds.
     */
    private Rect viewRect = new Rect();
    private FrameLayout viewLoading;

    public interface FavouriteNewsFragmentEvents {
        void moveBackToNewsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host cannot receive the back event, instead of failing later
        // when the back icon is clicked.
        if (context instanceof FavouriteNewsFragmentEvents) {
            eventsHandler = (FavouriteNewsFragmentEvents ) context;

        } else {
            throw new RuntimeException(context.toString() + " must implement FavouriteNewsFragmentEvents");
        }
    }
    public static FavouriteNewsFragment newInstance() {
        return new FavouriteNewsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_favourite_news, container, false);
        topbar = view.findViewById(R.id.topbarCustom);
        recyclerViewNews = view.findViewById(R.id.recycler_view_news);
        viewLoading = view.findViewById(R.id.viewLoading);
        initTopBar();
        initRecyclerView();
        initAdapter();
        loadData(0);
        return view;
    }

    private void initTopBar() {
        String title = getString(R.string.favourite_news);
        topbar.setTitle(title);
        topbar.showLeftIcon(true);
        topbar.setImageLeftIcon(R.drawable.back);
        topbar.showRightIcon(false);
        topbar.setDelegate(new TopbarCustom.ITopbarCustom() {
            @Override
            public void onClickLeftImage() {
                eventsHandler.moveBackToNewsFragment();
            }

            @Override
            public void onClickRightImage() {

            }

            @Override
            public void onClickRightTextView() {

            }
        });
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewNews.setLayoutManager(layoutManager);

        // Worked example: a first page of 20 items sets mLastLoadedSize to 20, which passes the
        // check, so loadData runs with the page number EndlessScroll passes in. A page of 12 sets
        // it to 12, and every later call then returns early.
        EndlessScroll scrollListener = new EndlessScroll(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // no further pages once the last load returned fewer than PAGE_SIZE items
                if (mLastLoadedSize < PAGE_SIZE)
                    return;
                loadData(page);
            }
        };
        recyclerViewNews.addOnScrollListener(scrollListener);
    }

    private void initAdapter() {
        // The adapter receives this same favoritesList instance, which is why loadData can append
        // to it directly and then only call notifyDataSetChanged.
        ajaxNewAdapter = new AjaxNewAdapter(getContext(), favoritesList, new AjaxNewAdapter.NewsDTOOnClick() {
            @Override
            public void itemClick(NewsDTO item, Fragment fragment, View v, View view) {
                if (item != null) {
                    v.getGlobalVisibleRect(viewRect);
                    // The tapped view v becomes the shared element named "newsTransition", which
                    // NewsDetailActivity's enter transition animates.
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), v,"newsTransition");

                    Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                    // The whole item is passed as a parcelable extra with no NEWS_ID, so
                    // NewsDetailActivity takes its NEWS_DTO branch and makes no lookup by id.
                    intent.putExtra("NEWS_DTO", item);
                    startActivity(intent,options.toBundle());
                }
            }
        }, this, AjaxNewAdapter.WorkMode.WITH_FAVOIRITES);
        recyclerViewNews.setAdapter(ajaxNewAdapter);

    }

    private void loadData(int page) {
        // The overlay is shown for each request and hidden again in both callbacks.
        viewLoading.setVisibility(View.VISIBLE);
        NewsRepository.getInstance().getFavouriteNews(page, PAGE_SIZE, new OnResponseListener<NewsReponse>() {
            @Override
            public void onSuccess(NewsReponse data) {
                // A null or empty response leaves mLastLoadedSize and the list unchanged, but the
                // adapter is still notified and the overlay hidden.
                if (data != null && data.getData().size() > 0) {
                    mLastLoadedSize = data.getData().size();
                    favoritesList.addAll(data.getData());
                }
                ajaxNewAdapter.notifyDataSetChanged();
                viewLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(ErrorMessage error) {
                ToastUtils.showToast(getContext(), "get list News failed", Toast.LENGTH_SHORT);
                viewLoading.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
