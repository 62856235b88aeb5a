/*
 * Shows a filter screen with a vertical list of tutorial categories (one selectable at a time) and
 * a horizontal, paged list of influencers. When the bottom bar is tapped, it hands the chosen
 * category id and influencer id to the host activity in a Bundle. onCreateView shows a loading
 * dialog, builds the adapters, attaches them to their RecyclerViews and starts both network loads,
 * and the category load hides the dialog. categoryId is shared state: the load callback, the
 * category click handler and the clear action write it, and the bottom-bar tap reads it. The host
 * activity is reached only through listener interfaces taken in onAttach and dropped in onDetach.
 */
package io.ajax.nta.modules.Main.Tutorial;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import io.ajax.nta.R;
import io.ajax.nta.adapter.TutorialCategoryAdapter;
import io.ajax.nta.adapter.TutorialCategoryByAuthorAdapter;
import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.TutorialRepository;
import io.ajax.nta.base.BaseFragment;
import io.ajax.nta.base.OnBackPressListener;
import io.ajax.nta.customview.TopbarCustom;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.modals.TutorialModel.TutorialCategory;
import io.ajax.nta.modals.TutorialModel.TutorialCategoryResponse;
import io.ajax.nta.modals.TutorialModel.TutorialInfluencersData;
import io.ajax.nta.modals.TutorialModel.TutorialInfluencersResponse;
import io.ajax.nta.modules.Main.MainMenuHandler;
import io.ajax.nta.utils.EndlessScroll;

import java.util.ArrayList;
import java.util.List;

