/*
 * Shows a paged, pull-to-refresh list of news items, either unfiltered or filtered by a condition
 * passed in through fragment arguments. The factory methods write the filter into the arguments
 * Bundle, onCreate reads it back into fields, and callApiGetListNew uses shouldFilter to choose
 * the plain or the filtered repository request. Each successful response appends to listNewsDTO,
 * which is the same list the adapter reads, and then notifies the adapter; a swipe refresh empties
 * that list first. Top bar icons are routed to the host activity through NewsFragmentEvents, and
 * list taps open NewsDetailActivity.
 */
package io.ajax.nta.modules.Main.CenterMenu.NewsMenu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.TextView;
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

public class NewsFragment extends Fragment {
    private static final String TAG = "NewsFragment";
    private TopbarCustom topbar;
    private RecyclerView recyclerViewNews;
    private TextView noResultsText;
    private List<NewsDTO> listNewsDTO = new ArrayList<>();
    private AjaxNewAdapter ajaxNewAdapter;
    /**
     * Page number used by a swipe refresh, which only resets it to 0 before requesting. Scrolling
     * passes its own page number from EndlessScroll instead.
     */
    private int mPage = 0;
    /**
     * Number of items requested per call, and also the threshold below which scrolling stops
     * asking for more.
     */
    private static final int PAGE_SIZE = 20;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FrameLayout viewLoading;
    /**
     * Set to the host activity in onAttach and dropped in onDetach.
     */
    private NewsFragmentEvents eventsListener;
    private Rect viewRect = new Rect();

    /**
     * These defaults stay in place when the fragment was built with newInstance: no tags, no
     * keyword and no publish option.
     */
    private long[] mTagsIds = new long[]{};
    private String mKeyWord;
    private Integer mPublishDateId;
    private Boolean shouldFilter = false;

    /**
     * Argument keys shared by the factory methods and onCreate; changing one side alone loses the
     * value.
     */
    private static final String KEY_WORD_TAG = "keyWord";
    private static final String SHOULD_FILTER_TAG = "shouldFilter";
    private static final String POPULAR_TAGS_ID_TAG = "popularTags";
    private static final String PUBLISH_DATE_ID_TAG = "publishDateId";


    public NewsFragment() {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement NewsFragmentEvents; any other context fails immediately with a
        // RuntimeException.
        if (context instanceof NewsFragmentEvents) {
            eventsListener = (NewsFragmentEvents) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement NewsFragmentEvents");
        }
    }

    public static NewsFragment newInstance() {
        Bundle bundle = new Bundle();
        // Writing false explicitly makes onCreate skip reading the filter keys.
        bundle.putBoolean(SHOULD_FILTER_TAG, false);
        NewsFragment fragment = new NewsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static NewsFragment newInstanceWithFiltringCondition(NewsFilteringCondition condition) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(SHOULD_FILTER_TAG, true);
        bundle.putString(KEY_WORD_TAG, condition.getKeyWord());
        // Stores the enum's filter number rather than the enum, and that number is later sent to
        // the filtered request. getPublishOptions must not return null here.
        bundle.putInt(PUBLISH_DATE_ID_TAG, condition.getPublishOptions().getFilterValue());
        bundle.putLongArray(POPULAR_TAGS_ID_TAG, condition.getTagIdList());
        NewsFragment fragment = new NewsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            shouldFilter = getArguments().getBoolean(SHOULD_FILTER_TAG);
            Log.i(TAG, "onCreate, should filter: " + shouldFilter);
            // The filter keys are read only when the flag is true; otherwise the field defaults
            // stand.
            if (shouldFilter) {
                // getInt yields 0 when the key is absent, so mPublishDateId is never null on this
                // path.
                mPublishDateId = getArguments().getInt(PUBLISH_DATE_ID_TAG);
                Log.i(TAG, "onCreate, publishDatId: " + mPublishDateId);
                mKeyWord = getArguments().getString(KEY_WORD_TAG);
                Log.i(TAG, "onCreate, keyWord: [" + mKeyWord + "]");
                mTagsIds = getArguments().getLongArray(POPULAR_TAGS_ID_TAG);
                Log.i(TAG, "onCreate, tags Size: " + mTagsIds.length);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        topbar = view.findViewById(R.id.topbar_news);
        recyclerViewNews = view.findViewById(R.id.recycler_view_news);
        swipeRefreshLayout = view.findViewById(R.id.refresh_list_news);
        noResultsText = view.findViewById(R.id.no_results_text);
        viewLoading = view.findViewById(R.id.main_view_loading);
        setUpActionBar();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before the first request so that the response has something to
        // notify.
        initRecyclerView();
        // The first page is requested as soon as the activity exists, without the refreshing flag.
        callApiGetListNew(0, false);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewNews.setLayoutManager(linearLayoutManager);

        EndlessScroll endlessScroll = new EndlessScroll(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i(TAG, "onLoadMore, page size: " + totalItemsCount);
                // Fewer items than one page means there is nothing more to load
                if (totalItemsCount < PAGE_SIZE) {
                    return;
                }
                // The page chosen by EndlessScroll goes straight to the request. For example, with
                // 40 items loaded the check passes and that page is fetched, while with 12 items
                // loaded the method returns early.
                callApiGetListNew(page, false);
            }
        };
        recyclerViewNews.addOnScrollListener(endlessScroll);
        // Only registers the swipe listener; it does not fetch anything itself.
        refreshListNews();
    }

