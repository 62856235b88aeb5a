/*
 * Shows tournaments in a two-page ViewPager, all tournaments and the user's own, with tab labels
 * that switch pages and a top-bar button that opens a filter screen. animType chooses between a
 * start layout with a progress bar, which animates into the final layout once the all-tournaments
 * page reports its data loaded, and the final layout shown directly. Requests from either page to
 * open a spectator view or a live tournament are forwarded to the host activity through
 * TournamentFragmentEvents. The selected tab is kept in a static field, so a new instance of this
 * fragment reopens the last tab.
 */
package io.ajax.nta.modules.Main.Tournament;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.transition.ChangeBounds;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.ajax.nta.R;
import io.ajax.nta.customview.TopbarCustom;
import io.ajax.nta.modules.Main.Tournament.Filter.FilterTournamentActivity;
import io.ajax.nta.modules.Main.Tournament.SubTournament.SubTournamentFragment;
import io.ajax.nta.modules.Main.Tutorial.ViewPagerAdapter;

public class TournamentFragment extends Fragment {

    /**
     * One-based tab number: the pager page index is CURRENT_TAB - 1. It is updated only on page
     * selection when the SDK check passes and the fragment is attached.
     */
    public static int CURRENT_TAB = 1;
    public final static int ALL_TOURNAMENTS_TAB = 1;
    public final static int MY_TOURNAMENTS_TAB = 2;
    /**
     * Two offscreen pages keep both tournament pages alive while the other one is shown.
     */
    public final static int FRAGMENT_PAGE_LIMIT = 2;
    private static final String ANIMATION_TYPE = "animation type";
    private ConstraintLayout constraint;
    private TournamentFragmentEvents tournamentEventsListener;
    private ProgressBar progressBar;
    private TopbarCustom topbar;
    private ViewPager mPager;
    private TextView txtTabUpcoming, txtTabMyTour;
    /**
     * 0 when created by newInstance, which sets no arguments; 1 when created by
     * loadFragmentWithoutStartAnimation.
     */
    private int animType = 0; //animation type is needed to show different animations

    public static TournamentFragment newInstance() {
        TournamentFragment fragment = new TournamentFragment();
        return fragment;
    }

    /**
     * Stores 1 under ANIMATION_TYPE so onCreateView inflates the final layout directly, with no
     * progress bar and no transition.
     */
    public static TournamentFragment loadFragmentWithoutStartAnimation() {
        TournamentFragment fragment = new TournamentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ANIMATION_TYPE, 1);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // getInt returns 0 when the key is absent, which selects the animated start layout.
            animType = getArguments().getInt(ANIMATION_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view;
        // Both layouts must contain every id that initView looks up, since the start layout is
        // later restyled into the final one by constraint changes only.
        if (animType == 0) {
            view = inflater.inflate(R.layout.fragment_cup_start, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_cup, container, false);
        }
        initView(view);
        // The progress bar is shown only in the animated variant and hidden once the
        // all-tournaments page has loaded.
        if (animType == 0) {
            progressBar.setVisibility(View.VISIBLE);
        }
        setUpActionBar();
        setupViewAction();
        return view;
    }

    private void initView(View view) {
        //initialize references from view
        progressBar = view.findViewById(com.facebook.R.id.progress_bar);
        topbar = view.findViewById(R.id.main_topbar);
        mPager = view.findViewById(R.id.vpTab);
        txtTabUpcoming = view.findViewById(R.id.btnTabUpcoming);
        txtTabMyTour = view.findViewById(R.id.btnTabMyTour);
        constraint = view.findViewById(R.id.constraint);
    }

