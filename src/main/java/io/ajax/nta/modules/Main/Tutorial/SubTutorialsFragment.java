/*
 * Shows one tab's tutorials in a paged, searchable list with pull to refresh, and lets the user
 * unlock or play them. The tab number comes from the constructor and is kept in the arguments.
 * Every load goes through callAPIByTab to initData, which asks SettingRepository for a page and
 * fills tutorialAdapter, clearing it first when isRefresh is set. EndlessScroll asks for further
 * pages, while search and refresh reload page 0. The adapter's play callback opens
 * PlayVideoActivity for unlocked tutorials or shows the unlock dialog, with chosenTutorial
 * carrying the tapped tutorial to the dialog's confirm handler.
 */
package io.ajax.nta.modules.Main.Tutorial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.ajax.nta.R;
import io.ajax.nta.adapter.TutorialAdapter;
import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.SettingRepository;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.modals.TutorialModel.Tutorial;
import io.ajax.nta.modals.TutorialModel.TutorialResponse;
import io.ajax.nta.utils.CustomUnlockTutorialDialog;
import io.ajax.nta.utils.DialogHandler;
import io.ajax.nta.utils.DialogHandlerImpl;
import io.ajax.nta.utils.EndlessScroll;
import io.ajax.nta.utils.ToastUtils;

import java.util.Objects;

public class SubTutorialsFragment extends Fragment {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerTutorial;
    private EndlessScroll endlessScroll;
    private TutorialAdapter adapter;
    private EditText edtSearch;
    /**
     * Defaults to 1 when no argument supplies a tab.
     */
    private int tab = 1;
    private LinearLayout noResultText;
    /**
     * The adapter attached to the RecyclerView; every load, unlock and view update goes through
     * this one.
     */
    private TutorialAdapter tutorialAdapter;
    private ViewLoading viewLoading;
    private DialogHandler dialogHandler = new DialogHandlerImpl();
    private Dialog unlockTutorialDialog;
    /**
     * Stays null until a locked tutorial is tapped; the unlock confirm handler reads it.
     */
    private Tutorial chosenTutorial = null;
    /**
     * Set by the host through setDataLoader, and may still be null when data arrives.
     */
    private LoadDataNotifier loadDataNotifier;

    /**
     * Used by the system when it recreates the fragment; onCreateView then reads the tab back from
     * the arguments.
     */
    public SubTutorialsFragment() {

    }

    public SubTutorialsFragment(int tab) {
        this.tab = tab;
        // Kept in the arguments, which the system hands back when it recreates the fragment.
        Bundle args = new Bundle();
        args.putInt("tab", tab);
        setArguments(args);
    }

