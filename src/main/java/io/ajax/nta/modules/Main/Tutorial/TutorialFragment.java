/*
 * Shows the tutorial screen as three SubTutorialsFragment pages in a ViewPager, with a
 * MagicIndicator tab strip bound to it so taps and swipes stay in sync. An int argument picks the
 * entry style. With the default of 0, the start layout is inflated and a progress bar is shown;
 * once the first page reports its data loaded, the bar is hidden and the ConstraintLayout animates
 * to the constraints of the regular layout. Any other value inflates the regular layout directly.
 * The top bar's right icon forwards to a TutorialsFilterEventListener, which is taken from the
 * host in onAttach and cleared in onDetach.
 */
package io.ajax.nta.modules.Main.Tutorial;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.transition.ChangeBounds;
import android.transition.TransitionManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ProgressBar;

import io.ajax.nta.R;
import io.ajax.nta.customview.TopbarCustom;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class TutorialFragment extends Fragment implements View.OnClickListener{
    private MagicIndicator mIndicator;
    private ViewPager mPager;
    private ArrayList<String> mTitleDataList;

    private TutorialsFilterEventListener mTutorialsFilterEventListener;

    /**
     * Bundle key for the entry style: newInstance leaves it unset, which reads as 0 (intro
     * animation), and loadFragmentWithoutStartAnimation stores 1.
     */
    private static final String ANIMATION_TYPE = "animation type";

    private TopbarCustom topbar;

    private ProgressBar progressBar;

    private static int ALL_TUTORIALS = 0;
    private static int MY_TUTORIALS = 1;
    private static int UPCOMING_TUTORIALS = 2;

    private ViewPagerAdapter viewPagerAdapter;

    private ConstraintLayout constraint;

    /**
     * Static, so the value outlives this instance, and a new TutorialFragment in the same process
     * reopens on it. Only title taps write it; swipes do not.
     */
    private static int currentChoise = 0;

    /**
     * 0 means the animated intro with a progress bar; any other value shows the final layout at
     * once.
     */
    private int animType = 0;

    public static TutorialFragment newInstance() {
        return new TutorialFragment();
    }

    public static TutorialFragment loadFragmentWithoutStartAnimation() {
        TutorialFragment tutorialFragment = new TutorialFragment();
        Bundle args = new Bundle();
        args.putInt(ANIMATION_TYPE, 1);
        tutorialFragment.setArguments(args);
        return tutorialFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance sets no arguments, so in that case animType keeps its default of 0.
        if (getArguments() != null) {
            animType = getArguments().getInt(ANIMATION_TYPE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i("TEST", "TutorialFragment, onCreateView");
        View view;
        if(animType == 0) {
            view = inflater.inflate(R.layout.fragment_tutorial_start, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_tutorial, container, false);
        }

        topbar = view.findViewById(R.id.top_bar);
        mPager = view.findViewById(R.id.vp_container);
        mIndicator = (MagicIndicator) view.findViewById(R.id.magic_indicator);
        constraint = view.findViewById(R.id.constraint);
        progressBar = view.findViewById(R.id.progress_bar);
        // The bar is shown only in the intro variant; dataIsLoaded on the first page hides it
        // again.
        if(animType == 0) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // Title index must match the addFragment order below, because a title's position is passed
        // straight to mPager.setCurrentItem.
        mTitleDataList = new ArrayList<>();
        mTitleDataList.add(getActivity().getString(R.string.all_tutorial));
        mTitleDataList.add(getActivity().getString(R.string.my_tutorial));
        mTitleDataList.add(getActivity().getString(R.string.upcoming_tutorial));

        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());

        SubTutorialsFragment allTutorial = new SubTutorialsFragment(1);
        SubTutorialsFragment myTutorial = new SubTutorialsFragment(2);
        SubTutorialsFragment upcomingTutorial = new SubTutorialsFragment(3);

        // Only the first page's notifier acts. Its load callback ends the intro, and its reload
        // callback makes the second page fetch again via callAPIByTab.
        allTutorial.setDataLoader(new SubTutorialsFragment.LoadDataNotifier() {
            @Override
            public void dataIsLoaded() {
                if(animType == 0) {
                    progressBar.setVisibility(View.GONE);
                    // Animates the current views to the constraints of fragment_tutorial over 600
                    // ms; it is skipped when the fragment was opened without the intro.
                    showComponents(R.layout.fragment_tutorial, 600);
                }
            }

            @Override
            public void reloadMyTutorialsList() {
                myTutorial.callAPIByTab(2, 0, "", true);
            }
        });

        myTutorial.setDataLoader(new SubTutorialsFragment.LoadDataNotifier() {
            @Override
            public void dataIsLoaded() {

            }

            @Override
            public void reloadMyTutorialsList() {

            }
        });

        upcomingTutorial.setDataLoader(new SubTutorialsFragment.LoadDataNotifier() {
            @Override
            public void dataIsLoaded() {
            }

            @Override
            public void reloadMyTutorialsList() {

            }

        });

        viewPagerAdapter.addFragment(allTutorial);
        viewPagerAdapter.addFragment(myTutorial);
        viewPagerAdapter.addFragment(upcomingTutorial);

        mPager.setAdapter(viewPagerAdapter);
        // With three pages, a limit of 3 keeps every page alive, so switching tabs does not
        // destroy and reload the others.
        mPager.setOffscreenPageLimit(3);

        final CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitleDataList == null ? 0 : mTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                final ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.WHITE);
                colorTransitionPagerTitleView.setSelectedColor(Color.WHITE);
                colorTransitionPagerTitleView.setText(mTitleDataList.get(position));
                colorTransitionPagerTitleView.setTypeface(ResourcesCompat.getFont(context, R.font.akrobat_bold));
                // Uses full-screen metrics. For example, 1080x1920 gets 9sp, while 1440x2560 or
                // 1080x2220 gets 11sp, since both conditions must hold for the smaller size.
                if (Resources.getSystem().getDisplayMetrics().heightPixels < 2000 &&
                        Resources.getSystem().getDisplayMetrics().widthPixels <= 1080) {
                    colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                } else {
                    colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                }
                colorTransitionPagerTitleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Pads each title so its tab spans about a third of the screen, plus 20
                        // px. For example, on a 1080 px screen with a 200 px title, padding is 180
                        // - 100 = 80, then 90 on each side, so the tab is 380 px wide.
                        float width = colorTransitionPagerTitleView.getWidth();
                        DisplayMetrics metrics = new DisplayMetrics();
                        if (getActivity() != null) {
                            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            int padding = (int) (metrics.widthPixels / 6 - width / 2);
                            colorTransitionPagerTitleView.setPadding(padding + 10, 0, padding + 10, 0);
                        }
                        // Removing the listener makes this run once; otherwise setPadding would
                        // trigger another layout pass and re-run it.
                        colorTransitionPagerTitleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Remembers the tapped tab in the static field so it can be restored the
                        // next time the view is created.
                        currentChoise = position;
                        Log.i("TutorialFragment", "current choice: "+currentChoise);
                        mPager.setCurrentItem(position);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // With margin 0, the line is the tab height minus 20 px, its radius is half that
                // (a pill shape), and it sits 10 px down. For example, a 120 px tab gives a 100 px
                // line with radius 50.
                float lineHeight = context.getResources().getDimension(R.dimen.common_tab_height);
                float margin = UIUtil.dip2px(context, 0);
                indicator.setLineHeight(lineHeight - margin * 2 - 20);
                indicator.setRoundRadius((lineHeight - margin * 2 - 20) / 2);
                indicator.setYOffset(margin + 10);
                indicator.setColors(context.getResources().getColor(R.color.colorBackgroundTabActive));
                return indicator;
            }
        });

        mIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mIndicator, mPager);

        // Restores the last tapped tab; on the first run the static value is 0, the all-tutorials
        // page.
        mPager.setCurrentItem(currentChoise);

        setUpActionBar();
        return view;
    }

    /**
     * Only the right icon has behaviour: it asks the host to show filters if a listener was
     * attached. The left icon is hidden.
     */
    private void setUpActionBar(){
        topbar.setTitle(getString(R.string.tutorial_screen));
        topbar.showLeftIcon(false);
        topbar.showRightIcon(true);
        topbar.setImageLeftIcon(R.drawable.share);

        topbar.setDelegate(new TopbarCustom.ITopbarCustom() {
            @Override
            public void onClickLeftImage() {

            }

            @Override
            public void onClickRightImage() {
                if(mTutorialsFilterEventListener != null){
                    mTutorialsFilterEventListener.showFilterTutorials();
                }
            }

            @Override
            public void onClickRightTextView() {

            }
        });
    }

    /**
     * The transition must begin before applyTo; if applied first, the views would jump to their
     * new bounds without animating. The delay argument is used as the transition duration in
     * milliseconds.
     */
    private void showComponents(int layout, int delay) {
        ConstraintSet showC = new ConstraintSet();
        showC.clone(getContext(), layout);
        ChangeBounds showTrans = new ChangeBounds();
        showTrans.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
        showTrans.setDuration(delay);
        TransitionManager.beginDelayedTransition(constraint, showTrans);
        showC.applyTo(constraint);
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            default:
            break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement the interface, the field stays null and the filter icon
        // does nothing.
        if(context instanceof TutorialsFilterEventListener){
            mTutorialsFilterEventListener = (TutorialsFilterEventListener)context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference here means the filter callback cannot reach an activity the
        // fragment has left.
        mTutorialsFilterEventListener = null;
    }
}