    private void setUpActionBar() {
        topbar.setTitle(getString(R.string.tourname_screen));
        // The left icon is hidden even though a share image is assigned to it; only the right icon
        // is interactive.
        topbar.showLeftIcon(false);
        topbar.showRightIcon(true);
        topbar.setImageLeftIcon(R.drawable.share);
        topbar.setDelegate(new TopbarCustom.ITopbarCustom() {
            @Override
            public void onClickLeftImage() {
            }

            @Override
            public void onClickRightTextView() {
            }

            @Override
            public void onClickRightImage() {
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), FilterTournamentActivity.class);
                    // Started from the activity with request code 111, so the filter result
                    // arrives in the activity's onActivityResult, not this fragment's.
                    getActivity().startActivityForResult(intent, 111);
                }
            }

        });
    }

    /**
     * Copies the constraints of layoutId onto the current root and animates the bounds change over
     * duration ms; ConstraintSet matches views by id, so the target layout must share ids with the
     * inflated one.
     */
    private void showComponents(int layoutId, int duration) {
        ConstraintSet set = new ConstraintSet();
        set.clone(getContext(), layoutId);
        ChangeBounds transition = new ChangeBounds();
        transition.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
        transition.setDuration(duration);
        TransitionManager.beginDelayedTransition(constraint, transition);
        set.applyTo(constraint);
    }

    private void setupViewAction() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // Only the all-tournaments page drives the start animation; the my-tournaments page
        // ignores its own dataIsLoaded.
        SubTournamentFragment allTournamentsFragment = new SubTournamentFragment(ALL_TOURNAMENTS_TAB);
        allTournamentsFragment.setDataLoader(new SubTournamentFragment.LoadDataNotifier() {
            @Override
            public void openSpectator(int tourId, int quater, int matchNumber, String targetName) {
                // Requires the host activity to implement TournamentFragmentEvents; otherwise the
                // listener is null and this call throws NullPointerException.
                tournamentEventsListener.openSpectatorFragment(tourId, quater, matchNumber, targetName);
            }

            @Override
            public void openLiveTournament(int tourId) {
                tournamentEventsListener.openLiveTournament(tourId);
            }

            @Override
            public void dataIsLoaded() {
                if (animType == 0) {
                    // Moves from the start layout to the final layout over 600 ms, then hides the
                    // progress bar.
                    showComponents(R.layout.fragment_cup, 600);
                    progressBar.setVisibility(View.GONE);

                }
            }
        });
        SubTournamentFragment myTournamentsFragment = new SubTournamentFragment(MY_TOURNAMENTS_TAB);
        myTournamentsFragment.setDataLoader(new SubTournamentFragment.LoadDataNotifier() {
            @Override
            public void openSpectator(int tourId, int quater, int matchNumber, String targetName) {
                tournamentEventsListener.openSpectatorFragment(tourId, quater, matchNumber, targetName);
            }

            @Override
            public void openLiveTournament(int tourId) {
                tournamentEventsListener.openLiveTournament(tourId);
            }

            @Override
            public void dataIsLoaded() {
            }
        });
        // Insertion order fixes page indices: 0 is all tournaments and 1 is my tournaments,
        // matching the switch below and CURRENT_TAB - 1.
        adapter.addFragment(allTournamentsFragment);
        adapter.addFragment(myTournamentsFragment);
        mPager.setAdapter(adapter);
        mPager.setOffscreenPageLimit(FRAGMENT_PAGE_LIMIT);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        // Below SDK 21, or when detached, neither the tab backgrounds nor
                        // CURRENT_TAB change, so the selection is not remembered.
                        if (Build.VERSION.SDK_INT >= 21 && getActivity() != null) {
                            txtTabUpcoming.setBackground(getResources().getDrawable(R.drawable.bg_tab_profile));
                            txtTabMyTour.setBackground(getResources().getDrawable(R.drawable.hide_right_tab));
                            CURRENT_TAB = ALL_TOURNAMENTS_TAB;
                        }
                        break;
                    case 1:
                        if (Build.VERSION.SDK_INT >= 21 && getActivity() != null) {
                            txtTabUpcoming.setBackground(getResources().getDrawable(R.drawable.hide_left_tab));
                            txtTabMyTour.setBackground(getResources().getDrawable(R.drawable.bg_tab_character));
                            CURRENT_TAB = MY_TOURNAMENTS_TAB;
                        }
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        txtTabUpcoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TournamentFragment.this.mPager.setCurrentItem(0);
            }
        });
        txtTabMyTour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TournamentFragment.this.mPager.setCurrentItem(1);
            }
        });

        // Reopens the remembered tab: CURRENT_TAB 2 selects page 1.
        mPager.setCurrentItem(CURRENT_TAB - 1);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves the listener null.
        if (context instanceof TournamentFragmentEvents) {
            tournamentEventsListener = (TournamentFragmentEvents) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public interface TournamentFragmentEvents {
        void openLeaderBoard(int id, String homeScreen);

        void openSpectatorFragment(int tourId, int quater, int matchNumber, String homeScreen);

        void openLiveTournament(int tourId);
    }
}
