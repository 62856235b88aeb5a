/*
 * Shows a player's profile and statistics for the player id passed in through newInstance.
 * onCreateView inflates the layout, hides the host's bottom menu, binds the views, configures the
 * top bar and starts an asynchronous profile request. On success, after a 500 ms delay, it fills
 * in the avatar, name, level and rank, wires the level and rank taps to open InfoAccountFragment
 * as a child overlay, and runs the stat counters one after another through MyStatsAnimator. The
 * overlay calls closeInfoAccount to re-enable this screen and pop itself. The share button sends a
 * screenshot of the main layout together with a link built from the player id.
 */
package io.ajax.nta.modules.Main.Account.mystats;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.ajax.nta.R;
import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.AccountRepository;
import io.ajax.nta.base.BaseFragment;
import io.ajax.nta.customview.TopbarCustom;
import io.ajax.nta.modals.Profile.PlayerStatDTO;
import io.ajax.nta.modals.Profile.ProfileData;
import io.ajax.nta.modals.Profile.ProfileDataResponse;
import io.ajax.nta.modules.Main.Account.InfoAccountFragment;
import io.ajax.nta.modules.Main.MainMenuHandler;
import io.ajax.nta.utils.DymanicLinkBuilder;
import io.ajax.nta.utils.ImageDecoder;
import io.ajax.nta.utils.Screenshot;

import java.util.ArrayList;
import java.util.List;

import net.futuredrama.jomaceld.circularpblib.CircularProgressBarView;

/**
 * Implements InfoAccountFragmentEvents so that the InfoAccountFragment overlay added in
 * setupListeners can hand control back through closeInfoAccount.
 */
public class StatsFragment extends BaseFragment implements InfoAccountFragment.InfoAccountFragmentEvents {

    private TopbarCustom topbar;
    private ConstraintLayout main;
    private ImageView mAvatar;
    private TextView nameTextView, levelPercentsTextView;
    private CircularProgressBarView circularProgressBarView;
    private FrameLayout loading;
    private MainMenuHandler mMainMenuHandler;
    private TextView matchesPlayed, goalsScored, goalsConceded, tournamentsPlayed, bestTournamentsResult, lastTournamentsResult, rankTextView, lvlTextView,statsText;
    private TextView tvNbWin,rankValueTextView;
    private TextView tvNbLost;
    private View rootView;
    private static final String PLAYER_ID_TAG = "player_id_tag";
    /**
     * Used both as the back stack name and as the fragment tag of the info overlay.
     */
    private static final String STATS_INFO = "stats_info";
    /**
     * Read from the arguments in onAttach and used for the profile request and the share link; the
     * share handler unboxes it, so the fragment has to be created through newInstance.
     */
    private Long targetId;
    private int SHARE_RESULT_FRAGMENT = 201;
    /**
     * Index of the stat currently being animated; -1 means none has started yet, and setInfo
     * resets it to -1.
     */
    private int counter = -1;
    /**
     * Stats in the order they are animated; onNextAnim walks this list by index.
     */
    private List<Stat> listOfStats = new ArrayList<>();
    private MyStatsAnimator animator = new MyStatsAnimator();
    private static String LEVEL = "LEVEL";

    public StatsFragment() {
    }

    /**
     * Keeps the id in the arguments bundle, which the framework keeps when it recreates the
     * fragment, so onAttach can read it back.
     */
    public static StatsFragment newInstance(Long id) {
        Bundle args = new Bundle();
        args.putLong(PLAYER_ID_TAG, id);
        StatsFragment fragment = new StatsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity may not implement MainMenuHandler; the handler then stays null and
        // every bottom-menu call is skipped.
        if (context instanceof MainMenuHandler) {
            mMainMenuHandler = (MainMenuHandler) context;
        }
        if (getArguments() != null) {
            targetId = getArguments().getLong(PLAYER_ID_TAG);
            Log.i("ATTACH", "ID: " + targetId);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_stats, container, false);
        // The menu hidden here is shown again in finish.
        if (mMainMenuHandler != null) {
            mMainMenuHandler.hideBottomMenu();
        }
        // initView has to run first, because setUpActionBar and loadProfile use the fields it
        // assigns.
        initView(rootView);
        setUpActionBar();
        loadProfile();
        return rootView;
    }