    private void initRecyclerView() {
        ajaxNewAdapter = new AjaxNewAdapter(getContext(), listNewsDTO, new AjaxNewAdapter.NewsDTOOnClick() {
            @Override
            public void itemClick(NewsDTO newsDTO, Fragment fragment, View containerImage, View containerItem) {
                if (newsDTO != null) {
                    // Fills viewRect with the tapped item's visible bounds in screen coordinates.
                    containerItem.getGlobalVisibleRect(viewRect);
                    // The image container becomes the shared element of the transition under the
                    // name newsTransition, and the tapped item travels in the intent under the key
                    // NEWS_DTO.
                    final ActivityOptionsCompat activityOptionsCompat =
                            ActivityOptionsCompat
                                    .makeSceneTransitionAnimation(getActivity(), containerImage, "newsTransition");
                    Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                    intent.putExtra("NEWS_DTO", newsDTO);
                    startActivity(intent, activityOptionsCompat.toBundle());
                }
            }
        }, this, AjaxNewAdapter.WorkMode.WITHOUT_FAVOURITES);
        recyclerViewNews.setAdapter(ajaxNewAdapter);
    }

    private void refreshListNews() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied and the adapter notified before the request, so the old
                // items disappear at once and the response builds a fresh list from page 0.
                listNewsDTO.clear();
                ajaxNewAdapter.notifyDataSetChanged();
                mPage = 0;
                callApiGetListNew(mPage, true);
            }
        });
    }

    private void setUpActionBar() {
        topbar.setImageLeftIcon(R.drawable.ic_favorite);
        topbar.setImageRightIcon(R.drawable.ic_filter_new);
        topbar.showRightIcon(true);
        topbar.showLeftIcon(true);
        topbar.setTitle("NEWS");
        topbar.setDelegate(new TopbarCustom.ITopbarCustom() {
            @Override
            public void onClickLeftImage() {
                // Both icons only delegate; the host activity decides how to show the favorites or
                // filter screen.
                eventsListener.launchFavoritesFragment();

            }

            @Override
            public void onClickRightImage() {
                eventsListener.launchNewsFilterFragment();
            }

            @Override
            public void onClickRightTextView() {

            }
        });
    }

    private void callApiGetListNew(int page, boolean isResfreshing) {
        // The loading overlay stays visible until one of the two callbacks hides it.
        viewLoading.setVisibility(View.VISIBLE);
        Log.i(TAG, "callApiGetListNew page: " + page);
        OnResponseListener listener = new OnResponseListener<NewsReponse>() {
            @Override
            public void onSuccess(NewsReponse data) {
                // A non-empty page is appended; a refresh has already emptied the list.
                if(data != null && data.getData().size() > 0) {
                    listNewsDTO.addAll(data.getData());
                }
                // An empty or null response keeps the list as it was. The no-results text shows
                // only while the list is empty.
                noResultsText.setVisibility(listNewsDTO.isEmpty() ? View.VISIBLE : View.GONE);
                // Stops the refresh spinner whether this call came from a pull or from scrolling.
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // The right-to-left layout animation is set again on every success, before the
                // adapter is notified.
                LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(
                        recyclerViewNews.getContext(), R.anim.layout_animation_right_to_left);
                recyclerViewNews.setLayoutAnimation(animation);
                ajaxNewAdapter.notifyDataSetChanged();
                viewLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {
                // On failure, the list and the no-results text are left unchanged; only the
                // progress indicators are cleared.
                ToastUtils.showToast(getContext(), "get list News failed", Toast.LENGTH_SHORT);
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                viewLoading.setVisibility(View.GONE);
            }
        };
        // The filtered request receives the values read in onCreate. The keyword is whatever the
        // condition held, which may be null.
        if(shouldFilter){
            NewsRepository.getInstance().getFilteredListNews(page, PAGE_SIZE, listener, mPublishDateId, mTagsIds, mKeyWord);
        }else{
            NewsRepository.getInstance().getListNews(page, PAGE_SIZE, listener);
        }
    }


    /**
     * Callbacks the host activity must provide for the two top bar icons.
     */
    public interface NewsFragmentEvents {
        void launchFavoritesFragment();

        void launchNewsFilterFragment();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing this list also empties the adapter's data, because both hold the same list
        // object; a later attach starts with no items.
        listNewsDTO.clear();
        eventsListener = null;
    }
}
