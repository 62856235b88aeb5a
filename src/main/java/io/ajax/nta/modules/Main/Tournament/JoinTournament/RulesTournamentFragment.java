/*
 * Shows a tournament's rules as a ViewPager of an intro page followed by one page per rule, and
 * joins the tournament once the user accepts them. The tournament, chosen console and account text
 * are read from the hosting MainActivity in initView, so onAttach must run first and initView must
 * run before setupViewPager, which reads the rules from that tournament. Paging goes only through
 * swipeToTheRight and swipeToTheLeft because the pager swallows touch. Accepting calls
 * understoodAll, which either joins at once or first saves the console; the presenter's callbacks
 * then update the shared tournament, hide the loading view and either show a confirmation dialog
 * or go back.
 */
package io.ajax.nta.modules.Main.Tournament.JoinTournament;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import io.ajax.nta.R;
import io.ajax.nta.base.BaseFragment;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.modals.TournamentModel.RuleInfo;
import io.ajax.nta.modals.TournamentModel.Tournament;
import io.ajax.nta.modules.Main.CenterMenu.agenda.CalendarEventManager;
import io.ajax.nta.modules.Main.CenterMenu.agenda.EventForCalandar;
import io.ajax.nta.modules.Main.MainActivity;
import io.ajax.nta.modules.Main.Tournament.JoinTournament.adapter.RulesAdapter;
import io.ajax.nta.modules.Main.Tournament.JoinTournament.rules.IntroFragment;
import io.ajax.nta.modules.Main.Tournament.JoinTournament.rules.Rule1Fragment;
import io.ajax.nta.utils.CustomInfoDialog;
import io.ajax.nta.utils.DialogHandler;
import io.ajax.nta.utils.DialogHandlerImpl;
import io.ajax.nta.utils.SharedPrefsUtil;
import io.ajax.nta.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Objects;

public class RulesTournamentFragment extends BaseFragment implements RulesTournamentContract.View, View.OnClickListener {
    private MainActivity mActivity;
    /**
     * Console id sent when saving the console; the 1 is replaced in initView by the console chosen
     * on the activity.
     */
    private int console = 1;
    /**
     * Page index kept here rather than read from the pager; the swipe methods step it and pass it
     * to the pager.
     */
    private int currentItem = 0;
    private RulesTournamentContract.Presenter mPresenter;
    private ViewPager viewPager;
    private TextView cancelButton;
    private boolean isHasConsole;
    private boolean isOpenedFromDetails;
    private Tournament tournament;
    private String xboxOrPlayerAcc = "";
    private ViewLoading viewLoading;
    private Dialog mDialog;
    /**
     * Preference key for a boolean that decides whether the thank-you dialog appears after
     * joining.
     */
    private static final String JOIN_TOURNAMENT_DIALOG = "join_tournament_dialog";
    private static final String MODE_TAG = "mode";
    private DialogHandler dialogHandler = new DialogHandlerImpl();

