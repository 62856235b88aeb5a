/*
 * Shows a user's badges in a vertical list and lets the user share a screenshot of the screen
 * together with a badge link. newInstance puts a back-arrow flag and a user id into the arguments,
 * and onAttach reads them back before any view exists. onCreateView then binds the views, sets up
 * the top bar and starts an asynchronous badge request whose result replaces the list adapter.
 * When the flag is set, the host's bottom menu is hidden on entry and shown again by the back key
 * or the back icon before leaving.
 */
package io.ajax.nta.modules.Main.Account.badges;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import io.ajax.nta.R;
import io.ajax.nta.adapter.BadgesAdapter;
import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.BadgesResponce;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.AccountRepository;
import io.ajax.nta.base.BaseFragment;
import io.ajax.nta.customview.TopbarCustom;
import io.ajax.nta.modules.Main.MainMenuHandler;
import io.ajax.nta.utils.DymanicLinkBuilder;
import io.ajax.nta.utils.ImageDecoder;
import io.ajax.nta.utils.Screenshot;

import java.util.List;

public class BadgesFragment extends BaseFragment {
    private ConstraintLayout main;
    /**
     * Placeholder adapter attached in initView so the list has an adapter before data arrives;
     * loadData swaps in a new one on success.
     */
    private BadgesAdapter badgesAdapter = new BadgesAdapter();
    private RecyclerView badgesListView;
    private FrameLayout loadingView;
    /**
     * Stays 0 when no argument is given; it is sent with the badges request and built into the
     * share link.
     */
    private int userId = 0;
    private TopbarCustom topbar;
    private MainMenuHandler mMainMenuHandler;
    /**
     * Drives the back icon's visibility and whether the bottom menu is hidden on entry and
     * restored on exit.
     */
    private boolean isOpenedFromAccount;
    private LinearLayout noBadgesText;

    private static final String SHOULD_SHOW_BACK_BUTTON = "badgesFragment_shouldShowBackButton";
    private static final String USER_ID = "user_id_tag";

    /**
     * Values go into the arguments bundle rather than fields, so they survive recreation of the
     * fragment by the system and are read again in onAttach.
     */
    public static BadgesFragment newInstance(boolean shouldShowBackArrow, int userId) {
        BadgesFragment fragment = new BadgesFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(SHOULD_SHOW_BACK_BUTTON, shouldShowBackArrow);
        bundle.putInt(USER_ID, userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // When the back-arrow flag is set, the host must implement MainMenuHandler, because
        // initView, the back key and the left icon call it without a null check.
        if (context instanceof MainMenuHandler) {
            mMainMenuHandler = (MainMenuHandler) context;
        }

        if (getArguments() != null) {
            isOpenedFromAccount = getArguments().getBoolean(SHOULD_SHOW_BACK_BUTTON, false);
            userId = getArguments().getInt(USER_ID, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run first: setUpActionBar needs topbar, and loadData needs the loading
        // view, the list and the empty-state text that initView finds.
        View v = inflater.inflate(R.layout.fragment_badges, container, false);
        initView(v);
        setUpActionBar();
        loadData();
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so getView() returns the inflated layout here.
        setupOnBackPressedEvent();
    }

    private void setupOnBackPressedEvent() {
        // The root must hold focus for its key listener to receive the hardware back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && isOpenedFromAccount) {
                    mMainMenuHandler.showBottomMenu();
                }
                // Returning false leaves the back event unconsumed, so normal back handling still
                // leaves the screen after the bottom menu is restored.
                return false;
            }
        });
    }

    private void loadData() {
        loadingView.setVisibility(View.VISIBLE);

        // The request is asynchronous; both callbacks touch the views found in initView.
        AccountRepository.getInstance().getUserBadges(new OnResponseListener<List<BadgesResponce>>() {
            @Override
            public void onSuccess(List<BadgesResponce> value) {
                loadingView.setVisibility(View.GONE);
                // The empty-state text is only made visible here and is never hidden again.
                if (value.isEmpty()) noBadgesText.setVisibility(View.VISIBLE);
                // A fresh adapter is set before adding items, so each successful load starts from
                // an empty list instead of appending to earlier results.
                badgesAdapter = new BadgesAdapter();
                badgesListView.setAdapter(badgesAdapter);
                badgesAdapter.addAll(value);
                // The animation is set and scheduled after the data change, so the new rows fall
                // in on the next layout pass.
                LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(badgesListView.getContext(), R.anim.layout_animation_fall_down);
                badgesListView.setLayoutAnimation(controller);
                badgesAdapter.notifyDataSetChanged();
                badgesListView.scheduleLayoutAnimation();
            }

            @Override
            public void onFailure(ErrorMessage message) {
                // On failure only the spinner is hidden; the list stays empty and the empty-state
                // text is not shown.
                loadingView.setVisibility(View.GONE);
            }
        }, userId);
    }

    private void initView(View view) {
        topbar = view.findViewById(R.id.topbar);
        badgesListView = view.findViewById(R.id.badges_list);
        loadingView = view.findViewById(R.id.layout_loading);
        main = view.findViewById(R.id.main);
        noBadgesText = view.findViewById(R.id.no_badges);
        badgesListView.setAdapter(badgesAdapter);
        badgesListView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        if (isOpenedFromAccount) {
            // The back key listener or the left icon shows it again.
            mMainMenuHandler.hideBottomMenu();
        }

    }


    private void setUpActionBar() {
        topbar.setTitle(getString(R.string.badges_title));
        // The back icon appears only with the flag, while the share icon is always shown.
        topbar.showLeftIcon(isOpenedFromAccount);
        topbar.showRightIcon(true);
        topbar.setImageLeftIcon(R.drawable.back);
        topbar.setImageRightIcon(R.drawable.share);

        topbar.setDelegate(new TopbarCustom.ITopbarCustom() {
            @Override
            public void onClickLeftImage() {
                if (isOpenedFromAccount) {
                    mMainMenuHandler.showBottomMenu();
                }
                finish();
            }

            @Override
            public void onClickRightImage() {
                // Captures the main layout as a bitmap and stores it through ImageDecoder to get a
                // local Uri. It is then shared, through a system chooser, with text carrying a
                // badge link for userId.
                Bitmap bitmap = Screenshot.takescreenshotOfRootView(main);
                String shareMessage = "Badges: https://" + DymanicLinkBuilder.INSTANCE.createLinkForBadges(userId);

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, ImageDecoder.getInstance().getLocalBitmapUri(bitmap, getActivity()));
                share.putExtra(Intent.EXTRA_TEXT, shareMessage);
                startActivity(Intent.createChooser(share, "Send with:"));
            }

            @Override
            public void onClickRightTextView() {

            }


        });

    }


    private void finish() {
        // Uses the activity's back handling, the same path as the hardware back key.
        getActivity().onBackPressed();
    }

}
