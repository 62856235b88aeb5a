/*
 * Builds the news filter screen: a row of publish-date options, a wrapping set of popular tags
 * loaded from NewsRepository, and a keyword field. Both adapters are created with the fragment,
 * and the tag adapter shares the popularTags list, so loading tags only refills that list and
 * notifies the adapter. The apply button reads the selected tag ids, the keyword text and the
 * selected date option. It passes them as one NewsFilteringCondition to the host through
 * NewsFilterFragmentEvents, which onAttach requires the host to implement. The top bar's Clear
 * action resets all three inputs, and the back button returns to the news screen without building
 * a condition.
 */
package io.ajax.nta.modules.Main.CenterMenu.NewsMenu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import io.ajax.nta.R;
import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.NewsRepository;
import io.ajax.nta.customview.TopbarCustom;
import io.ajax.nta.modals.AjaxNewsModel.PopularTagsResponse;
import io.ajax.nta.modules.Main.CenterMenu.NewsMenu.adapter.PopularTagAdapter;
import io.ajax.nta.modules.Main.CenterMenu.NewsMenu.adapter.PublishDateAdapter;
import io.ajax.nta.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsFilterFragment extends Fragment {
    private final static String TAG = "NewsFilterFragment";

    private TopbarCustom topbar;
    private RecyclerView mPublishDateRecyclerView;
    private RecyclerView mPopularTagRecyclerView;

    private Button mApplyButton;
    private EditText mSearchField;
    private ImageButton mBackButton;
    private ImageView searchIcon;

    private NewsFilterFragmentEvents eventListener;

    /**
     * Backing list for popularTagAdapter; it is cleared and refilled in place rather than
     * replaced, because the adapter was built around this instance.
     */
    private List<PopularTagsResponse> popularTags = new ArrayList<>();

    /**
     * Created at construction, so both adapters exist before onCreateView attaches them to their
     * recycler views.
     */
    private PublishDateAdapter publishDateAdapter = new PublishDateAdapter(R.drawable.selected_tutorial_filter_background);
    private PopularTagAdapter popularTagAdapter = new PopularTagAdapter(popularTags, R.drawable.selected_tag_background, R.drawable.not_selected_tag_background);

    public interface NewsFilterFragmentEvents {
        void moveBackToNewsFragment();

        void launchNewsFragmentWithFilteringCondition(NewsFilteringCondition condition);
    }

    public static NewsFilterFragment newInstance() {
        return new NewsFilterFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host cannot receive filter results or back events.
        if (context instanceof NewsFilterFragmentEvents) {
            eventListener = (NewsFilterFragmentEvents) context;

        } else {
            throw new RuntimeException(context.toString() + " must implement NewsFilterFragmentEvents");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_filter, container, false);
        topbar = view.findViewById(R.id.topbarCustom);
        mPublishDateRecyclerView = view.findViewById(R.id.recycler_by_date);
        mPopularTagRecyclerView = view.findViewById(R.id.recycler_by_tag);
        mApplyButton = view.findViewById(R.id.btn_submit);
        mSearchField = view.findViewById(R.id.edt_search);
        mBackButton = view.findViewById(R.id.back_btn);
        searchIcon = view.findViewById(R.id.searchIcon);

        mSearchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is consumed: it hides the keyboard and returns true. Any
                // other action returns false and keeps the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    View focusedView = getActivity().getCurrentFocus();
                    // getCurrentFocus can return null when nothing has focus, and a window token
                    // is needed to hide the keyboard.
                    if (focusedView != null) {
                        inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    return true;
                }
                return false;
            }
        });

        // Every view field is assigned above before these calls, which read them.
        initTopBar();
        initPublishDateAdapter();
        initTagsRecycleView();
        loadPopularTags();
        setupListeners();
        return view;
    }

    private void setupListeners() {
        mApplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword is passed exactly as typed, including an empty string, and nothing
                // here requires any filter to be chosen before applying.
                List<Long> tagsId = popularTagAdapter.getSelection();

                String keyWord = mSearchField.getText().toString();

                PublishOptions option = publishDateAdapter.getSelection();

                Log.i(TAG, "apply button click: KeyWord: " + keyWord + " publish Option:" + option + " tagsIdSize:" + tagsId.size());
                // The keyword, tag ids and date option travel together in one condition, and the
                // host decides what to do with it.
                eventListener.launchNewsFragmentWithFilteringCondition(new NewsFilteringCondition(keyWord, tagsId, option));
            }
        });

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.moveBackToNewsFragment();
            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the icon only moves focus to the field; the keyboard is not opened
                // explicitly here.
                mSearchField.requestFocus();
            }
        });
    }

    private void initTopBar() {
        // The right title serves as the Clear action, and the left icon is hidden because the
        // layout has its own back button, mBackButton.
        topbar.setTitle(getResources().getString(R.string.filter_screen));
        topbar.showRightTitle(true);
        topbar.showLeftIcon(false);
        topbar.showRightIcon(false);
        topbar.setRightTitleText(getResources().getString(R.string.tv_clear));

        topbar.setDelegate(new TopbarCustom.ITopbarCustom() {
            @Override
            public void onClickLeftImage() {

            }

            @Override
            public void onClickRightImage() {

            }

            @Override
            public void onClickRightTextView() {
                Log.i(TAG, "onClickRightTextView, CLEAR click");
                // Clear restores the date adapter's initial selection through the same call used
                // at setup, empties the keyword and drops every tag selection.
                publishDateAdapter.initialSelection();
                mSearchField.setText("");
                popularTagAdapter.clearSelection();
            }
        });
    }

    private void initPublishDateAdapter() {
        // The date options are laid out left-aligned in a single row direction.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(mPublishDateRecyclerView.getContext());

        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);

        mPublishDateRecyclerView.setLayoutManager(layoutManager);
        mPublishDateRecyclerView.setAdapter(publishDateAdapter);

        // Applied after the adapter is attached, so a date option is already selected when the
        // screen first shows.
        publishDateAdapter.initialSelection();
    }

    private void initTagsRecycleView() {
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(mPopularTagRecyclerView.getContext());

        // Tags wrap onto new lines, left-aligned, so any number of tags fits the available width.
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);

        mPopularTagRecyclerView.setLayoutManager(layoutManager);
        mPopularTagRecyclerView.setAdapter(popularTagAdapter);
    }

    private void loadPopularTags() {
        NewsRepository.getInstance().getPopularTags(new OnResponseListener<List<PopularTagsResponse>>() {
            @Override
            public void onSuccess(List<PopularTagsResponse> response) {
                // The list is refilled in place, so an empty response leaves no tags shown.
                popularTags.clear();
                popularTags.addAll(response);
                popularTagAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorMessage error) {
                // On failure, the tag list keeps its earlier contents and only a toast is shown.
                ToastUtils.showToast(getContext(), "get list News failed", Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The host reference is dropped on detach so this fragment no longer holds the activity.
        eventListener = null;
    }
}