    /**
     * Both listeners open the same InfoAccountFragment, passing true as the first flag for rank
     * and false for level. The rank, level and percent texts are read when the tap happens, so
     * they reflect what showProfileData wrote. The root is disabled while the overlay is up, and
     * closeInfoAccount enables it again.
     */
    private void setupListeners(ProfileData data){
        lvlTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.setClickable(false);
                rootView.setEnabled(false);
                // Added into the container with rootView's id and put on the STATS_INFO back
                // stack, which is the entry closeInfoAccount pops.
                getChildFragmentManager().beginTransaction().addToBackStack(STATS_INFO).add(rootView.getId(), InfoAccountFragment.Companion.newInstance(false, false, data.getPercentToLvUp(), rankValueTextView.getText().toString(), lvlTextView.getText().toString(), levelPercentsTextView.getText().toString(), data.getImageUrl(), data.getNickName()), STATS_INFO).commit();
            }
        });
        rankValueTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.setClickable(false);
                rootView.setEnabled(false);
                getChildFragmentManager().beginTransaction().addToBackStack(STATS_INFO).add(rootView.getId(), InfoAccountFragment.Companion.newInstance(true, false, data.getPercentToLvUp(), rankValueTextView.getText().toString(), lvlTextView.getText().toString(), levelPercentsTextView.getText().toString(), data.getImageUrl(), data.getNickName()), STATS_INFO).commit();
            }
        });
    }

    @Override
    public void closeInfoAccount() { // InfoAccountFragmentEvents callback method
        rootView.setClickable(true);
        rootView.setEnabled(true);
        getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        getChildFragmentManager().popBackStackImmediate();
    }

    private void initView(View rootView) {
        topbar = rootView.findViewById(R.id.topBarView);
        main = rootView.findViewById(R.id.main);
        mAvatar = rootView.findViewById(R.id.mAvatar);
        nameTextView = rootView.findViewById(R.id.tv_user_name);
        levelPercentsTextView = rootView.findViewById(R.id.percent_to_lv_up);
        circularProgressBarView = (CircularProgressBarView) rootView.findViewById(R.id.progress_circular);
        loading = rootView.findViewById(R.id.loading);
        matchesPlayed = rootView.findViewById(R.id.matches_played_text_view);
        goalsScored = rootView.findViewById(R.id.goals_scored_text_view);
        goalsConceded = rootView.findViewById(R.id.goals_conceded_text_view);
        tournamentsPlayed = rootView.findViewById(R.id.tournaments_played_text_view);
        bestTournamentsResult = rootView.findViewById(R.id.best_tournament_text_view);
        lastTournamentsResult = rootView.findViewById(R.id.last_tournament_text_view);
        // Underlines the two tournament result values at the paint level, keeping any paint flags
        // already set.
        bestTournamentsResult.setPaintFlags(bestTournamentsResult.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        lastTournamentsResult.setPaintFlags(lastTournamentsResult.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        rankTextView = rootView.findViewById(R.id.rankTextView);
        lvlTextView = rootView.findViewById(R.id.lvlTextView);
        statsText = rootView.findViewById(R.id.textView6);
        tvNbWin = rootView.findViewById(R.id.tv_nb_win);
        tvNbLost = rootView.findViewById(R.id.tv_nb_lost);
        rankValueTextView = rootView.findViewById(R.id.rankValueTextView);
    }

    private void setUpActionBar() {
        topbar.setTitle(getString(R.string.profile_title));
        topbar.showLeftIcon(true);
        topbar.showRightIcon(true);
        topbar.setImageLeftIcon(R.drawable.back);
        topbar.setImageRightIcon(R.drawable.share);
        // Back goes to a parent fragment that implements StatsParentActions if there is one;
        // otherwise finish restores the bottom menu and presses back on the activity.
        topbar.setDelegate(new TopbarCustom.ITopbarCustom() {
            @Override
            public void onClickLeftImage() {
                if (getParentFragment() != null && getParentFragment() instanceof StatsParentActions) {
                    ((StatsParentActions) getParentFragment()).back();
                } else {
                    finish();
                }
            }

            @Override
            public void onClickRightImage() {
                // The share text is "Stats:" plus an https link built from targetId. The bitmap of
                // the main layout is turned into a local Uri and attached as the image stream, and
                // a chooser is shown.
                Bitmap bitmap = Screenshot.takescreenshotOfRootView(main);
                String message = "Stats: " + " " + "https://" + DymanicLinkBuilder.INSTANCE.createLinkForStatsShare(targetId.intValue());
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, ImageDecoder.getInstance().getLocalBitmapUri(bitmap, getActivity()));
                share.putExtra(Intent.EXTRA_TEXT, message);
                startActivity(Intent.createChooser(share, "Send with:"));
            }

            @Override
            public void onClickRightTextView() {
            }
        });
    }


    private void loadProfile() {
        // The loading overlay stays visible until the response arrives, either through the delayed
        // success path or through onFailure.
        loading.setVisibility(View.VISIBLE);
        AccountRepository.getInstance().getUserProfileById(new OnResponseListener<ProfileDataResponse>() {
            @Override
            public void onSuccess(ProfileDataResponse data) {
                // the view may already be gone when the response arrives
                if (data != null && data.getData() != null && getView() != null) {
                    // The 500 ms delay can outlast the fragment, so isAdded is checked again
                    // before any view is touched.
                    getView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                loading.setVisibility(View.GONE);
                                showProfileData(data.getData());
                                setupListeners(data.getData());
                                setInfo(data.getData().getPlayerStatDTO());
                            }
                        }
                    }, 500);
                }
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {
                // On failure only the loading overlay is hidden; the views keep their layout
                // defaults.
                loading.setVisibility(View.GONE);
                if (errorMessage != null) {
                    String title = errorMessage.getTitle();
                }
            }
        }, targetId);
    }

    private void showProfileData(ProfileData data) {
        // A null or empty URL falls back to the bundled default avatar instead of calling Glide.
        if (data.getImageUrl() != null && !data.getImageUrl().isEmpty()) {
            Glide.with(mAvatar.getContext())
                    .load(data.getImageUrl())
                    .into(mAvatar);
        } else {
            mAvatar.setImageResource(R.drawable.default_avatar);
        }
        if (data.getNickName() != null) {
            statsText.setText(data.getNickName().toUpperCase());
        }
        // Rounds to a whole percent; for example, 37.6 becomes "38%".
        levelPercentsTextView.setText(String.format("%.0f%%", data.getPercentToLvUp()));
        // One bar with the bar_color colour over a background of 0, which is fully transparent,
        // animated up to the same percentage shown in the text.
        circularProgressBarView.setNumberOfBars(1);
        circularProgressBarView.setBarsThickness(5, 1);
        circularProgressBarView.setBarsColors(new int[]{ContextCompat.getColor(getActivity(), R.color.bar_color)});
        circularProgressBarView.setPbBackgroundColor(0);
        circularProgressBarView.setProgressWithAnimation(data.getPercentToLvUp());
        // The whole level string, built from the lvl format resource, is underlined to mark it as
        // tappable; the rank value below is handled the same way.
        SpannableString spannableString = new SpannableString(String.format(lvlTextView.getContext().getResources().getString(R.string.lvl), data.getLevel()));
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        lvlTextView.setText(spannableString);
        SpannableString spannableString1 = new SpannableString(data.getRank());
        spannableString1.setSpan(new UnderlineSpan(), 0, spannableString1.length(), 0);
        rankTextView.setText(getResources().getString(R.string.rank));
        rankValueTextView.setText(spannableString1);
    }

    private void setInfo(final PlayerStatDTO statDTO) {
        // Clearing the list and resetting the counter means a second call restarts the sequence
        // instead of appending to it.
        listOfStats.clear();
        counter = -1;

        // A null count from the DTO is shown as 0; the third argument is true only for the two
        // tournament result entries.
        listOfStats.add(new Stat(matchesPlayed, statDTO.getMatches() != null ? statDTO.getMatches() : 0, false));
        listOfStats.add(new Stat(goalsScored, statDTO.getGoals() != null ? statDTO.getGoals() : 0, false));
        listOfStats.add(new Stat(goalsConceded, statDTO.getConcededGoals() != null ? statDTO.getConcededGoals() : 0, false));
        listOfStats.add(new Stat(tournamentsPlayed, statDTO.getTournamentsPlayed() != null ? statDTO.getTournamentsPlayed() : 0, false));
        listOfStats.add(new Stat(bestTournamentsResult, statDTO.getBestTournamentResult() != null ? statDTO.getBestTournamentResult() : 0, true));
        listOfStats.add(new Stat(lastTournamentsResult, statDTO.getLastTournamentResult() != null ? statDTO.getLastTournamentResult() : 0, true));
        // Wins and losses are not animated; they are formatted straight into their string
        // resources.
        tvNbWin.setText(tvNbWin.getResources().getString(R.string.amount_of_wins, statDTO.getWin()));
        tvNbLost.setText(tvNbLost.getResources().getString(R.string.amount_of_lost, statDTO.getLost()));
        onNextAnim();

    }

    private void onNextAnim() {
        // The post-increment compares the old value. With 6 stats, counter -1 passes as index 0,
        // and counter 5 fails the test (5 < 5) and stops. Each view gets its final count before
        // its animation starts, and onStop chains to the next stat, so the animations run one at a
        // time.
        if (counter++ < listOfStats.size() - 1) {
            listOfStats.get(counter).getTextView().setText(String.valueOf(listOfStats.get(counter).getCount()));
            animator.animate(listOfStats.get(counter), new MyStatsAnimator.AnimationListener() {
                @Override
                public void onStop() {
                    onNextAnim();
                }
            });
        }
    }

    private void finish() {
        if (mMainMenuHandler != null) {
            mMainMenuHandler.showBottomMenu();
        }
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the handler reference so the fragment no longer points at the activity it has
        // left.
        mMainMenuHandler = null;
    }


    /**
     * Gives the dialog a transparent window background and the custom_dialog layout, sets the
     * title and text, hides the example view, and makes the close icon dismiss the dialog. It does
     * not call show.
     */
    private void showPopup(String title, String text, Dialog myDialog) {
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setContentView(R.layout.custom_dialog);
        TextView textViewTitle = (TextView) myDialog.findViewById(R.id.txtclose);
        TextView textViewText = (TextView) myDialog.findViewById(R.id.steps_to_solve_text);
        TextView textViewExample = (TextView) myDialog.findViewById(R.id.example);

        textViewTitle.setText(title);
        textViewText.setText(text);

        textViewExample.setVisibility(View.GONE);
        ImageView imageClose = (ImageView) myDialog.findViewById(R.id.imageClose);
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
    }

    /**
     * A parent fragment implements this to take over the top bar's back action from finish.
     */
    public interface StatsParentActions {
        void back();
    }
}