public class FilterTutorialFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "FilterTutorialActivity";

    /**
     * Number of influencers asked for per request; with currentPage starting at 0, successive
     * calls ask for pages 0, 1, 2 and so on, each of this size.
     */
    private static final int INFLUENSERS_PAGE_SIZE = 4;
    private int currentPage = 0;

    private TopbarCustom topbar;

    private RecyclerView recycleCategoryByGamingStyle;
    private RecyclerView recycleCategoryByAuthor;
    private ViewLoading viewLoading;

    private TutorialCategoryAdapter categoryAdapter;
    private TutorialCategoryByAuthorAdapter influencersAdapter;

    /**
     * Selected category id: null until categories arrive, the first category's id after a
     * successful load, and an empty string after the clear action or a deselecting click. It is
     * sent unchanged under the "categoryId" key.
     */
    private String categoryId = null;

    private ArrayList<TutorialCategory> listCategory = new ArrayList<>();
    private List<TutorialInfluencersData> listInfluencers = new ArrayList<>();
    private RelativeLayout bottomBar;

    private MainMenuHandler mMainMenuHandler;
    private OnBackPressListener mOnBackPressListener;
    private TutorialsFilterEventListener mTutorialsFilterEventListener;

    public FilterTutorialFragment() {

    }

    public static FilterTutorialFragment getInstance() {
        return new FilterTutorialFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_filter_tutorial, container, false);

        topbar = rootView.findViewById(R.id.topBarCustom);

        recycleCategoryByGamingStyle = rootView.findViewById(R.id.recycleCategoryByGamingStyle);
        recycleCategoryByAuthor = rootView.findViewById(R.id.recycler_category_by_author);

        viewLoading = new ViewLoading(getActivity());
        // The dialog stays up until the category request returns, whether it succeeds or fails.
        viewLoading.showDialog();

        bottomBar = rootView.findViewById(R.id.bottomBar);
        // Tapping the bottom bar sends the current selection; see onClick.
        bottomBar.setOnClickListener((View.OnClickListener) this);

        setUpActionBar();
        setUpCategory();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupOnBackPressedEvent();
    }

    /**
     * The root view must be focusable and focused to receive key events. getView() is set here
     * because this runs from onActivityCreated, after onCreateView has returned the view.
     */
    private void setupOnBackPressedEvent() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();

        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mMainMenuHandler.showBottomMenu();
                }
                // Returning false leaves the back event unconsumed, so normal back handling still
                // runs after the bottom menu hidden in onAttach is shown again.
                return false;
            }
        });
    }

    /**
     * Both adapters wrap this fragment's own lists, so later loads only change those lists and
     * call notifyDataSetChanged.
     */
    private void setupAdapters() {
        categoryAdapter = new TutorialCategoryAdapter(listCategory,
                new TutorialCategoryAdapter.onItemClicklistener() {
                    @Override
                    public void onItemClick(TutorialCategory clickedCategory,
                                            int position) {
                        // we assume only 1 element can be selected, so go through all and deselect them
                        for (int idx = 0; idx < categoryAdapter.getItemCount(); idx++) {
                            if (idx != position) {
                                listCategory.get(idx).setSelected(false);
                            }
                        }

                        // toggle selection and status
                        if (categoryId != null && !categoryId.equals(listCategory.get(position).getId())) {
                            // Clicking a category other than the selected one selects it. Clicking
                            // the selected one, or any click while categoryId is still null before
                            // a load, takes the else branch: nothing stays selected and categoryId
                            // becomes empty. Example: with "a" selected, clicking "b" sets "b";
                            // clicking "b" again sets an empty string; clicking "b" once more
                            // selects it again, since the empty string is not null.
                            categoryId = listCategory.get(position).getId();
                            clickedCategory.setSelected(true);
                        } else {
                            categoryId = "";
                            clickedCategory.setSelected(false);
                        }

                        // Every row is redrawn because the deselect loop may have changed any of
                        // them.
                        categoryAdapter.notifyDataSetChanged();
                    }
                });

        influencersAdapter = new TutorialCategoryByAuthorAdapter(listInfluencers,
                R.drawable.selected_tutorial_filter_background);
    }

    /**
     * The category list is replaced only when the response has at least one entry; an empty
     * response keeps the old list and selection. The loading dialog is hidden on success and on
     * failure.
     */
    private void loadCategoryData() {

        TutorialRepository.getInstance().getTutorialData(new OnResponseListener<TutorialCategoryResponse>() {

            @Override
            public void onSuccess(TutorialCategoryResponse response) {
                if (response.getData().size() != 0) {
                    listCategory.clear();

                    for (int i = 0; i < response.getData().size(); i++) {
                        listCategory.add(new TutorialCategory(
                                response.getData().get(i).getId(),
                                response.getData().get(i).getImgUrl(),
                                response.getData().get(i).getName(),
                                response.getData().get(i).getEntries()));
                    }

                    // start with the first category selected
                    categoryId = listCategory.get(0).getId();
                    listCategory.get(0).setSelected(true);

                    categoryAdapter.notifyDataSetChanged();
                }

                viewLoading.hideDialog();

            }

            @Override
            public void onFailure(ErrorMessage error) {
                viewLoading.hideDialog();
            }
        });
    }

    /**
     * Appends the next influencer page to listInfluencers. currentPage advances as soon as the
     * request is issued, not in the callback, so a failed page is not asked for again by this
     * method.
     */
    private void loadInfluencersData() {

        TutorialRepository.getInstance().getInfluencersData(new OnResponseListener<TutorialInfluencersResponse>() {

            @Override
            public void onSuccess(TutorialInfluencersResponse response) {
                listInfluencers.addAll(response.getData());
                influencersAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorMessage error) {

            }
        }, currentPage, INFLUENSERS_PAGE_SIZE);
        currentPage++;
    }

    private void initCategoryView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recycleCategoryByGamingStyle.setLayoutManager(layoutManager);
        recycleCategoryByGamingStyle.setAdapter(categoryAdapter);
    }

    private void initInfluencersView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recycleCategoryByAuthor.setLayoutManager(layoutManager);
        recycleCategoryByAuthor.setAdapter(influencersAdapter);

        // Each onLoadMore loads the next page using this fragment's currentPage counter, not the
        // page argument it receives.
        final EndlessScroll scrollListener = new EndlessScroll(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadInfluencersData();
            }
        };

        recycleCategoryByAuthor.addOnScrollListener(scrollListener);

        influencersAdapter.initInitialChoose();
    }

    /**
     * Order matters: the adapters must exist before the views attach them, and before either load
     * callback calls notifyDataSetChanged on them.
     */
    private void setUpCategory() {
        setupAdapters();
        initInfluencersView();
        initCategoryView();
        loadCategoryData();
        loadInfluencersData();

    }

    private void setUpActionBar() {
        topbar.setTitle(getString(R.string.filter_screen));
        topbar.showLeftIcon(true);
        topbar.setImageLeftIcon(R.drawable.back);
        topbar.showRightIcon(false);
        topbar.showRightTitle(true);
        topbar.setRightTitleText(getString(R.string.tv_clear));

        topbar.setDelegate(new TopbarCustom.ITopbarCustom() {
            @Override
            public void onClickLeftImage() {
                // The bottom menu is shown again only when a back listener is attached, because
                // that check wraps both calls.
                if (mOnBackPressListener != null) {
                    mOnBackPressListener.onBackPressed();
                    if (mMainMenuHandler != null) {
                        mMainMenuHandler.showBottomMenu();
                    }
                }
            }

            @Override
            public void onClickRightImage() {

            }

            @Override
            public void onClickRightTextView() {
                // don't forget to deselect everything!
                for (int i = 0; i < categoryAdapter.getItemCount(); i++) {
                    listCategory.get(i).setSelected(false);

                }

                categoryId = "";
                influencersAdapter.initInitialChoose();

                categoryAdapter.notifyDataSetChanged();

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Packs the selection under the keys FilteredTutorialFragment reads back. fluencerId is
        // null when no influencer is chosen, and categoryId may be null or empty. Nothing happens
        // unless a TutorialsFilterEventListener is attached.
        int id = v.getId();
        if (id == R.id.bottomBar) {
            Bundle bundle = new Bundle();
            bundle.putString(
                    "fluencerId",
                    influencersAdapter.getSelectedInfluencerId() != null ?
                            influencersAdapter.getSelectedInfluencerId().toString() : null
            );
            bundle.putString("categoryId", categoryId);

            if (mTutorialsFilterEventListener != null) {
                mTutorialsFilterEventListener.showFilteredTutorials(bundle);
            }
        }
    }

    /**
     * Each host interface is optional and is picked up only if the activity implements it. The
     * bottom menu is hidden as soon as the fragment attaches.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof OnBackPressListener) {
            mOnBackPressListener = (OnBackPressListener) context;
        }

        if (context instanceof MainMenuHandler) {
            this.mMainMenuHandler = (MainMenuHandler) context;
        }

        if (mMainMenuHandler != null) {
            mMainMenuHandler.hideBottomMenu();
        }

        if (context instanceof TutorialsFilterEventListener) {
            mTutorialsFilterEventListener = (TutorialsFilterEventListener) context;
        }
    }

    /**
     * Drops the host references, so callbacks after detach find null listeners.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        mOnBackPressListener = null;
        mMainMenuHandler = null;
        mTutorialsFilterEventListener = null;
    }
}
