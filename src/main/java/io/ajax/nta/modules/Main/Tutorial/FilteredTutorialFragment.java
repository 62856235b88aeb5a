/*
 * Lists tutorials filtered by the category and influencer ids received in the fragment arguments.
 * The search box, pull-to-refresh and endless scrolling all go through callAPIByTab, which sends
 * the page, the search key and both ids. A refresh flag decides whether the adapter is cleared
 * before the new page is handed over. Typing is debounced with a Timer whose current instance sits
 * in a one-element array shared by the text watcher and onDestroyView. Tapping a locked tutorial
 * opens an unlock popup, and tapping an unlocked one starts PlayVideoActivity.
 */
package io.ajax.nta.modules.Main.Tutorial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import io.ajax.nta.R;
import io.ajax.nta.adapter.TutorialAdapter;
import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.TutorialRepository;
import io.ajax.nta.base.OnBackPressListener;
import io.ajax.nta.customview.TopbarCustom;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.listener.OnlistenerViewDialogClick;
import io.ajax.nta.modals.TutorialModel.Tutorial;
import io.ajax.nta.modals.TutorialModel.TutorialResponse;
import io.ajax.nta.utils.DialogHandler;
import io.ajax.nta.utils.DialogHandlerImpl;
import io.ajax.nta.utils.EndlessScroll;
import io.ajax.nta.utils.HandlePopup;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class FilteredTutorialFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "FilteredTutorialFragment";

    private TopbarCustom topbar;
    private RecyclerView recyclerTutorial;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TutorialAdapter tutorialAdapter;
    private EditText edtSearch;
    private TextView textNoResult;
    private ViewLoading viewLoading;
    private Dialog tutorialActivateDialog;

    /**
     * Last text seen by the watcher. The field outlives the view, so after the view is recreated
     * with a search in progress, the empty initial load is skipped.
     */
    private String charSequence = "";
    private DialogHandler dialogHandler = new DialogHandlerImpl();
    private boolean isSelected = false;
    private String categoryId = null;
    private String influencerId = null;

    private OnBackPressListener mOnBackPressListener;
    /**
     * Holds the same array created in search(), so onDestroyView cancels whichever Timer the
     * watcher created last.
     */
    private Timer[] searchTimer;

    public static FilteredTutorialFragment newInstance() {
        return new FilteredTutorialFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_filtered_tutorial, container, false);

        Bundle arguments = getArguments();

        // Both ids stay null when no arguments are set, and are sent that way on every request.
        if (arguments != null) {
            categoryId = arguments.getString("categoryId");
            influencerId = arguments.getString("fluencerId");
        }

        topbar = rootView.findViewById(R.id.topBarCustom);
        swipeRefreshLayout = rootView.findViewById(R.id.refresh_list_tutorial);
        recyclerTutorial = rootView.findViewById(R.id.recyclerTut);
        edtSearch = rootView.findViewById(R.id.edt_search);
        textNoResult = rootView.findViewById(R.id.text_result);
        // The box is cleared before search() adds the watcher, so this reset never starts a
        // search.
        edtSearch.setText("");
        viewLoading = new ViewLoading(getActivity());
        viewLoading.showDialog();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerTutorial.setLayoutManager(layoutManager);

        final EndlessScroll scrollListener = new EndlessScroll(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Later pages are fetched with the search box's key and without clearing.
                callAPIByTab(page, edtSearch.getText().toString(), false);
            }
        };
        tutorialActivateDialog = new Dialog(Objects.requireNonNull(getActivity()));
        recyclerTutorial.addOnScrollListener(scrollListener);
        // This only registers the pull-to-refresh listener; it loads nothing yet.
        refreshListTutorial();

        initRecyclerView();
        search();

        // On first creation charSequence is still empty, so page 0 loads with no key and without
        // clearing the adapter.
        if (charSequence.length() == 0) {
            callAPIByTab(0, "", false);
        }
        setUpActionBar();
        return rootView;
    }

    private void search() {
        // The one-element array lets the anonymous watcher swap in a new Timer while the array
        // reference stays final.
        final Timer[] timer = {new Timer()};
        searchTimer = timer;
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, final int before, final int count) {
                charSequence = s.toString();
                // Cancelling the previous Timer drops its pending task, so a search runs only once
                // typing pauses for 500 ms.
                timer[0].cancel();
                timer[0] = new Timer();
                // wait for typing to pause before searching
                timer[0].schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The task runs on the Timer's own thread. The fragment may have lost its
                        // activity by then, and UI work has to move to the main thread.
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Non-empty text starts a fresh search from page 0 and clears the
                                // list.
                                if (s.length() > 0) {
                                    viewLoading.showDialog();
                                    callAPIByTab(0, s.toString(), true);
                                }
                                try {
                                    // before == 1 with count == 0 means one character was removed.
                                    // This also covers deleting the last character, where the text
                                    // is empty and the branch above is skipped, so the unfiltered
                                    // list is reloaded.
                                    if (before == 1 && count == 0) {
                                        viewLoading.showDialog();
                                        callAPIByTab(0, s.toString(), true);
                                    }
                                } catch (Exception e) {

                                }
                            }
                        });
                    }
                }, 500);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initRecyclerView() {
        tutorialAdapter = new TutorialAdapter(getContext(), new TutorialAdapter.TutorialOnClick() {
            @Override
            public void clickPlayVideo(final Tutorial tutorial, final Fragment fragment) {
                // Unlocked tutorials play at once. For locked ones, OK in the popup copies the
                // returned Tutorial's unlock flag onto the clicked item and redraws the list.
                if (tutorial.getUnlock()) {
                    runPlayVideoActivity(fragment,tutorial);
                }
                else {
                    HandlePopup.showPopupActiveTutorial(fragment, tutorial, new OnlistenerViewDialogClick() {
                        @Override
                        public void onOk(Object object) {
                            Tutorial unlockedTutorial = (Tutorial) object;
                            boolean value = unlockedTutorial.getUnlock();
                            tutorial.setUnlock(value);
                            tutorialAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onClose(Object object, Dialog dialog) {

                        }
                    });
                }

            }


            @Override
            public void clickPurcharse(Tutorial tutorial) {

            }

            @Override
            public void clickShare(Tutorial tutorial) {

            }

        }, this);
        recyclerTutorial.setAdapter(tutorialAdapter);
    }

    /**
     * Playback starts from the fragment passed by the adapter, only while that fragment is
     * attached to an activity. The tutorial travels as the "tutorial" extra.
     */
    private void runPlayVideoActivity(Fragment fragment,Tutorial tutorial){
        if (fragment.getActivity() != null) {
            Intent intent = new Intent(fragment.getActivity(), PlayVideoActivity.class);
            intent.putExtra("tutorial", tutorial);
            fragment.startActivity(intent);
        }

    }

    /**
     * Pull-to-refresh clears the search box, which also passes through the watcher added in
     * search(). It then reloads page 0 with no key, clearing the list.
     */
    private void refreshListTutorial() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                edtSearch.setText("");
                callAPIByTab(0, "", true);
            }
        });
    }



    /**
     * Fetches one page for the given key, using this fragment's categoryId and influencerId. With
     * isRefresh the adapter is emptied before setData; otherwise the rows already shown are kept.
     * Success and failure both stop the refresh spinner and hide the loading dialog.
     */
    private void callAPIByTab(final int page, final String keySearch, final boolean isRefresh) {
        TutorialRepository.getInstance().getListFilterTutorial(new OnResponseListener<TutorialResponse>() {
            @Override
            public void onSuccess(TutorialResponse response) {
                Log.i(TAG, "callAPIByTab, onSuccess. Data: " + response + " keySearch: " + keySearch);
                if (isRefresh) {
                    tutorialAdapter.clearData();
                    viewLoading.hideDialog();
                }
                // Any non-empty page hides the no-result text, whichever page it is.
                if (response != null && response.getData().size() > 0) {
                    Log.i(TAG, "adding tutorials to list");
                    tutorialAdapter.setData(response.getData());
                    textNoResult.setVisibility(View.GONE);
                } else if (page == 0) {
                    // Only an empty first page means no results; an empty later page ends paging.
                    textNoResult.setVisibility(View.VISIBLE);
                }
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                Log.i(TAG, "Notifying that data set changed");
                tutorialAdapter.notifyDataSetChanged();
                viewLoading.hideDialog();
            }

            @Override
            public void onFailure(ErrorMessage error) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                viewLoading.hideDialog();
            }
        }, page, keySearch, categoryId, influencerId);
    }

    /**
     * Only the back arrow is wired up; the right-side callbacks do nothing.
     */
    private void setUpActionBar() {
        topbar.setTitle(getString(R.string.tutorial_screen));
        topbar.showLeftIcon(true);
        topbar.showRightIcon(false);
        topbar.setImageLeftIcon(R.drawable.back);

        topbar.setDelegate(new TopbarCustom.ITopbarCustom() {
            @Override
            public void onClickLeftImage() {
                if (mOnBackPressListener != null) {
                    mOnBackPressListener.onBackPressed();
                }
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
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof OnBackPressListener) {
            mOnBackPressListener = (OnBackPressListener) context;
        }
    }

    /**
     * Cancels a pending debounced search, so none fires after the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (searchTimer != null) {
            searchTimer[0].cancel();
        }
    }

    /**
     * Drops the back listener taken in onAttach.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        mOnBackPressListener = null;
    }

}