    /**
     * Builds the fragment with the console flag and the mode flag set to false; initView reads
     * both back from the arguments.
     */
    public static RulesTournamentFragment newInstance(boolean isHasConsole) {
        RulesTournamentFragment fragment = new RulesTournamentFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isHasConsole", isHasConsole);
        bundle.putBoolean(MODE_TAG, false);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as newInstance but stores the mode flag as true.
     */
    public static RulesTournamentFragment newInstanceFromDetails(boolean isHasConsole) {
        RulesTournamentFragment fragment = new RulesTournamentFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isHasConsole", isHasConsole);
        bundle.putBoolean(MODE_TAG, true);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rulse_tournament, container, false);
        // The presenter is created here before any setPresenter call, so setPresenter leaves it in
        // place.
        mPresenter = new RulesTournamentPresenter(this);
        initView(view);
        handleBack(view);
        // Must follow initView because tournament is only assigned there; with a null tournament
        // from the activity this line throws NullPointerException.
        setupViewPager(tournament.getTournamentRules(), view);
        mDialog = new CustomInfoDialog(Objects.requireNonNull(getActivity()));
        // The confirmation dialog is built once per view; its button dismisses it and then leaves
        // the screen.
        dialogHandler.initNewInfoDialog("", getResources().getString(R.string.joining_pop_up_title),
                getResources().getString(R.string.joining_pop_up_first_st), getResources().getString(R.string.joining_pop_up_second_st), getResources().getString(R.string.joining_pop_up_third_st),
                mDialog, R.drawable.ic_green_check, R.drawable.green_background_for_image_in_pop_up, R.drawable.ic_green_circle_with_check, R.drawable.green_check, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        mActivity.onBackPressed();
                    }
                });
        return view;
    }

    @Override
    public void setPresenter(RulesTournamentContract.Presenter presenter) {
        if (mPresenter == null) {
            this.mPresenter = presenter;
        }
    }

    /**
     * Page 0 is the intro, told whether the rule list is empty; rule i sits at page i + 1, and
     * only the final rule page gets the true flag, so three rules give four pages with the flag on
     * the rule at index 2.
     */
    public void setupViewPager(final ArrayList<RuleInfo> rules, View view) {
        viewPager = view.findViewById(R.id.view_pager);

        final ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(IntroFragment.Companion.newInstance(rules.size() == 0));
        for (int i = 0; i < rules.size(); i++) {
            fragments.add(Rule1Fragment.Companion.newInstance(i == rules.size() - 1, rules.get(i)));
        }
        RulesAdapter adapter = new RulesAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // Returning true consumes every touch, so the user cannot swipe and pages change only
        // through the swipe methods.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                TextView indicator = getView().findViewById(R.id.page_indicator);
                // Rule pages show the position over the rule count with a leading zero, e.g. three
                // rules on page 2 give 02/03.
                if (position == 0) {
                    indicator.setText(getResources().getString(R.string.intro));
                } else
                    indicator.setText("0" + position + "/0" + (fragments.size() - 1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Advances the stored index first and then animates the pager to it; swipeToTheLeft does the
     * same in the other direction.
     */
    public void swipeToTheRight() {
        viewPager.setCurrentItem(++currentItem, true);
    }

    public void swipeToTheLeft() {
        viewPager.setCurrentItem(--currentItem, true);
    }

    /**
     * Shows the loading view, which joinTournamentSuccess or joinTournamentError hides. With a
     * console already set it adds the calendar event and joins at once; otherwise it saves the
     * console first, and updateConsoleSuccess then does the same two steps.
     */
    public void understoodAll() {
        viewLoading.showDialog();
        if (isHasConsole) {
            CalendarEventManager.INSTANCE.pushEventToCalendar(new EventForCalandar(tournament.getId(), tournament.getName(), tournament.getDescription(), tournament.getStartDateTime()));
            mPresenter.callApiJoinTournament(tournament.getId());
        } else
            mPresenter.callApiUpdateConsole(console, xboxOrPlayerAcc);
    }

    private void handleBack(View view) {
        // The root view must be focusable and hold focus to receive key events, including the back
        // key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (isHasConsole)
                        mActivity.showBottomMenu();
                    // Before leaving, each ChooseConsoleTourFragment in the activity's manager has
                    // its flag cleared and its own back handling bound again to its view.
                    for (Fragment fragment : mActivity.getSupportFragmentManager().getFragments()) {
                        if (fragment instanceof ChooseConsoleTourFragment) {
                            ((ChooseConsoleTourFragment) fragment).isChooseConsoleFragment = false;
                            ((ChooseConsoleTourFragment) fragment).handleBack(fragment.getView());
                        }
                    }
                    // Returning true marks the back key as handled; other keys fall through with
                    // false.
                    mActivity.onBackPressed();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * When the stored flag is false the dialog is shown and its button leaves the screen; when
     * true the screen is left at once.
     */
    public void showThankRegistration() {
        if (!SharedPrefsUtil.getInstance().get(JOIN_TOURNAMENT_DIALOG, Boolean.class))
            mDialog.show();
        else
            mActivity.onBackPressed();
    }

    private void initView(View view) {
        cancelButton = view.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(v -> {
            mActivity.onBackPressed();
        });
        if (getArguments() != null) {
            isHasConsole = getArguments().getBoolean("isHasConsole");
            isOpenedFromDetails = getArguments().getBoolean(MODE_TAG);
        }
        // Reads the shared tournament and join choices from the activity, so mActivity must
        // already be set by onAttach.
        tournament = mActivity.getTournamentDetailScreen();
        console = mActivity.getChoosedConsoleTour();
        xboxOrPlayerAcc = mActivity.getXboxOrPlayerNum();
        viewLoading = new ViewLoading(mActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // Only the back id is handled; clicks from other views do nothing.
        switch (view.getId()) {
            case R.id.back: {
                mActivity.onBackPressed();
                break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be MainActivity; any other context makes this cast throw
        // ClassCastException.
        mActivity = (MainActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void updateConsoleSuccess() {
        // Second step of the no-console path: once the console is saved, the calendar event is
        // added and the join request is sent.
        CalendarEventManager.INSTANCE.pushEventToCalendar(new EventForCalandar(tournament.getId(), tournament.getName(), tournament.getDescription(), tournament.getStartDateTime()));
        mPresenter.callApiJoinTournament(tournament.getId());
    }

    @Override
    public void joinTournamentSuccess() {
        showThankRegistration();
        // With a console already set, the join console is the user's existing one; otherwise the
        // chosen console becomes both the join console and the user's console, and the tournament
        // is marked as having one.
        if (isHasConsole)
            tournament.setJoinConsole(tournament.getMyConsole());
        else {
            tournament.setJoinConsole(console);
            tournament.setHasConsole(true);
            tournament.setMyConsole(console);
        }
        tournament.setAlreadyJoined(true);
        // Hands the updated tournament back to the activity so other screens see the joined state.
        mActivity.setTournamentJoined(tournament);
        viewLoading.hideDialog();
    }

    @Override
    public void joinTournamentError(String errorMessage) {
        viewLoading.hideDialog();
        // A null message falls back to the network error text.
        ToastUtils.showToast(mActivity, errorMessage != null ? errorMessage : getString(R.string.network_error), Toast.LENGTH_SHORT);
    }
}