    public static SubTutorialsFragment newInstance() {
        return new SubTutorialsFragment(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("TEST", "SubTutorialsFragment, onCreateView");
        // A stored argument wins over the field, and the field's current value is the fallback.
        if (getArguments() != null) tab = getArguments().getInt("tab", tab);
        View v = inflater.inflate(R.layout.fragment_sub_tutorials, container, false);
        this.swipeRefreshLayout = v.findViewById(R.id.refresh_list_tutorial);
        this.recyclerTutorial = v.findViewById(R.id.recyclerTut);
        this.edtSearch = v.findViewById(R.id.edt_search);
        this.noResultText = v.findViewById(R.id.no_result_txt);
        // initRecyclerView creates tutorialAdapter, so it has to run before the first load below,
        // whose callback writes into it.
        this.viewLoading = new ViewLoading(getActivity());
        initDialog();
        refreshListTutorial();
        initRecyclerView();
        setupListeners();
        // The first load uses isRefresh false, so nothing is cleared and no loading dialog needs
        // hiding.
        if (edtSearch.getText().length() == 0) {
            callAPIByTab(tab, 0, "", false);
        }
        return v;
    }

    private void initDialog() {
        // requireNonNull throws if the fragment has no context at this point.
        unlockTutorialDialog = new CustomUnlockTutorialDialog(Objects.requireNonNull(getContext()));
        dialogHandler.initUnlockTutorial((CustomUnlockTutorialDialog) unlockTutorialDialog, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CustomUnlockTutorialDialog) unlockTutorialDialog).showLoader();
                // Sends the unlock request for the tutorial stored when the locked item was
                // tapped.
                SettingRepository.getInstance().unlockTutorial(chosenTutorial.getId(), new OnResponseListener<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        Log.d("unlock tutorial", "Success");
                        // Marking it unlocked locally means the next tap plays the video instead
                        // of opening this dialog again.
                        chosenTutorial.setUnlock(true);
                        tutorialAdapter.notifyDataSetChanged();
                        // Asks the host to reload its other tutorial list, which can now include
                        // this one.
                        loadDataNotifier.reloadMyTutorialsList();
                        unlockTutorialDialog.dismiss();
                        ToastUtils.showToast(getContext(), R.string.tutorial_successfully_unlocked, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onFailure(ErrorMessage errorMessage) {
                        Log.d("unlock tutorial", "failed");
                        ToastUtils.showToast(getContext(), "Can not unlock tutorial", Toast.LENGTH_SHORT);
                        unlockTutorialDialog.dismiss();
                    }
                });
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second listener closes the dialog without sending any request.
                unlockTutorialDialog.dismiss();
            }
        });
    }

    private void setupListeners() {
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; returning false leaves other actions to their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    hideKeyboard(edtSearch);
                    return true;
                }
                return false;
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Emptying the box reloads page 0 unfiltered in place of the search results.
                // swipe refresh's setText("") also reaches this when the box held text.
                if (s.length() == 0) {
                    callAPIByTab(tab, 0, "", true);
                    noResultText.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void performSearch() {
        // Both branches show the loader and load page 0 with isRefresh true, so initData clears
        // the list and hides the loader. An empty box loads the unfiltered list.
        if (edtSearch.getText().length() > 0) {
            viewLoading.showDialogAndKeepKeyboard();
            callAPIByTab(tab, 0, edtSearch.getText().toString(), true);
        } else {
            viewLoading.showDialogAndKeepKeyboard();
            callAPIByTab(tab, 0, "", true);
        }
    }

    public void hideKeyboard(View view) {
        try {
            // A detached fragment has no activity; the exception that follows is swallowed, and
            // the keyboard stays as it is.
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception ignored) {
        }
    }

    /**
     * On success the count goes up by 1 locally, the tutorial is passed to updateTutorial and the
     * list redraws. On failure the call only logs, and the shown count is unchanged.
     */
    public void increViews(Tutorial tutorial, final UpdateTutorial updateTutorial) {
        SettingRepository.getInstance().increNumberView(tutorial.getId(), new OnResponseListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                Log.d("incre views", "Success");
                tutorial.setViewCount(tutorial.getViewCount() + 1);
                updateTutorial.update(tutorial);
                tutorialAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {
                Log.d("incre views", "failed");
            }
        });
    }

    private void refreshListTutorial() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the search keyword makes the refresh load the unfiltered list.
                edtSearch.setText("");
                callAPIByTab(tab, 0, "", true);
            }
        });
    }

    /**
     * Tabs 1 to 7 are forwarded with the same number to initData. Any other tab sends no request,
     * so a running refresh spinner or loading dialog is not cleared here; tab 8, for example,
     * loads nothing.
     */
    public void callAPIByTab(int tab, int page, String search, boolean isRefresh) {
        switch (tab) {
            case 1:
                initData(1, page, search, isRefresh);
                break;
            case 2:
                initData(2, page, search, isRefresh);
                break;
            case 3:
                initData(3, page, search, isRefresh);
                break;
            case 4:
                initData(4, page, search, isRefresh);
                break;
            case 5:
                initData(5, page, search, isRefresh);
                break;
            case 6:
                initData(6, page, search, isRefresh);
                break;
            case 7:
                initData(7, page, search, isRefresh);
                break;
        }
    }

    /**
     * Has to be called again after the system recreates the fragment, or callbacks to the host are
     * skipped.
     */
    public void setDataLoader(LoadDataNotifier loadDataNotifier) {
        this.loadDataNotifier = loadDataNotifier;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * With isRefresh the adapter is cleared and the loader hidden before new data goes in. Without
     * it, the result is passed to setData without clearing.
     */
    private void initData(int tabId, final int page, String search, final boolean isRefresh) {
        SettingRepository.getInstance().getListTutorial(new OnResponseListener<TutorialResponse>() {
            @Override
            public void onSuccess(TutorialResponse data) {
                if (isRefresh) {
                    tutorialAdapter.clearData();
                    viewLoading.hideDialog();
                }
                // An empty page adds nothing and does not notify the host.
                if (data != null && data.getData().size() > 0) {
                    tutorialAdapter.setData(data.getData());
                    // A tab that the system recreated has no notifier until setDataLoader is
                    // called again.
                    if (loadDataNotifier != null) loadDataNotifier.dataIsLoaded();
                }
                // The empty-result text shows only when page 0 is empty. An empty later page, for
                // example page 3, hides it, so the items already loaded stay without the message.
                if (data != null && data.getData().size() == 0 && page == 0) {
                    noResultText.setVisibility(View.VISIBLE);
                } else
                    noResultText.setVisibility(View.GONE);
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {
                // The list is left as it was; only the spinner and, when refreshing, the loader
                // are cleared.
                ToastUtils.showToast(getContext(), "get list tutorial failed", Toast.LENGTH_SHORT);
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (isRefresh) {
                    viewLoading.hideDialog();
                }
            }
        }, tabId, page, search);
    }

    private void initRecyclerView() {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerTutorial.setLayoutManager(linearLayoutManager);
        // EndlessScroll supplies the page number as the user nears the end of the list.
        endlessScroll = new EndlessScroll(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Further pages are requested with the search box's text, so a search keeps its
                // keyword on every page.
                callAPIByTab(tab, page, edtSearch.getText().toString(), false);
            }
        };
        recyclerTutorial.addOnScrollListener(endlessScroll);
        // The adapter gets this fragment as its last argument, and clickPlayVideo hands back a
        // fragment that is used to launch the video.
        tutorialAdapter = new TutorialAdapter(getContext(), new TutorialAdapter.TutorialOnClick() {
            @Override
            public void clickPurcharse(Tutorial tutorial) {

            }

            @Override
            public void clickPlayVideo(Tutorial tutorial, Fragment f) {
                // Taps on upcoming tutorials do nothing.
                if (!tutorial.isUpcomming()) {
                    if (tutorial.getUnlock()) {
                        // Counts the view on the server; increViews bumps the shown count itself.
                        increViews(tutorial, updatedTutorial -> { });
                        runPlayVideoActivity(f, tutorial);
                    } else {
                        // Stored so the dialog's confirm handler knows which tutorial to unlock;
                        // the dialog shows the tutorial's coin charge.
                        chosenTutorial = tutorial;
                        ((CustomUnlockTutorialDialog) unlockTutorialDialog).showDialog(String.valueOf(tutorial.getChargeCoin()));
                    }
                }
            }

            @Override
            public void clickShare(Tutorial tutorial) {

            }
        }, this);
        recyclerTutorial.setAdapter(tutorialAdapter);
    }

    private void runPlayVideoActivity(Fragment f, Tutorial tutorial) {
        // Does nothing if the given fragment is not attached to an activity.
        if (f.getActivity() != null) {
            Intent intent = new Intent(f.getActivity(), PlayVideoActivity.class);
            // Passed under the key "tutorial", which PlayVideoActivity reads as a serializable
            // extra.
            intent.putExtra("tutorial", tutorial);
            f.startActivity(intent);
        }
    }

    /**
     * Callback that receives a tutorial after its view count has been raised locally.
     */
    public interface UpdateTutorial {
        void update(Tutorial tutorial);
    }

    /**
     * Host hooks: dataIsLoaded after a non-empty page arrives, and reloadMyTutorialsList after a
     * successful unlock.
     */
    public interface LoadDataNotifier {
        void dataIsLoaded();
        void reloadMyTutorialsList();
    }
}
