/*
 * Runs the app's home screen inside MainActivity: a horizontal carousel that switches between
 * upcoming tournaments and latest tutorials, a news banner, a next-match countdown button and
 * three page dots. HomePresenter loads the data and calls back into initHomePageDataSuccess, which
 * fills both adapters, starts the countdown, wires the banner and runs staggered entry animations.
 * Tournament taps go to spectator mode, the live match screen, a console picker or the detail
 * screen, depending on the tournament and on tourMatchDTO. onAttach must run before onCreateView,
 * because the click handlers call the host-supplied loader, event and update interfaces.
 */
package io.ajax.nta.modules.Main.Home;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yarolegovich.discretescrollview.DSVOrientation;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import io.ajax.nta.R;
import io.ajax.nta.adapter.TournamentHomeAdapter;
import io.ajax.nta.adapter.TutorialAdapter;
import io.ajax.nta.base.BaseFragment;
import io.ajax.nta.customview.LastTourView;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.listener.OnlistenerViewDialogClick;
import io.ajax.nta.modals.HomeModel.HomeDataResponse;
import io.ajax.nta.modals.HomeModel.Notice;
import io.ajax.nta.modals.TournamentModel.TourMatchDTO;
import io.ajax.nta.modals.TournamentModel.Tournament;
import io.ajax.nta.modals.TutorialModel.Tutorial;
import io.ajax.nta.modules.Main.CenterMenu.agenda.CalendarEventManager;
import io.ajax.nta.modules.Main.CenterMenu.agenda.EventForCalandar;
import io.ajax.nta.modules.Main.ItemUpdateManager;
import io.ajax.nta.modules.Main.LoadHandler;
import io.ajax.nta.modules.Main.MainActivity;
import io.ajax.nta.modules.Main.Tournament.JoinTournament.ChooseConsoleTourFragment;
import io.ajax.nta.modules.Main.Tournament.TournamentFragment;
import io.ajax.nta.modules.Main.Tournament.live.LiveTournamentActivity;
import io.ajax.nta.modules.Main.Tournament.live.LiveTournamentPreferences;
import io.ajax.nta.modules.Main.TournamentDetailLoader;
import io.ajax.nta.modules.Main.Tutorial.PlayVideoActivity;
import io.ajax.nta.utils.CustomInfoDialog;
import io.ajax.nta.utils.DialogHandler;
import io.ajax.nta.utils.DialogHandlerImpl;
import io.ajax.nta.utils.HandlePopup;
import io.ajax.nta.utils.ToastUtils;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class HomeFragment extends BaseFragment implements HomeContract.View {
  /**
   * Tab indices are kept in the static currentTab and read by the switch statements in initView
   * and initHomePageDataSuccess.
   */
  private final static int TOURNAMENTS_TAB = 0;
  private final static int TUTORIALS_TAB = 1;
  public static final String NODEA_DATA = "nodeAData";
  public static final String NODEB_DATA = "nodeBData";
  public static final String TOUR_MATCH_DATA = "tourMatchData";
  public static final String TOURMATCH_ID = "tourMatchID";
  /**
   * Argument key for the start-animation type; both factory methods store the value 1 under it.
   */
  private final static String ANIMATION_TYPE = "animation type";
  private HomeEvents homeEvents;
  private HomeContract.Presenter mPresenter;
  private MainActivity mActivity;
  /**
   * Last successful home payload; countDown returns early while it is null, so it must be set
   * before countDown is called.
   */
  private HomeDataResponse homeData;
  private TournamentDetailLoader tournamentDetailLoader;
  private LoadHandler loaderHandler;
  private ItemUpdateManager inboxCountUpdateManager;
  private ViewLoading viewLoading;
  private ImageView firstDotImage;
  private ImageView secondDotImage;
  private ImageView thirdDotImage;
  private ImageView imgPs;
  private ImageView imgXbox;
  private ImageView imgStatus;
  /**
   * Invalid-console info dialog built in initPopup; shown when a join tap finds the tournament's
   * console differs from the user's.
   */
  private Dialog myDialog;
  /**
   * Set by onPause and onDetach and cleared in onResume, so only a resume that follows a pause or
   * detach reloads the data.
   */
  private boolean isStopFragment = false;
  private LinearLayout btnOpenFlowTour;
  private LinearLayout btnTabTournament;
  private LinearLayout btnTabTutorial;
  private DiscreteScrollView recyclerHome;
  private TournamentHomeAdapter tournamentHomeAdapter;
  private DialogHandler dialogHandler = new DialogHandlerImpl();
  private TutorialAdapter tutorialAdapter;
  private TextView txtCountdown;
  private CountDownTimer mCountDownTimer;
  private TextView dataIsCommingText;
  /**
   * Stays false until the first successful load, so the "coming soon" text is not shown for an
   * empty adapter that simply has not been filled yet.
   */
  private boolean dataLoaded = false;
  /**
   * Static, so the selected tab is shared by every HomeFragment instance and survives view
   * recreation; a new view reopens the tab last chosen, defaulting to 0 (tournaments).
   */
  private static int currentTab;
  /**
   * Current live match of the user, or null; each click handler reads it when tapped, so it
   * reflects the latest load.
   */
  private TourMatchDTO tourMatchDTO;
  private LastTourView newBanner;
  private ImageView ajaxLogo;
  private ImageView connectedByLogo;

  /**
   * Builds the fragment with ANIMATION_TYPE set to 1 in its arguments.
   */
  public static HomeFragment newInstance() {
    HomeFragment fragment = new HomeFragment();
    Bundle args = new Bundle();
    args.putInt(ANIMATION_TYPE, 1);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Produces the same arguments as newInstance, with ANIMATION_TYPE set to 1.
   */
  public static HomeFragment loadFragmentWithoutStartAnimation() {
    HomeFragment fragment = new HomeFragment();
    Bundle args = new Bundle();
    args.putInt(ANIMATION_TYPE, 1);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The view is inflated first because initView needs it, and the presenter is created before
    // initData calls mPresenter.start.
    final View view = inflater.inflate(R.layout.fragment_home, container, false);
    mPresenter = new HomePresenter(this);
    this.initView(view);
    this.initPopup();
    this.initData();
    return view;
  }


  /**
   * Builds a float animator from the given range, duration and easing, but does not start it;
   * callers start it when their sequence requires.
   */
  private ValueAnimator getValueAnimator(Float from, Float to, Long duration, TimeInterpolator interpolator, ValueAnimator.AnimatorUpdateListener animatorUpdateListener) {
    ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
    valueAnimator.addUpdateListener(animatorUpdateListener);
    valueAnimator.setDuration(duration);
    valueAnimator.setInterpolator(interpolator);
    return valueAnimator;
  }

  /**
   * Plays the tab entry once data arrives: each tab fades from alpha 0 to 1 over 1000 ms while
   * sliding 700 px into place over 700 ms, with the tournament tab coming from the left and the
   * tutorial tab from the right.
   */
  private void showTabs() {
    ValueAnimator tabTournamentTranslationX = getValueAnimator(btnTabTournament.getX() - 700, btnTabTournament.getX(), 700L, new AccelerateDecelerateInterpolator(), new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        // Update callbacks can fire after the views are gone, so each one checks its target view
        // for null before writing.
        if(btnTabTournament != null) {
          float animatedValue = (float) animation.getAnimatedValue();
          btnTabTournament.setTranslationX(animatedValue);
        }
      }
    });

    ValueAnimator tabTournamentAlpha = getValueAnimator(0f, 1f, 1000L, new AccelerateDecelerateInterpolator(), new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        if(btnTabTournament != null) {
          float animatedValue = (float) animation.getAnimatedValue();
          btnTabTournament.setAlpha(animatedValue);
        }
      }
    });


    ValueAnimator tabTutorialTranslationX = getValueAnimator(btnTabTutorial.getTranslationX() + 700, btnTabTutorial.getTranslationX(),  700L, new AccelerateDecelerateInterpolator(), new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        if(btnTabTutorial != null) {
          float animatedValue = (float) animation.getAnimatedValue();
          btnTabTutorial.setTranslationX(animatedValue);
        }
      }
    });

    ValueAnimator tabTutorialAlpha = getValueAnimator(0f, 1f, 1000L, new AccelerateDecelerateInterpolator(), new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        if(btnTabTutorial != null) {
          float animatedValue = (float) animation.getAnimatedValue();
          btnTabTutorial.setAlpha(animatedValue);
        }
      }
    });

    // The tabs must be made visible before the fade starts, or the animated alpha would have no
    // visible effect.
    btnTabTournament.setVisibility(View.VISIBLE);
    btnTabTutorial.setVisibility(View.VISIBLE);
    tabTournamentAlpha.start();
    tabTournamentTranslationX.start();
    tabTutorialAlpha.start();
    tabTutorialTranslationX.start();
  }

  /**
   * Selects the tutorial tab on API 21 and above; on older versions nothing changes, including
   * currentTab.
   */
  private void setTutorialsView() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      btnTabTournament.setBackground(getResources().getDrawable(R.drawable.hide_left_tab));
      btnTabTutorial.setBackground(getResources().getDrawable(R.drawable.bg_tab_character));
      recyclerHome.setAdapter(tutorialAdapter);
      // The dot count follows the tutorial adapter; for example 2 tutorials show two dots and 5
      // show three.
      if (isAdded()) changeDotsVisibility(tutorialAdapter.getItemCount());
      // The placeholder appears only when the list is empty after a finished load, so an empty
      // adapter before loading shows nothing.
      if (tutorialAdapter.getData().size() == 0 && dataLoaded) dataIsCommingText.setVisibility(View.VISIBLE);
      else dataIsCommingText.setVisibility(View.GONE);
      dataIsCommingText.setText(R.string.new_tutorials_are_coming_soon);
      HomeFragment.currentTab = TUTORIALS_TAB;
    }
  }

  /**
   * Routes a banner tap by the notice type string to the matching HomeEvents callback with the
   * notice id; types other than NEWS, TUTORIAL and TOURNAMENT do nothing.
   */
  private void setupBannerView(Notice notice) {
    newBanner.setView(notice, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (notice.getType().equals("NEWS")) {
          homeEvents.onNewsBannerClick(notice.getId());
        }
        if (notice.getType().equals("TUTORIAL")) {
          homeEvents.onTutorialBannerClick(notice.getId());
        }
        if (notice.getType().equals("TOURNAMENT")) {
          homeEvents.onTournamentBannerClick(notice.getId());
        }
      }
    });
  }

  /**
   * Mirror of setTutorialsView for the tournament tab; it also needs API 21 or above to take
   * effect.
   */
  private void setTournamentsView() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      btnTabTournament.setBackground(getResources().getDrawable(R.drawable.bg_tab_profile));
      btnTabTutorial.setBackground(getResources().getDrawable(R.drawable.hide_right_tab));
      recyclerHome.setAdapter(tournamentHomeAdapter);
      if (isAdded()) changeDotsVisibility(tournamentHomeAdapter.getItemCount());
      if (tournamentHomeAdapter.getData().size() == 0 && dataLoaded) dataIsCommingText.setVisibility(View.VISIBLE);
      else dataIsCommingText.setVisibility(View.GONE);
      dataIsCommingText.setText(R.string.new_tournaments_are_coming_soon);
      HomeFragment.currentTab = TOURNAMENTS_TAB;
    }
  }

  /**
   * Looks up every view before anything else touches them, because changeDotsVisibility and the
   * tab setters used later in this method read these fields.
   */
  private void initView(View v) {
    viewLoading = new ViewLoading(getActivity());
    btnTabTournament = v.findViewById(R.id.btn_tab_tournament);
    btnTabTutorial = v.findViewById(R.id.btn_tab_tutorial);
    btnOpenFlowTour = v.findViewById(R.id.btn_open_flow_tour);
    newBanner = v.findViewById(R.id.view_last_tour_container);
    firstDotImage = v.findViewById(R.id.firstDotImage);
    secondDotImage = v.findViewById(R.id.secondDotImage);
    thirdDotImage = v.findViewById(R.id.thirdDotImage);
    imgPs = v.findViewById(R.id.img_ps);
    imgXbox = v.findViewById(R.id.img_xbox);
    ajaxLogo = v.findViewById(R.id.ajax_logo);
    connectedByLogo = v.findViewById(R.id.connectedByLogo);
    imgStatus = v.findViewById(R.id.img_status_match);
    recyclerHome = v.findViewById(R.id.recyclerHome);
    // The carousel snaps between items in 200 ms, and side items shrink to 80% scale.
    recyclerHome.setItemTransitionTimeMillis(200);
    recyclerHome.setItemTransformer(
            new ScaleTransformer.Builder().setMinScale(0.8f).build());
    recyclerHome.setOrientation(DSVOrientation.HORIZONTAL);
    txtCountdown = v.findViewById(R.id.txt_countdown);
    dataIsCommingText = v.findViewById(R.id.data_is_coming_soon_text);
    // All dots start hidden until an adapter reports its item count.
    changeDotsVisibility(0);
    btnTabTournament.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        setTournamentsView();
      }
    });
    btnTabTutorial.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        setTutorialsView();
      }
    });

    // Both adapters must exist before the closing switch, since the tab setters hand them to
    // recyclerHome.
    tutorialAdapter = new TutorialAdapter(getActivity(), new TutorialAdapter.TutorialOnClick() {
      @Override
      public void clickShare(Tutorial tutorial) {
      }

      @Override
      public void clickPlayVideo(final Tutorial tutorial, final Fragment fragment) {
        // Unlocked tutorials play at once; locked ones open the unlock popup first.
        if (tutorial.getUnlock()) {
          runPlayVideoActivity(fragment, tutorial);
        } else {
          HandlePopup.showPopupActiveTutorial(fragment, tutorial, new OnlistenerViewDialogClick() {
            @Override
            public void onOk(Object o) {
              // The popup returns the updated tutorial; only its unlock flag is copied back into
              // the adapter's item, and the list is then redrawn.
              Tutorial _tutorial = (Tutorial) o;
              tutorial.setUnlock(_tutorial.getUnlock());
              tutorialAdapter.notifyDataSetChanged();
            }

            @Override
            public void onClose(Object o, Dialog dialog) {

            }
          });

        }
      }

      @Override
      public void clickPurcharse(Tutorial tutorial) {
      }
    }, HomeFragment.this);

    tournamentHomeAdapter = new TournamentHomeAdapter(new TournamentHomeAdapter.TournamentHomeOnClick() {
      @Override
      public void onClickListener(Tournament tournament, int position) {
        // A started tournament the user is not playing in opens in spectator mode
        if(tournament.getStatus() == 1 && tournament.getPlaying() != null && tourMatchDTO == null) {
          if (getActivity() instanceof TournamentFragment.TournamentFragmentEvents) {
            ((TournamentFragment.TournamentFragmentEvents) getActivity()).openSpectatorFragment(tournament.getId(), tournament.getConsole(), tournament.getStatus(), tournament.getName());
          }
        } else if (tourMatchDTO != null && tourMatchDTO.getTournamentId() == tournament.getId()) {
          // Opens the live match with a scene transition; the match id is passed through
          // LiveTournamentPreferences rather than as an intent extra.
          Intent intent = new Intent(getActivity(), LiveTournamentActivity.class);
          LiveTournamentPreferences.getInstance().saveTournamentMatchId(tourMatchDTO.getId());
          ActivityOptions optionsCompat = ActivityOptions.makeSceneTransitionAnimation(getActivity());
          startActivity(intent, optionsCompat.toBundle());
        } else {
          tournamentDetailLoader.launchTournamentDetailsFromHome(tournament);
        }
      }

      @Override
      public void onBtnJoinClick(final Tournament tournament, final int position) {
        // The tapped tournament and its position are stored on the activity before any branch, so
        // the screens opened next can read them.
        mActivity.setTournamentDetailScreen(tournament);
        mActivity.setPositionTourSelected(position);

        // A tournament is full when its total joined equals its participant number; for example 16
        // of 16 shows the no-slots toast and goes no further.
        if (tournament.getParticipantNumber() == tournament.getTotalJoined()) {
          ToastUtils.showToast(getContext(), R.string.sorry_no_more_slots, Toast.LENGTH_LONG);
        } else {
          // Marks this fragment as the screen that opened the detail flow.
          mActivity.setFragmentOpenDetailTour("HomeFragment");
          if(tournament.getStatus() == 1 && tournament.getPlaying() != null && tourMatchDTO == null) {
            if (getActivity() instanceof TournamentFragment.TournamentFragmentEvents) {
              ((TournamentFragment.TournamentFragmentEvents) getActivity()).openSpectatorFragment(tournament.getId(), tournament.getConsole(), tournament.getStatus(), tournament.getName());
            }
          } else if (tourMatchDTO != null && tourMatchDTO.getTournamentId() == tournament.getId()) {
            Intent intent = new Intent(mActivity, LiveTournamentActivity.class);
            LiveTournamentPreferences.getInstance().saveTournamentMatchId(tourMatchDTO.getId());
            // Request code 150 is the one onActivityResult handles.
            mActivity.startActivityForResult(intent, 150);
          } else {
            // Users whose tournament already has a console go straight to details only when it
            // matches their own console; otherwise they see the invalid-console dialog.
            if (tournament.getHasConsole()) {
              if (tournament.getConsole() == tournament.getMyConsole()) {
                tournamentDetailLoader.launchTournamentDetailsFromHome(tournament);
              } else {
                myDialog.show();
              }
            } else {
              // Without a console the choose-console screen is pushed on the back stack under a
              // fixed tag, so Back returns here.
              ChooseConsoleTourFragment nextFragment = ChooseConsoleTourFragment.getInstance();
              nextFragment.setRetainInstance(true);
              mActivity.setTournamentDetailScreen(tournament);
              mActivity.addFragmentAddBackStackAnimation2(nextFragment, R.id.mainPlaceholder, "FRAGMENT_CHOOSE_CONSOLE_TOURNAMENT");
            }
          }
        }
      }
    });

    // Restores the tab remembered in the static currentTab.
    switch (HomeFragment.currentTab) {
      case TOURNAMENTS_TAB: {
        setTournamentsView();
        break;
      }
      case TUTORIALS_TAB: {
        setTutorialsView();
        break;
      }
    }
  }

  private void initPopup() {
    // requireNonNull throws if the fragment has no activity; onCreateView runs only when attached,
    // so the activity is present here.
    myDialog = new CustomInfoDialog(Objects.requireNonNull(getActivity()));
    // The dialog's single button simply dismisses it; the texts and icons come from resources.
    dialogHandler.initNewInfoDialog(
            "",
            getResources().getString(R.string.invalid_console_pop_up_title),
            getResources().getString(R.string.invalid_console_pop_up_first_st),
            getResources().getString(R.string.invalid_console_pop_up_second_st),
            "", myDialog, R.drawable.ic_x,
            R.drawable.ic_red_circle,
            R.drawable.ic_red_circle_with_check,
            R.drawable.red_check,
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                myDialog.dismiss();
              }
            });
  }

  /**
   * Maps an item count to visible dots: 0 or 1 hides all three, 2 shows two, and 3 or more shows
   * all three, so the dots never exceed three for longer lists.
   */
  private void changeDotsVisibility(int dots) {
    switch (dots) {
      case 0:
      case 1:
        firstDotImage.setVisibility(View.GONE);
        secondDotImage.setVisibility(View.GONE);
        thirdDotImage.setVisibility(View.GONE);
        break;
      case 2:
        firstDotImage.setVisibility(View.VISIBLE);
        secondDotImage.setVisibility(View.VISIBLE);
        thirdDotImage.setVisibility(View.GONE);
        break;
      default:
        firstDotImage.setVisibility(View.VISIBLE);
        secondDotImage.setVisibility(View.VISIBLE);
        thirdDotImage.setVisibility(View.VISIBLE);
        break;
    }
  }

  /**
   * mTimeStart is in milliseconds; the button's state depends on its sign and on the 30-minute
   * limit.
   */
  private void countDown(long mTimeStart) {
    imgStatus.setImageResource(R.drawable.ic_cup_active);
    // Count down only when the next match starts within 30 minutes
    if (mTimeStart > 0 && mTimeStart < 1800000) {
      btnOpenFlowTour.setVisibility(View.VISIBLE);
      // Any earlier timer is cancelled first, so two timers never write to txtCountdown at once
      // after a reload.
      if (mCountDownTimer != null) {
        mCountDownTimer.cancel();
        mCountDownTimer = null;
      }

      // Ticks about once a second; for example millisUntilFinished 89500 gives hours 0, minutes 89
      // % 60 = 1 and seconds 89 % 60 = 29, shown as "00:01:29".
      mCountDownTimer = new CountDownTimer(mTimeStart, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
          long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
          long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                  % TimeUnit.HOURS.toMinutes(1);
          long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                  % TimeUnit.MINUTES.toSeconds(1);

          String countDownTime = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
          txtCountdown.setText(countDownTime);
        }

        @Override
        public void onFinish() {
          btnOpenFlowTour.setVisibility(View.VISIBLE);
          imgStatus.setImageResource(R.drawable.dot_red);
          txtCountdown.setText("LIVE");
        }
      }.start();
    } else if (mTimeStart == 0) {
      btnOpenFlowTour.setVisibility(View.INVISIBLE);
    } else {
      btnOpenFlowTour.setVisibility(View.VISIBLE);
      imgStatus.setImageResource(R.drawable.dot_red);
      txtCountdown.setText("LIVE");
    }

    // Before the first load there is no data to wire the click to, so the listener is left unset.
    if (homeData == null) return;
    // A negative time with no live match in the payload removes the button entirely.
    if (homeData.getHomeData().getTourMatchDTO() == null && mTimeStart < 0) {
      btnOpenFlowTour.setVisibility(View.GONE);
    }

    // A live match opens the live screen; otherwise the loading dialog is shown while the current
    // tournament is fetched, and getTournamentSuccess or getTournamentError hides it.
    btnOpenFlowTour.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (tourMatchDTO != null) {
          Intent intent = new Intent(getActivity(), LiveTournamentActivity.class);
          LiveTournamentPreferences.getInstance().saveTournamentMatchId(tourMatchDTO.getId());
          ActivityOptions optionsCompat = ActivityOptions.makeSceneTransitionAnimation(getActivity());
          startActivity(intent, optionsCompat.toBundle());
        } else {
          viewLoading.showDialog();
          mPresenter.getTournamentById(homeData.getHomeData().getCurrentTournamentId());
        }
      }
    });
  }

  /**
   * presenter.start begins the home-page load whose result arrives in initHomePageDataSuccess or
   * initHomePageDataError.
   */
  private void initData() {
    mPresenter.start();
  }

  /**
   * Uses the fragment passed in by the adapter, not this one; if that fragment is detached,
   * nothing starts.
   */
  private void runPlayVideoActivity(Fragment fragment, Tutorial tutorial) {
    if (fragment.getActivity() != null) {
      Intent intent = new Intent(fragment.getActivity(), PlayVideoActivity.class);
      // The tutorial travels as an intent extra under the key "tutorial", which PlayVideoActivity
      // reads.
      intent.putExtra("tutorial", tutorial);
      fragment.startActivity(intent);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case 150: {
        // On return from the live match screen (request code 150) a presenter is created only if
        // the fragment has none.
        if (mPresenter == null) mPresenter = new HomePresenter(this);
        break;
      }
    }
  }

  @Override
  public void getTournamentSuccess(Tournament tournament) {
    // Closes the loading dialog opened by the countdown button before showing the details.
    viewLoading.hideDialog();
    tournamentDetailLoader.launchTournamentDetailsFromHome(tournament);
  }

  @Override
  public void getTournamentError() {
    viewLoading.hideDialog();
  }

  @Override
  public void initHomePageDataSuccess(final HomeDataResponse data) {
    // The host's loader is dismissed first and the tabs animate in as soon as data is known.
    loaderHandler.finishLoading();
    this.showTabs();
    // homeData and dataLoaded are set before countDown and any later tab switch, both of which
    // read them.
    this.homeData = data;
    this.dataLoaded = true;
    // The unread count is stored in MainActivity's static field, then the host is told to refresh
    // its inbox badge.
    MainActivity.inboxMessagesAmount = data.getHomeData().getUnreadMessages();
    inboxCountUpdateManager.updateInboxCount();

    // The countdown button starts hidden and countDown below decides its final state.
    btnOpenFlowTour.setVisibility(View.INVISIBLE);

    tournamentHomeAdapter.setData(data.getHomeData().getUpcommingTournaments());

    // Tournaments the user joined or marked as interested are pushed to the calendar on every
    // successful load.
    for (Tournament tournament : data.getHomeData().getUpcommingTournaments()) {
      if (tournament.isInterested() || tournament.isAlreadyJoined()) {
        CalendarEventManager.INSTANCE.pushEventToCalendar(new EventForCalandar(tournament.getId(), tournament.getName(), tournament.getDescription(), tournament.getStartDateTime()));
      }
    }

    // The tutorial list is cleared before the new items are added, so a reload replaces it rather
    // than appending.
    tutorialAdapter.clearData();
    tutorialAdapter.setData(data.getHomeData().getLastestTutorials());

    switch (HomeFragment.currentTab) {
      case TOURNAMENTS_TAB: {
        // On the tournament tab the adapter is only reattached when there are items; an empty list
        // just shows the placeholder.
        if (data.getHomeData().getUpcommingTournaments().size() != 0) {
          recyclerHome.setAdapter(tournamentHomeAdapter);
          dataIsCommingText.setVisibility(View.GONE);
        } else {
          dataIsCommingText.setVisibility(View.VISIBLE);
        }
        break;
      }
      case TUTORIALS_TAB: {
        if (data.getHomeData().getLastestTutorials().size() != 0) {
          dataIsCommingText.setVisibility(View.GONE);
        } else {
          dataIsCommingText.setVisibility(View.VISIBLE);
        }
        break;
      }
    }

    mActivity.setHomeData(data.getHomeData());
    // The next-match duration is multiplied by 1000 into the milliseconds countDown expects; for
    // example 600 becomes 600000, which is under 30 minutes, so a timer starts.
    countDown(data.getHomeData().getNextMatchDuration() * 1000);
    // Assigned after countDown, so the empty-button check inside countDown reads the DTO from
    // homeData, not this field.
    tourMatchDTO = data.getHomeData().getTourMatchDTO();

    this.setupBannerView(data.getHomeData().getNotice());

    // Without a latest upcoming tournament both console icons are hidden and the countdown
    // listener from countDown stays in place.
    if (data.getHomeData().getLastUpcommingTournament() == null) {
      imgPs.setVisibility(View.GONE);
      imgXbox.setVisibility(View.GONE);
    } else {
      final Tournament t = data.getHomeData().getLastUpcommingTournament();
      // Replaces the listener set by countDown: a live match opens through the activity with
      // request code 150, otherwise the current tournament is fetched when its id is non-null,
      // without the loading dialog.
      btnOpenFlowTour.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (tourMatchDTO != null) {
            Intent intent = new Intent(getActivity(), LiveTournamentActivity.class);
            LiveTournamentPreferences.getInstance().saveTournamentMatchId(tourMatchDTO.getId());
            if (getActivity() != null) getActivity().startActivityForResult(intent, 150);
          }
          else if (data.getHomeData().getCurrentTournamentId() != null) mPresenter.getTournamentById(data.getHomeData().getCurrentTournamentId());
        }
      });

      // Console 1 shows only imgPs and console 2 only imgXbox; any other value leaves both icons
      // as they were.
      switch (t.getConsole()) {
        case 1: {
          imgPs.setImageResource(R.drawable.ps_white);
          imgPs.setVisibility(View.VISIBLE);
          imgXbox.setVisibility(View.GONE);
          break;
        }

        case 2: {
          imgXbox.setImageResource(R.drawable.ic_xbox);
          imgXbox.setVisibility(View.VISIBLE);
          imgPs.setVisibility(View.GONE);
          break;
        }
      }
    }

    // Dot highlight follows the settled item, and dot visibility is recounted from whichever
    // adapter is attached at that moment.
    recyclerHome.addOnItemChangedListener(new DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>() {
      @Override
      public void onCurrentItemChanged(RecyclerView.ViewHolder currentHolder, int currentPosition) {
        changeDots(currentPosition);

        if (isAdded()) changeDotsVisibility(recyclerHome.getAdapter().getItemCount());
      }

    });

    recyclerHome.addScrollStateChangeListener(new DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder>() {
      @Override
      public void onScrollStart(RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {

      }

      @Override
      public void onScrollEnd(RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {

      }

      // During a drag the dots jump to the position being scrolled toward, before the item
      // settles.
      @Override
      public void onScroll(float scrollPosition, int currentPosition, int newPosition, RecyclerView.ViewHolder currentHolder, RecyclerView.ViewHolder newCurrent) {
        changeDots(newPosition);
      }
    });


    // Sets the dot count for the tab that is active now, because a tab setter may have run before
    // the adapters were filled.
    if (isAdded()) changeDotsVisibility(HomeFragment.currentTab == TUTORIALS_TAB ? tutorialAdapter.getItemCount() : tournamentHomeAdapter.getItemCount());

    // Staggered entry timeline: after 1000 ms the carousel slides up 150 px and fades in over 400
    // ms; at 1400 ms the logo scales from 0.25 to 1; at 1800 ms connectedByLogo fades in.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        // The delay can outlive the view, so the carousel is checked for null before it is
        // animated.
        if(recyclerHome != null) {
          recyclerHome.setVisibility(View.VISIBLE);
          ValueAnimator recyclerViewTranslationYAnimation = getValueAnimator(recyclerHome.getTranslationY() - 150, recyclerHome.getTranslationY(), 400L, new AccelerateDecelerateInterpolator(), new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
              if(recyclerHome != null) {
                float animatedValue = (float) animation.getAnimatedValue();
                recyclerHome.setTranslationY(animatedValue);
              }
            }
          });

          ValueAnimator recyclerViewAlphaAnimation = getValueAnimator(0f, 1f, 400L, new AccelerateDecelerateInterpolator(), new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
              if(recyclerHome != null) {
                float animatedValue = (float) animation.getAnimatedValue();
                recyclerHome.setAlpha(animatedValue);
              }
            }
          });


          ValueAnimator ajaxLogoScaleAnimation = getValueAnimator(0.25f, 1f, 400L, new AccelerateDecelerateInterpolator(), new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
              if(ajaxLogo != null) {
                float animatedValue = (float) animation.getAnimatedValue();
                ajaxLogo.setScaleX(animatedValue);
                ajaxLogo.setScaleY(animatedValue);
              }
            }
          });

          ValueAnimator ziggoAlphaAnimator = getValueAnimator(0f, 1f, 400L, new AccelerateDecelerateInterpolator(), new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
              if(connectedByLogo != null) {
                float animatedValue = (float) animation.getAnimatedValue();
                connectedByLogo.setAlpha(animatedValue);
              }
            }
          });

          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              ajaxLogo.setVisibility(View.VISIBLE);
              ajaxLogoScaleAnimation.start();
              new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                  connectedByLogo.setVisibility(View.VISIBLE);
                  ziggoAlphaAnimator.start();
                }
              }, 400);
            }
          }, 400);

          recyclerViewTranslationYAnimation.start();
          recyclerViewAlphaAnimation.start();
        }
      }
    }, 1000);
  }

  /**
   * Highlights one of three dots by swapping drawables and sizes; any position of 2 or more lights
   * the third dot, so position 7 looks the same as position 2.
   */
  private void changeDots(int currentPosition) {
    int normalDotSize = getResources().getDimensionPixelSize(R.dimen.inactive_dot_radius);
    int activeDotSize = getResources().getDimensionPixelSize(R.dimen.active_dot_radius);
    if (currentPosition >= 2) {
      firstDotImage.setImageResource(R.drawable.dot_unselected);
      secondDotImage.setImageResource(R.drawable.dot_unselected);
      thirdDotImage.setImageResource(R.drawable.dot_selected);
      firstDotImage.getLayoutParams().height = normalDotSize;
      firstDotImage.getLayoutParams().width = normalDotSize;
      secondDotImage.getLayoutParams().height = normalDotSize;
      secondDotImage.getLayoutParams().width = normalDotSize;
      thirdDotImage.getLayoutParams().height = activeDotSize;
      thirdDotImage.getLayoutParams().width = activeDotSize;
    }
    if (currentPosition == 1) {
      firstDotImage.setImageResource(R.drawable.dot_unselected);
      thirdDotImage.setImageResource(R.drawable.dot_unselected);
      secondDotImage.setImageResource(R.drawable.dot_selected);
      firstDotImage.getLayoutParams().height = normalDotSize;
      firstDotImage.getLayoutParams().width = normalDotSize;
      secondDotImage.getLayoutParams().height = activeDotSize;
      secondDotImage.getLayoutParams().width = activeDotSize;
      thirdDotImage.getLayoutParams().height = normalDotSize;
      thirdDotImage.getLayoutParams().width = normalDotSize;
    }
    if (currentPosition == 0) {
      firstDotImage.setImageResource(R.drawable.dot_selected);
      secondDotImage.setImageResource(R.drawable.dot_unselected);
      thirdDotImage.setImageResource(R.drawable.dot_unselected);
      firstDotImage.getLayoutParams().height = activeDotSize;
      firstDotImage.getLayoutParams().width = activeDotSize;
      secondDotImage.getLayoutParams().height = normalDotSize;
      secondDotImage.getLayoutParams().width = normalDotSize;
      thirdDotImage.getLayoutParams().height = normalDotSize;
      thirdDotImage.getLayoutParams().width = normalDotSize;
    }
    // The layout params were changed in place, so each dot has to request a new layout for the
    // sizes to apply.
    firstDotImage.requestLayout();
    secondDotImage.requestLayout();
    thirdDotImage.requestLayout();
  }

  @Override
  public void initHomePageDataError() {
    ToastUtils.showToast(getContext(), "get data home page failed", Toast.LENGTH_SHORT);
  }


  /**
   * Flips the tournament's reminder flag from its state before the call and shows the matching
   * toast; the loading dialog is hidden in both branches.
   */
  @Override
  public void getPushNotificationSuccess(Tournament tournament) {
    if (tournament.getNotiMe()) {
      ToastUtils.showToast(getActivity(), "Reminder has been canceled", Toast.LENGTH_SHORT);
      tournament.setNotiMe(false);
      viewLoading.hideDialog();
    } else {
      ToastUtils.showToast(getActivity(), "Reminder has been added successfully", Toast.LENGTH_SHORT);
      tournament.setNotiMe(true);
      viewLoading.hideDialog();
    }
  }

  @Override
  public void getPushNotificationError() {
    ToastUtils.showToast(getActivity(), "You are already in the notification!", Toast.LENGTH_SHORT);
    viewLoading.hideDialog();
  }

  @Override
  public void setPresenter(HomeContract.Presenter presenter) {
    // Keeps the presenter made in onCreateView; a presenter passed in later is used only when none
    // exists yet.
    if (mPresenter == null) this.mPresenter = presenter;
  }

  public void onResume() {
    super.onResume();
    // Reloads only when returning from a pause or detach; the first resume is skipped because
    // onCreateView has already started the load.
    if (isStopFragment) initData();
    isStopFragment = false;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Each host interface is optional and leaves its field null when the activity does not
    // implement it, but the MainActivity cast throws ClassCastException for any other host.
    if (context instanceof TournamentDetailLoader)
      tournamentDetailLoader = (TournamentDetailLoader) context;
    if (context instanceof ItemUpdateManager) inboxCountUpdateManager = (ItemUpdateManager) context;
    if (context instanceof HomeEvents) homeEvents = (HomeEvents) context;
    if (context instanceof LoadHandler) this.loaderHandler = (LoadHandler) context;
    mActivity = (MainActivity) context;
  }

  @Override
  public void onPause() {
    super.onPause();
    isStopFragment = true;
  }

  @Override
  public void onDestroyView() {
    // Stops the countdown so its ticks do not write into text views of a destroyed layout.
    if (mCountDownTimer != null) {
      mCountDownTimer.cancel();
      mCountDownTimer = null;
    }
    super.onDestroyView();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    isStopFragment = true;
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Becoming visible asks an existing presenter to reload; before onCreateView there is no
    // presenter, so nothing happens.
    if (isVisibleToUser) {
      if (mPresenter != null) mPresenter.reload();
    }
  }
}
