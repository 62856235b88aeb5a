/*
 * Hosts the main screen: one fragment placeholder (mainPlaceholder) that the bottom tab bar, an
 * expandable center menu, push-notification extras, Firebase dynamic links and callbacks from many
 * child fragments all swap. onCreate wires the views, loads Home, fetches the account and sort
 * info, registers the push token, then sends the launch intent through reactOnPush and any pending
 * dynamic link through DynamicLinkParser. Shared state ties the navigation methods together:
 * animationType picks the slide direction between tabs, mActiveButtonId and
 * mActiveIconId/mActiveTextId track the highlighted entry, isRotate says whether the center menu
 * is open, and mMenuState is saved across recreation. Losing the network blocks back navigation
 * and shows an overlay. The punishment broadcast receiver is registered in reactOnPush or onResume
 * and unregistered in onPause. Fragments read and write shared data (account, profile, tournament
 * choices) through the getters and setters at the end.
 */
package io.ajax.nta.modules.Main;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import io.ajax.nta.R;
import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.AccountData;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.AccountRepository;
import io.ajax.nta.api.repository.NewsRepository;
import io.ajax.nta.api.repository.SettingRepository;
import io.ajax.nta.api.repository.TournamentRepository;
import io.ajax.nta.api.repository.TutorialRepository;
import io.ajax.nta.base.BaseActivity;
import io.ajax.nta.base.OnBackPressListener;
import io.ajax.nta.customview.MainButtonView;
import io.ajax.nta.customview.WaveView;
import io.ajax.nta.listener.NavigationListener;
import io.ajax.nta.modals.AjaxNewsModel.NewsDetailReponse;
import io.ajax.nta.modals.HomeModel.HomeData;
import io.ajax.nta.modals.Profile.CoinHistory;
import io.ajax.nta.modals.Profile.ProfileData;
import io.ajax.nta.modals.Profile.SortInfoDataResponse;
import io.ajax.nta.modals.TournamentModel.Tournament;
import io.ajax.nta.modals.TutorialModel.Tutorial;
import io.ajax.nta.modals.livedatabase.LiveDatabase;
import io.ajax.nta.modals.notifications.NotificationCenter;
import io.ajax.nta.modals.notifications.PunishmentNotification;
import io.ajax.nta.modules.Main.Account.AccountFragment;
import io.ajax.nta.modules.Main.Account.badges.BadgesFragment;
import io.ajax.nta.modules.Main.Account.coins.CoinHistoryFragment;
import io.ajax.nta.modules.Main.Account.coins.TournamentCoinsEventFragment;
import io.ajax.nta.modules.Main.Account.coupons.CouponsFragment;
import io.ajax.nta.modules.Main.Account.inbox.new_inbox.InboxData;
import io.ajax.nta.modules.Main.Account.inbox.new_inbox.InboxDescriptionFragment;
import io.ajax.nta.modules.Main.Account.inbox.new_inbox.InboxFragmentNew;
import io.ajax.nta.modules.Main.Account.mystats.StatsFragment;
import io.ajax.nta.modules.Main.CenterMenu.AjaxTeamMenu.AjaxTeamFragment;
import io.ajax.nta.modules.Main.CenterMenu.CenterMenu2Fragment;
import io.ajax.nta.modules.Main.CenterMenu.NewsMenu.FavouriteNewsFragment;
import io.ajax.nta.modules.Main.CenterMenu.NewsMenu.NewsDetailActivity;
import io.ajax.nta.modules.Main.CenterMenu.NewsMenu.NewsFilterFragment;
import io.ajax.nta.modules.Main.CenterMenu.NewsMenu.NewsFilteringCondition;
import io.ajax.nta.modules.Main.CenterMenu.NewsMenu.NewsFragment;
import io.ajax.nta.modules.Main.CenterMenu.agenda.AgendaFragment;
import io.ajax.nta.modules.Main.CenterMenu.agenda.CalendarEventManager;
import io.ajax.nta.modules.Main.CenterMenu.apptour.AppTourFragment;
import io.ajax.nta.modules.Main.CenterMenu.quiz.QuizFragment;
import io.ajax.nta.modules.Main.Home.HomeEvents;
import io.ajax.nta.modules.Main.Home.HomeFragment;
import io.ajax.nta.modules.Main.Tournament.Detail.tournament_detail.DetailFragment;
import io.ajax.nta.modules.Main.Tournament.Detail.tournament_status.TournamentStatusFragment;
import io.ajax.nta.modules.Main.Tournament.Filter.FilterTournamentFragment;
import io.ajax.nta.modules.Main.Tournament.JoinTournament.ChooseConsoleTourFragment;
import io.ajax.nta.modules.Main.Tournament.JoinTournament.RulesTournamentFragment;
import io.ajax.nta.modules.Main.Tournament.TournamentFragment;
import io.ajax.nta.modules.Main.Tournament.leader_board.LeaderBoardFragment;
import io.ajax.nta.modules.Main.Tournament.live.LiveEvents;
import io.ajax.nta.modules.Main.Tournament.live.LiveTournamentActivity;
import io.ajax.nta.modules.Main.Tournament.live.LiveTournamentPreferences;
import io.ajax.nta.modules.Main.Tournament.live.card.CardFragment;
import io.ajax.nta.modules.Main.Tournament.tournament_info.chat.ChatFragment;
import io.ajax.nta.modules.Main.Tournament.tournament_info.match_details_spectator.MatchSpectatorFragment;
import io.ajax.nta.modules.Main.Tournament.tournament_info.tournament_brackets.TournamentBracketsFragment;
import io.ajax.nta.modules.Main.Tutorial.FilterTutorialFragment;
import io.ajax.nta.modules.Main.Tutorial.FilteredTutorialFragment;
import io.ajax.nta.modules.Main.Tutorial.PlayVideoActivity;
import io.ajax.nta.modules.Main.Tutorial.TutorialFragment;
import io.ajax.nta.modules.Main.Tutorial.TutorialsFilterEventListener;
import io.ajax.nta.notification.NotificationType;
import io.ajax.nta.service.FirebaseService;
import io.ajax.nta.service.NetworkService;
import io.ajax.nta.service.NetworkServiceImpl;
import io.ajax.nta.utils.CommonActions;
import io.ajax.nta.utils.CustomUnlockTutorialDialog;
import io.ajax.nta.utils.DialogHandler;
import io.ajax.nta.utils.DialogHandlerImpl;
import io.ajax.nta.utils.NewVersionDialog;
import io.ajax.nta.utils.SharedPrefsUtil;
import io.ajax.nta.utils.ToastUtils;
import io.nta.ajax.modules.Main.mini_games.GameFragment;
import io.nta.ajax.modules.Main.mini_games.MiniGamesFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Implements the event interfaces its child fragments call back into; most callbacks either swap
 * the placeholder fragment, toggle the bottom menu or start another activity.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
        NewsFragment.NewsFragmentEvents, FavouriteNewsFragment.FavouriteNewsFragmentEvents, NewsFilterFragment.NewsFilterFragmentEvents,
        NavigationListener, MainMenuHandler, TutorialsFilterEventListener, OnBackPressListener, AgendaFragment.AgendaEvents,
        QuizFragment.QuizEvents, LiveEvents, TournamentBracketsFragment.Events, TournamentFragment.TournamentFragmentEvents,
        DetailFragment.DetailFragmentEvents, TournamentDetailLoader, AccountFragment.AccountFragmentEvents,
        CoinHistoryFragment.CoinHistoryEvents, TournamentStatusFragment.TournamentStatusEvents, InboxFragmentNew.NewInboxEvents,
        ItemUpdateManager, NetworkService.NetworkUpdateListener, HomeEvents, MiniGamesFragment.MiniGamesEvents, LoadHandler {
    /**
     * Back-stack tag shared by both news list entry points, so the plain list and the filtered
     * list are stored under the same name.
     */
    private static final String NEWS_FRAGMENT_TAG = "news_fragment_tag";
    private static final String NEWS_FILTER_TAG = "news_filter_fragment_tag";
    /**
     * Bundle key under which onSaveInstanceState stores mMenuState; onCreate and
     * onRestoreInstanceState both read it back to re-apply menu visibility.
     */
    private static final String MENU_STATE_TAG = "menu_state";
    private static final String SPECTATORS_TAG = "spectators_fragment";
    /**
     * Static, so the count outlives this activity instance; the punishment receiver increments it
     * and updateInboxCount turns it into the badge text.
     */
    public static int inboxMessagesAmount;
    /**
     * True while the center menu is expanded. rotateMenuCenter sets it, resetRotateMenuCenter
     * clears it, and most navigation methods call the reset first so the menu closes whenever the
     * screen changes.
     */
    private boolean isRotate = false;
    private WaveView waveView;
    private HomeData homeData;
    private ProfileData profileData;
    private AccountData accountData;
    /**
     * All three tournament-detail launches in this class store "HomeFragment" here before the
     * detail fragment reads it.
     */
    private String fragmentOpenDetailTour = "";//from HomeFragment
    private int choosedConsoleTour = 1;
    private String xboxOrPlayerNum = "";
    private int positionTourSelected = 0;
    private boolean isLoginToOpenApp = false;
    private View menu;
    private ConstraintLayout noInetView;
    private ImageView connectedByImageView;
    private boolean mMenuState = true;//local, for current class only
    /**
     * Icon and label currently tinted as active. setActiveButton un-tints this pair before tinting
     * the new one, so both must always hold ids of views in the layout; onCreate seeds them before
     * its first setActiveButton call.
     */
    private int mActiveIconId;
    private int mActiveTextId;
    /**
     * Compared with the tapped view's id in onClick; tapping the entry that is already active only
     * closes the center menu instead of reloading its screen.
     */
    private int mActiveButtonId = R.id.btnHome;
    private FrameLayout bottomMenu, placeHolder;
    private TextView titleHome, titleProfile, titleTutorials, titleTournaments, inboxCount;
    private MainButtonView mainButtonView;
    private LinearLayout bgTab;
    private View menuCenterHint;
    private Dialog noPushesDialog;
    /**
     * Tab indices grow left to right, and the tab click methods compare the previous index with
     * their own to pick a slide direction; 0 means a center-menu screen was last, so the next tab
     * switch uses a plain replace with no slide.
     */
    private int animationType = 0; // last opened screen: 0 - center menu, 1 - home, 2 - account, 3 - tutorials, 4 - tournaments
    private Tournament tournamentJoined, tournamentDetailScreen;
    private DialogHandler dialogHandler = new DialogHandlerImpl();
    private DynamicLinkParser dynamicLinkParser = new DynamicLinkParser(this);
    /**
     * Set while the network is gone, so onBackPressed ignores presses while the offline overlay is
     * showing.
     */
    private boolean backBlocked = false;
    /**
     * Lets finishLoading stop the main button's background animation only once per activity
     * instance.
     */
    private boolean animationIsShown = false;
    private boolean receiverRegistered = false; // set by reactOnPush, so the first onResume does not register it twice
    private NetworkService networkService;

    /**
     * Re-applies the bottom-menu visibility that onSaveInstanceState stored; with no saved bundle
     * or no key the current visibility is left alone.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (null != savedInstanceState && savedInstanceState.containsKey(MENU_STATE_TAG)) {
            boolean state = savedInstanceState.getBoolean(MENU_STATE_TAG);
            if (state) {
                showBottomMenu();
            } else {
                hideBottomMenu();
            }
        }
    }

    @Override
    public void moveToHome() {
        showBottomMenu();
        homeClicked();
    }

    /**
     * The game screen replaces the placeholder without a back stack entry, and the coupons entry
     * stays highlighted because games open from the mini-games screen that couponsClicked shows.
     */
    @Override
    public void onOpenGame(String gameUrl) {
        resetRotateMenuCenter();
        setActiveButton(R.id.ic_coupons, R.id.txt_coupons);
        replaceFragment(GameFragment.Companion.newInstance(gameUrl));
    }

    @Override
    public void moveToCoupons() {
        showBottomMenu();
        couponsClicked();
    }

    //if push notifications are off, show a dialog offering to open the notification settings
    private void checkPushNotifications() {
        // Runs once from onCreate; onResume only re-syncs the enabled or disabled flag with the
        // live database and never shows this dialog again.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            noPushesDialog = new CustomUnlockTutorialDialog(this);
            dialogHandler.initPushNotificationsDialog((CustomUnlockTutorialDialog) noPushesDialog, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The intent carries the package both under the older extra names and under
                    // android.provider.extra.APP_PACKAGE, so the app's notification settings page
                    // can be found whichever extra the platform release reads.
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("app_package", getPackageName());
                    intent.putExtra("app_uid", getApplicationInfo().uid);
                    intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                    startActivity(intent);
                    noPushesDialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noPushesDialog.dismiss();
                }
            });
            noPushesDialog.show();
            // Records in the live database that pushes are off; the else branch records them as
            // on, and onResume repeats the same sync each time the activity resumes.
            LiveDatabase.getInstance().pushesDisabled();
        } else {
            LiveDatabase.getInstance().pushesEnabled();
        }
    }

    @Override
    public void moveToSpectator(int itemId, int console, int status, String tournamentName) {
        // The console and status arguments are not used; the brackets screen opens in spectator
        // mode and replaces the current fragment on the back stack, while openSpectatorFragment
        // adds it on top instead.
        replaceFragmentAddBackStackAnimation2(
                TournamentBracketsFragment.Companion.newInstance(
                        itemId,
                        tournamentName,
                        TournamentBracketsFragment.Mode.SPECTATOR
                ),
                R.id.mainPlaceholder, "Spectator");
    }

    @Override
    public void onNetworkAppear() {
        Log.i("MAINACTIVITY", "onNetworkAppear");
        // Clearing backBlocked re-enables onBackPressed as the offline overlay is hidden.
        backBlocked = false;
        noInetView.setVisibility(View.GONE);
    }

    @Override
    public void onNetworkDisAppear() {
        Log.i("MAINACTIVITY", "onNetworkDisAppear");
        // Back presses are ignored while this overlay is visible, so the user cannot navigate
        // underneath it.
        backBlocked = true;
        noInetView.setVisibility(View.VISIBLE);
    }

    /**
     * Non-static inner class, so it calls the activity's own loading and fragment methods. It is
     * built at field initialisation, before onCreate, and only stores the context until a link
     * arrives.
     */
    private class DynamicLinkParser {
        private Context context;
        private DialogHandler dialogHandler = new DialogHandlerImpl();

        public DynamicLinkParser(Context context) {
            this.context = context;
        }

        /**
         * Shows the loader, prepares an unlock dialog, then fetches the tutorial: an unlocked one
         * plays at once, a locked one shows the dialog with its coin price, and confirming sends
         * an unlock request and plays it on success.
         */
        void openTutorialById(String id) {
            showLoading();

            // One-element array so the anonymous listeners can share the tutorial that arrives
            // later; the confirm button can only be pressed after onSuccess below has filled slot
            // 0 and shown the dialog.
            Tutorial[] tutorial = new Tutorial[1];
            CustomUnlockTutorialDialog unlockTutorialDialog = new CustomUnlockTutorialDialog(context);
            dialogHandler.initUnlockTutorial(unlockTutorialDialog, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unlockTutorialDialog.showLoader();
                    SettingRepository.getInstance().unlockTutorial(Integer.valueOf(id), new OnResponseListener<Void>() {
                        @Override
                        public void onSuccess(Void data) {
                            Log.d("unlock tutorial", "Success");
                            // The loader shown at the start of openTutorialById stays up while the
                            // dialog is open, so each dialog outcome hides it here.
                            hideLoading();

                            Intent intent = new Intent(context, PlayVideoActivity.class);
                            intent.putExtra("tutorial", tutorial[0]);
                            context.startActivity(intent);
                            unlockTutorialDialog.dismiss();
                        }

                        @Override
                        public void onFailure(ErrorMessage error) {
                            Log.d("unlock tutorial", "failed");
                            hideLoading();

                            ToastUtils.showToast(context, "Can not unlock tutorial", Toast.LENGTH_SHORT);
                            unlockTutorialDialog.dismiss();
                        }
                    });
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling also hides the loader, since the locked path never hid it before
                    // showing the dialog.
                    hideLoading();
                    unlockTutorialDialog.dismiss();
                }
            });

            TutorialRepository.getInstance().getTutorialById(new OnResponseListener<Tutorial>() {
                @Override
                public void onSuccess(Tutorial data) {
                    tutorial[0] = data;
                    // For a locked tutorial the loader is left visible; the dialog's confirm or
                    // cancel listener hides it.
                    if (data.getUnlock()) {
                        hideLoading();
                        Intent intent = new Intent(context, PlayVideoActivity.class);
                        intent.putExtra("tutorial", tutorial[0]);
                        context.startActivity(intent);
                    } else {
                        unlockTutorialDialog.showDialog(String.valueOf(data.getChargeCoin()));
                    }
                }

                @Override
                public void onFailure(ErrorMessage error) {
                    // A failed fetch only hides the loader; the user gets no message.
                    hideLoading();
                }
            }, Integer.valueOf(id));
        }

        /**
         * Each pattern is checked independently against the whole link string, so a link matching
         * several patterns triggers each matching screen. Every id must be numeric: a link whose id
         * Integer.valueOf cannot read is logged and its remaining patterns are skipped.
         */
        public void parseLink(Uri link) {
            try {
            if (link.toString().contains("https://links.example/c2Sd") && link.getQueryParameter("tournamentId") != null) {
                final String tournamentId = link.getQueryParameter("tournamentId");

                // No loader is shown on this path; launchDetailTournamentById hides it in both of
                // its callbacks, which does nothing when none is visible.
                launchDetailTournamentById(Integer.valueOf(tournamentId));
            }

            if (link.toString().contains("https://links.example/Dne5") && link.getQueryParameter("userId") != null) {
                Integer userId = Integer.valueOf(link.getQueryParameter("userId"));
                // The id is parsed as an int and then widened to long, so an id above
                // Integer.MAX_VALUE fails parsing and goes to the catch below.
                StatsFragment statsFragment = StatsFragment.newInstance(userId.longValue());

                replaceFragmentAddBackStackAnimation2(statsFragment, R.id.mainPlaceholder, "MY_STATS");
            }

            if (link.toString().contains("https://links.example/gm13") && link.getQueryParameter("newsId") != null) {
                String newsId = link.getQueryParameter("newsId");
                // The loader is shown before Integer.valueOf runs, which is why the catch block
                // hides it again when the news id is not numeric.
                showLoading();

                NewsRepository.getInstance().getNewsById(Integer.valueOf(newsId), new OnResponseListener<NewsDetailReponse>() {
                    @Override
                    public void onSuccess(NewsDetailReponse data) {
                        hideLoading();
                        Intent intent = new Intent(context, NewsDetailActivity.class);
                        intent.putExtra("NEWS_DTO", data.getData());
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(ErrorMessage error) {
                        hideLoading();
                    }
                });
            }

            if (link.toString().contains("https://links.example/SiJ8") && link.getQueryParameter("tutorialId") != null) {
                String tutorialId = link.getQueryParameter("tutorialId");
                openTutorialById(tutorialId);
            }

            if (link.toString().contains("https://links.example/p8Z2") && link.getQueryParameter("matchId") != null) {
                String matchId = link.getQueryParameter("matchId");

                MatchSpectatorFragment matchSpectatorFragment = MatchSpectatorFragment.Companion.newInstance(Integer.valueOf(matchId));
                // Retained like the other pushed screens so the spectator view keeps its fragment
                // instance across configuration changes.
                matchSpectatorFragment.setRetainInstance(true);
                replaceFragmentAddBackStackAnimation2(matchSpectatorFragment, R.id.mainPlaceholder, "TAG_MATCH_INFO");
            }

            if (link.toString().contains("https://links.example/jREz") && link.getQueryParameter("badgesUserId") != null) {
                String badgesId = link.getQueryParameter("badgesUserId");

                setActiveButton(R.id.ic_badges, R.id.txt_badges);
                replaceFragment(BadgesFragment.newInstance(true, Integer.valueOf(badgesId)));
                // The linked user's badges: no menu button stands for them, so any tap opens its screen.
                mActiveButtonId = View.NO_ID;
            }
            } catch (NumberFormatException e) {
                // Patterns after the failing one are skipped; hideLoading clears a loader that the
                // news pattern or openTutorialById started before the failure.
                Log.w("DEEP LINK", "parseLink: non-numeric id", e);
                hideLoading();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Created before the views; the activity subscribes in onResume and unsubscribes in
        // onPause and onStop, and onDestroy also unregisters the service.
        networkService = new NetworkServiceImpl(this);

        noInetView = findViewById(R.id.no_inet_view);

        waveView = findViewById(R.id.wave_view);
        menu = findViewById(R.id.menu);
        // The wave view reports when the menu overlay should appear or hide, keeping the overlay
        // in step with the wave animation.
        waveView.setCallback(new WaveView.WaveViewEvents() {
            @Override
            public void hide() {
                menu.setVisibility(View.INVISIBLE);
            }

            @Override
            public void show() {
                menu.setVisibility(View.VISIBLE);
            }
        });

        // Must run before anything that touches bottomMenu, mainButtonView, inboxCount, bgTab or
        // the title views, since this is where those fields are found.
        setupViews();
        CalendarEventManager.INSTANCE.init(this);

        FirebaseService.getInstance().loadDeviceToken();
        setProgressBar((ProgressBar) findViewById(R.id.progress_bar));

        // Home is the root screen and is not put on the back stack; setting animationType to 1
        // makes the next tab switch slide instead of using a plain replace.
        replaceFragmentNotAddBackStack(HomeFragment.loadFragmentWithoutStartAnimation(), R.id.mainPlaceholder);
        animationType = 1;

        // Seeds the previous-pair fields, because setActiveButton un-tints
        // mActiveIconId/mActiveTextId before tinting; here the previous pair and the new pair are
        // the same.
        mActiveIconId = R.id.bt_flag;
        mActiveTextId = R.id.txtHome;
        setActiveButton(R.id.bt_flag, R.id.txtHome);

        callApiGetUser();
        registerDeviceToken();

        initPushNotification();
        getSortInfo();

        // Registers the punishment receiver and routes any push extras in the launch intent; it
        // must run before onResume so receiverRegistered keeps onResume from registering a second
        // time.
        reactOnPush(getIntent());

        checkPushNotifications();
        // Same restore as onRestoreInstanceState, applied here because the launch and dynamic-link
        // routing above may have changed menu visibility.
        if (null != savedInstanceState && savedInstanceState.containsKey(MENU_STATE_TAG)) {
            boolean state = savedInstanceState.getBoolean(MENU_STATE_TAG);
            if (state) {
                showBottomMenu();
            } else {
                hideBottomMenu();
            }
        }
        // Listeners are registered with the activity, so they are dropped when it stops; a null
        // result means the launch intent carried no dynamic link and nothing is parsed.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        Uri deepLink = null;
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                            dynamicLinkParser.parseLink(deepLink);
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.w("DEEP LINK", "getDynamicLink:onFailure", e);
                    }
                });
    }

    private void checkVersion() {
        Log.i("MainActivity", "checkVersion");
        // Called from onResume, so the check repeats on every resume and the dialog appears again
        // each time while the server reports a higher number.
        SettingRepository.getInstance().getActualAndroidVersion(new OnResponseListener<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                Log.i("MainActivity", "checkVersion, current version: 2 version from back end: " + data);
                // The installed version is the constant 2 in this comparison: a server value of 3
                // shows the update dialog, while 2 or less does nothing.
                if (2 < data) {//display new version dialog if server version > current version
                    NewVersionDialog newVersionDialog = new NewVersionDialog(MainActivity.this);
                    dialogHandler.initNewVersionPopup(newVersionDialog, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            newVersionDialog.dismiss();

                            // The dialog closes first, then the store listing opens in whichever
                            // app handles ACTION_VIEW for that address.
                            Intent playMarket = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=io.ajax.nta"));
                            MainActivity.this.startActivity(playMarket);
                        }
                    });
                    newVersionDialog.show();
                }
            }

            @Override
            public void onFailure(ErrorMessage error) {

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        networkService.unSubscribeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes again even though onPause and onStop already did, then releases the network
        // service for good.
        networkService.unSubscribeListener(this);
        networkService.unregister();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the calendar permission request is handled here; results for any other request code
        // are dropped.
        if (requestCode != CalendarEventManager.CALENDAR_PERMISSION) {
            return;
        }
        // An empty grantResults (a cancelled request) or a denial leaves the stored calendar
        // events unpushed.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            CalendarEventManager.INSTANCE.pushStoredEvents();
        }
    }

    @Override
    public void home() {
        showBottomMenu();
        homeClicked();
    }

    @Override
    public void launchDetail(InboxData inboxData) {
        // A null item is ignored. Otherwise the menu is hidden and the message's fields are passed
        // one by one to the description screen, which goes on the back stack.
        if (null != inboxData) {
            hideBottomMenu();
            replaceFragmentAddBackStackAnimation2(
                    InboxDescriptionFragment.Companion.newInstance(
                            inboxData.getId(),
                            inboxData.getType(),
                            inboxData.getTitle(),
                            inboxData.getRead(),
                            inboxData.getCreateDateTime(),
                            inboxData.getContent()),
                    R.id.mainPlaceholder, "Inbox_details");

        }
    }

    @Override
    public void onNewsBannerClick(Long itemId) {
        // NEWS_ID is sent as a Long here, matching the push path, which casts its int id to long
        // for the same extra.
        Intent intent = new Intent(this, NewsDetailActivity.class);
        intent.putExtra("NEWS_ID", itemId);
        startActivity(intent);
    }

    @Override
    public void onTournamentBannerClick(Long itemId) {
        // The loader shown here is hidden inside launchDetailTournamentById on both success and
        // failure; intValue keeps only the low 32 bits of the id.
        showLoading();
        launchDetailTournamentById(itemId.intValue());
    }

    @Override
    public void onTutorialBannerClick(Long itemId) {
        // Goes through the same flow as a tutorial dynamic link; a Long's string form always
        // parses in Integer.valueOf as long as it fits in an int.
        dynamicLinkParser.openTutorialById(itemId.toString());
    }

    /**
     * Fires for the punishment broadcast, including the one reactOnPush sends itself. It shows a
     * card for the pending punishment above the current screen, bumps the inbox count and
     * refreshes the badge.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The card content comes from NotificationCenter, not from the broadcast intent, which
            // carries no data.
            PunishmentNotification punishmentNotification = NotificationCenter.Companion.invoke().getPunishmentNotification();
            CardFragment cardFragment = CardFragment.Companion.newInstance(punishmentNotification);
            addFragment(cardFragment, "FRAGMENT_CARD");
            setResultData(null);
            MainActivity.inboxMessagesAmount++;
            updateInboxCount();
            setResult(getResultCode(), getResultData(), getResultExtras(true));
        }
    };

    /**
     * Registers the receiver first, so the PUNISHMENT case below, which broadcasts to this same
     * activity, already has a listener when sendBroadcast runs.
     */
    private void reactOnPush(Intent intent) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("io.nta.ajax.PUNISHMENT_BROADCAST");
        registerReceiver(receiver, filter);
        // Tells the first onResume that registration is done; onPause clears it again.
        receiverRegistered = true;

        Bundle extras = intent.getExtras();
        // An intent with no extras, or with no notification type, only registers the receiver.
        if (null != extras) {
            NotificationType pushType = (NotificationType) extras.getSerializable("keyTypeNotification");
            if (null == pushType) return;
            // getInt returns 0 when the id extra is missing, so a push without one looks up id 0.
            int pushId = extras.getInt("keyIdNotification");
            switch (pushType) {
                case INBOX:
                    inboxClicked();
                    break;
                case COUPON:
                    couponsClicked();
                    break;
                case PROFILE:
                    accountClicked();
                    break;
                case NEWS:
                    Intent intent1 = new Intent(this, NewsDetailActivity.class);
                    // Cast to long because NewsDetailActivity reads NEWS_ID as a Long, as
                    // onNewsBannerClick sends it.
                    intent1.putExtra("NEWS_ID", (long) pushId);
                    startActivity(intent1);
                    break;
                case TOURNAMENT:
                    // launchDetailTournamentById hides this loader in both of its callbacks.
                    showLoading();
                    launchDetailTournamentById(pushId);
                    break;
                case TOUR_MATCH:
                    Intent liveIntent = new Intent(this, LiveTournamentActivity.class);
                    startActivity(liveIntent);
                    break;
                case TUTORIAL:
                    showLoading();
                    TutorialRepository.getInstance().getTutorialById(new OnResponseListener<Tutorial>() {
                        @Override
                        public void onSuccess(Tutorial data) {
                            hideLoading();
                            Intent intent = new Intent(MainActivity.this, PlayVideoActivity.class);
                            intent.putExtra("tutorial", data);
                            startActivity(intent);
                        }

                        @Override
                        public void onFailure(ErrorMessage error) {
                            // If the tutorial cannot be fetched, the user lands on Home rather
                            // than on an empty screen.
                            homeClicked();
                            hideLoading();
                        }
                    }, pushId);
                    break;
                case MESSAGE:
                    Intent startTournamentActivity = new Intent(this, LiveTournamentActivity.class);
                    startTournamentActivity.putExtra("OPEN_CHAT", true);
                    startActivity(startTournamentActivity);
                    break;
                case MODERATOR_MESSAGE:
                    hideBottomMenu();
                    // The chat is added on top of the current fragment with the menu hidden, not
                    // replacing it.
                    addFragmentAddBackStackAnimation2(ChatFragment.Companion.newInstanceFromPush(pushId), R.id.mainPlaceholder, "MODERATOR_REPORT_CHAT");
                    break;
                case START_FINISH_MATCH:
                    // If the push concerns the match stored as the user's live match, the live
                    // activity opens; any other match id opens the spectator view, e.g. stored 12
                    // and push 12 open the live screen, push 30 opens spectating.
                    if (LiveTournamentPreferences.getInstance().getTournamentMatchId() == pushId) {
                        Intent intent2 = new Intent(this, LiveTournamentActivity.class);
                        startActivity(intent2);
                    } else {
                        MatchSpectatorFragment fragment = MatchSpectatorFragment.Companion.newInstance(pushId);
                        fragment.setRetainInstance(true);
                        replaceFragmentAddBackStackAnimation2(fragment, R.id.mainPlaceholder, "TAG_MATCH_INFO");
                    }
                    break;
                case PUNISHMENT: {
                    // Re-broadcast so the registered receiver shows the punishment card and
                    // updates the inbox count.
                    Intent intent2 = new Intent("io.nta.ajax.PUNISHMENT_BROADCAST");
                    sendBroadcast(intent2);
                    break;
                }
            }
        }
    }

    @Override
    public void tournamentClicked(int position) {
        // The value passed in is used directly as the tournament id; no loader is shown on this
        // path.
        launchDetailTournamentById(position);
    }

    @Override
    public void openTournamentStatus(int tournamentMatchId) {
        hideBottomMenu();
        // Hides the menu and puts the status screen on the back stack; backFromTournamentStatus
        // shows the menu again when leaving it.
        replaceFragmentAddBackStackAnimation2(
                TournamentStatusFragment.Companion.newInstance(tournamentMatchId),
                R.id.mainPlaceholder,
                "Tournament_status"
        );

    }

    /**
     * Routes by tournament status: 2 opens the spectator brackets, 0 opens the detail screen on
     * the back stack, and 1 opens the live screen. Status 1 does that only when the user's match in
     * this tournament is the stored live match; otherwise nothing is shown. Loading is hidden on both outcomes, so
     * callers may show it before calling. A failed request falls back to Home.
     */
    private void launchDetailTournamentById(int idTournament) {
        TournamentRepository.getInstance().getTournamentById(new OnResponseListener<Tournament>() {
            @Override
            public void onSuccess(Tournament data) {
                hideLoading();
                // Status 2 adds the spectator brackets on top of the current fragment through
                // openSpectatorFragment.
                if (data.getStatus() == 2) {
                    openSpectatorFragment(data.getId(), data.getConsole(), data.getStatus(), data.getName());

                } else if (data.getStatus() == 0) {
                    DetailFragment fragment = DetailFragment.Companion.newInstance(data.getId(), true);
                    fragment.setRetainInstance(true);
                    // Stored before the fragment is shown, so DetailFragment can read the full
                    // tournament through getTournamentDetailScreen.
                    setTournamentDetailScreen(data);

                    replaceFragmentAddBackStackAnimation2(
                            fragment, R.id.mainPlaceholder,
                            "FRAGMENT_DETAIL_TOURNAMENT");
                    setFragmentOpenDetailTour("HomeFragment");
                } else if (data.getStatus() == 1) {
                    // The status-1 comparison uses the id saved by openLiveTournament or
                    // goToYourMatch: stored 40 and getYourMatchId 40 open the live screen; any
                    // other pair, or any status besides 0, 1 and 2, leaves the screen unchanged
                    // after the loader is hidden.
                    if (LiveTournamentPreferences.getInstance().getTournamentMatchId() == data.getYourMatchId()) {
                        Intent intent = new Intent(MainActivity.this, LiveTournamentActivity.class);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure(ErrorMessage error) {
                hideLoading();
                // A failed lookup falls back to the Home tab, which also resets the tab highlight
                // and slide state.
                homeClicked();
            }
        }, idTournament);
    }

    /**
     * Makes this activity the click listener for each tab and center-menu button, so onClick
     * dispatches by view id. The large center button is wired separately to toggle the center
     * menu.
     */
    private void setupViews() {
        connectedByImageView = findViewById(R.id.connectedByImageView);

        findViewById(R.id.btnHome).setOnClickListener(this);
        findViewById(R.id.btnAccount).setOnClickListener(this);
        findViewById(R.id.btnTutorial).setOnClickListener(this);
        findViewById(R.id.btnCup).setOnClickListener(this);
        findViewById(R.id.btnSetting).setOnClickListener(this);
        findViewById(R.id.btn_ajax_legend).setOnClickListener(this);
        findViewById(R.id.btn_news).setOnClickListener(this);
        findViewById(R.id.btn_inbox).setOnClickListener(this);
        findViewById(R.id.btn_coins).setOnClickListener(this);
        findViewById(R.id.btn_badges).setOnClickListener(this);
        findViewById(R.id.btn_coupons).setOnClickListener(this);
        findViewById(R.id.btnQuiz).setOnClickListener(this);
        findViewById(R.id.btn_tour).setOnClickListener(this);
        findViewById(R.id.btn_calendar).setOnClickListener(this);
        findViewById(R.id.menu).setOnClickListener(this);
        inboxCount = findViewById(R.id.inbox_count);

        mainButtonView = findViewById(R.id.vMainButtonView);
        mainButtonView.setupButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateMenuCenter();
            }
        });
        bottomMenu = findViewById(R.id.bottom_menu);
        placeHolder = findViewById(R.id.mainPlaceholder);
        menuCenterHint = findViewById(R.id.menuCenterHint);

        bgTab = findViewById(R.id.bgTab);
        titleHome = findViewById(R.id.txtHome);
        titleProfile = findViewById(R.id.txtProfile);
        titleTutorials = findViewById(R.id.txtTutorials);
        titleTournaments = findViewById(R.id.txtTournaments);
    }

    @Override
    public void updateInboxCount() {
        // Badge text by count: 0 or less hides the badge, 5 becomes " 5 ", 42 becomes "42 ", and
        // 150 becomes "99+"; the padding spaces give one- and two-digit counts a similar width.
        if (inboxMessagesAmount > 0) {
            if (inboxMessagesAmount > 99) {
                inboxCount.setVisibility(View.VISIBLE);
                inboxCount.setText("99+");
            } else if (String.valueOf(inboxMessagesAmount).length() == 1) {
                inboxCount.setVisibility(View.VISIBLE);
                inboxCount.setText(" " + inboxMessagesAmount + " ");
            } else {
                inboxCount.setVisibility(View.VISIBLE);
                inboxCount.setText(inboxMessagesAmount + " ");
            }
        } else {
            inboxCount.setVisibility(View.GONE);
        }
    }

    private void initPushNotification() {
        Intent startingIntent = getIntent();
        // Stored for other screens; it defaults to false when the launching intent does not set
        // it.
        isLoginToOpenApp = startingIntent.getBooleanExtra("isLoginToOpenApp", false);

        int type = startingIntent.getIntExtra("keyTypeNotification", -1);
        // Any value other than the -1 default counts as a notification launch, and Home is loaded
        // fresh for it.
        if (type != -1) {
            checkNotification(getIntent());
        }
    }

    private void checkNotification(Intent intent) {
        if (intent != null) {
            // Any exception from the transaction is logged and swallowed, so the Home screen set
            // up in onCreate stays in place.
            try {
                replaceFragmentNotAddBackStack(
                        HomeFragment.newInstance(),
                        R.id.mainPlaceholder);
            } catch (Exception e) {
                Log.d("TAG", "checkNotification: " + e);
            }
        }
    }

    @Override
    public void showBottomMenu() {
        mMenuState = true;

        bottomMenu.setVisibility(View.VISIBLE);
        mainButtonView.setVisibility(View.VISIBLE);
        waveView.setVisibility(View.VISIBLE);

        // The 170 padding is in raw pixels, not dp, and keeps the fragment content above the
        // visible bar.
        placeHolder.setPadding(0, 0, 0, 170);
    }

    @Override
    public void hideBottomMenu() {
        mMenuState = false;

        bottomMenu.setVisibility(View.GONE);
        mainButtonView.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);

        placeHolder.setPadding(0, 0, 0, 0);
    }

    /**
     * Reports the state before hiding so the caller can restore it later. Unlike the no-argument
     * version, it hides only the bar and leaves the main button and wave view as they are.
     */
    @Override
    public void hideBottomMenu(MenuStateListener menuStateListener) {
        if (null != menuStateListener) {
            menuStateListener.wasShowing(mMenuState);
        }
        mMenuState = false;
        bottomMenu.setVisibility(View.GONE);

        placeHolder.setPadding(0, 0, 0, 0);
    }

    @Override
    public void launchFavoritesFragment() {
        hideBottomMenu();
        replaceFragmentAddBackStackAnimation2(FavouriteNewsFragment.newInstance(), R.id.mainPlaceholder, "Favorite news");
    }

    @Override
    public void moveBackToNewsFragment() {
        // Both news list entries use NEWS_FRAGMENT_TAG and keep the bottom menu visible, while the
        // filter and favorites screens hide it.
        showBottomMenu();
        Fragment fragment = NewsFragment.newInstance();
        fragment.setRetainInstance(true);

        replaceFragmentAddBackStackAnimation2(fragment, R.id.mainPlaceholder, NEWS_FRAGMENT_TAG);
    }

    @Override
    public void launchNewsFragmentWithFilteringCondition(NewsFilteringCondition newsFilteringCondition) {
        showBottomMenu();
        Fragment fragment = NewsFragment.newInstanceWithFiltringCondition(newsFilteringCondition);
        fragment.setRetainInstance(true);

        replaceFragmentAddBackStackAnimation2(fragment, R.id.mainPlaceholder, NEWS_FRAGMENT_TAG);
    }

    @Override
    public void launchNewsFilterFragment() {
        hideBottomMenu();
        Fragment fragment = NewsFilterFragment.newInstance();
        fragment.setRetainInstance(true);

        replaceFragmentAddBackStackAnimation2(fragment, R.id.mainPlaceholder, NEWS_FILTER_TAG);
    }

    /**
     * Shared path for center-menu and plain tab switches: closes the center menu, retains the
     * fragment and replaces the placeholder without a back stack entry, so back does not return to
     * the previous tab.
     */
    private void replaceFragment(Fragment fragment) {
        resetRotateMenuCenter();

        fragment.setRetainInstance(true);
        replaceFragmentNotAddBackStack(fragment, R.id.mainPlaceholder);
    }

    /**
     * Slide-in-left for 0 moves content as if going to a tab further left; any other value slides
     * in from the right.
     */
    private void replaceFragmentWithSlideAnimation(Fragment fragment, int animationType) { // 0 - leftRight, otherwise RightLeft
        resetRotateMenuCenter();

        fragment.setRetainInstance(true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (animationType == 0) {
            transaction.setCustomAnimations(R.anim.anim_slide_in_left,
                    R.anim.anim_slide_out_right);
        } else {
            transaction.setCustomAnimations(R.anim.anim_slide_in_right,
                    R.anim.anim_slide_out_left);
        }

        transaction.replace(R.id.mainPlaceholder, fragment)
                .commitAllowingStateLoss();
        if (null != fragment) {
            // Marks the new fragment as visible, since it is shown directly rather than through a
            // pager.
            fragment.setUserVisibleHint(true);
        }
    }

    @Override
    public void onClick(View v) {
        // A repeated tap on the current entry never rebuilds its screen; it only collapses the
        // center menu if it is open.
        if (mActiveButtonId == v.getId()) {
            resetRotateMenuCenter();
            return;
        }
        // Tournaments records its own id inside tournamentsClicked; the menu overlay is never
        // recorded, so tapping it always reaches the reset below.
        if (v.getId() != R.id.btnCup && v.getId() != R.id.menu) {//exclude Tournaments and Menu buttons
            mActiveButtonId = v.getId();
        }
        switch (v.getId()) {
            case R.id.btnHome:
                homeClicked();
                break;
            case R.id.btnAccount:
                accountClicked();
                break;
            case R.id.btnTutorial:
                tutorialsClicked();
                break;
            case R.id.btnCup:
                tournamentsClicked();
                break;
            case R.id.btnSetting: // Handle clicks for btnSetting
                settingsClicked();
                break;
            case R.id.btn_ajax_legend: // Handle clicks for btn_ajax_legend
                legendsClicked();
                break;
            case R.id.btn_news: // Handle clicks for btn_news
                newsClicked();
                break;
            case R.id.btn_inbox: // Handle clicks for btn_inbox
                inboxClicked();
                break;
            case R.id.btn_badges: // Handle clicks for btn_badges
                badgesClicked();
                break;
            case R.id.btn_coins: // Handle clicks for btn_coins
                coinsClicked();
                break;
            case R.id.btn_coupons: // Handle clicks for btn_coupons
                couponsClicked();
                break;
            case R.id.btnQuiz: // Handle clicks for btnQuiz
                quizClicked();
                break;
            case R.id.btn_calendar: // Handle clicks for btn_calendar
                agendaClicked();
                break;
            case R.id.btn_tour: // Handle clicks for btn_tour
                tourClicked();
                break;
            case R.id.menu:
                // Tapping the overlay behind the open center menu closes the menu.
                resetRotateMenuCenter();
        }
    }

    private void changeStatusBarColor(int color) {
        // The status bar color API exists from Lollipop on; older devices keep their current
        // status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(color));
        }
    }

    private void homeClicked() {
        // Set here as well as in onClick because moveToHome, home, push failures and tournament
        // failures call this method directly.
        mActiveButtonId = R.id.btnHome;
        resetRotateMenuCenter();
        changeStatusBarColor(R.color.colorPrimaryDark);

        setActiveButton(R.id.bt_flag, R.id.txtHome);

        // From a center-menu screen Home is swapped in with a plain replace; from any tab it
        // slides in from the left, since Home is the leftmost tab with index 1.
        if (animationType == 0) {
            replaceFragment(HomeFragment.newInstance());
        } else {
            replaceFragmentWithSlideAnimation(HomeFragment.loadFragmentWithoutStartAnimation(), 0);
        }
        animationType = 1;
    }

    private void accountClicked() {
        mActiveButtonId = R.id.btnAccount;
        changeStatusBarColor(R.color.colorPrimaryDark);
        // Slide direction from the last screen: coming from tutorials (3) or tournaments (4) gives
        // 0, sliding from the left; coming from home (1) gives 1, sliding from the right.
        int type = (animationType > 2) ? 0 : 1;

        resetRotateMenuCenter();
        setActiveButton(R.id.bt_user, R.id.txtProfile);

        if (animationType == 0) {
            replaceFragment(AccountFragment.newInstance());
        } else {
            replaceFragmentWithSlideAnimation(AccountFragment.loadFragmentWithoutStartAnimation(), type);
        }
        animationType = 2;
    }

    private void tutorialsClicked() {
        changeStatusBarColor(R.color.colorPrimaryDark);
        // Only tournaments (4) lies to the right, so it alone gives a left slide. mActiveButtonId
        // is not set here; the onClick path records it.
        int type = (animationType > 3) ? 0 : 1;
        resetRotateMenuCenter();

        setActiveButton(R.id.bt_whistle, R.id.txtTutorials);
        if (animationType == 0) {
            replaceFragment(TutorialFragment.newInstance());
        } else {
            replaceFragmentWithSlideAnimation(TutorialFragment.loadFragmentWithoutStartAnimation(), type);
        }

        animationType = 3;
    }

    public void tournamentsClicked() {
        // Set here because onClick skips btnCup, and this method is public so other screens can
        // open the tab directly.
        mActiveButtonId = R.id.btnCup;

        changeStatusBarColor(R.color.colorPrimaryDark);

        resetRotateMenuCenter();

        setActiveButton(R.id.bt_cup, R.id.txtTournaments);

        if (animationType == 0) {
            replaceFragment(TournamentFragment.newInstance());
        } else {
            // Tournaments is the rightmost tab, so it always slides in from the right.
            replaceFragmentWithSlideAnimation(TournamentFragment.loadFragmentWithoutStartAnimation(), 1);
        }
        animationType = 4;
    }

    private void coinsClicked() {
        changeStatusBarColor(R.color.colorPrimaryDark);
        resetRotateMenuCenter();

        setActiveButton(R.id.ic_coins, R.id.txt_coins);
        // Center-menu screens replace the placeholder without a slide and set animationType to 0,
        // so the next tab switch uses a plain replace too; the 0 and false arguments ask for the
        // list without a specific user.
        replaceFragment(CoinHistoryFragment.Companion.newInstance(0, false));
        animationType = 0;
    }

    private void settingsClicked() {
        changeStatusBarColor(R.color.colorPrimaryDark);
        resetRotateMenuCenter();

        setActiveButton(R.id.ic_settings, R.id.txt_settings);
        replaceFragment(CenterMenu2Fragment.newInstance());
        animationType = 0;
    }

    private void legendsClicked() {
        changeStatusBarColor(R.color.colorPrimaryDark);
        resetRotateMenuCenter();

        setActiveButton(R.id.ic_legend, R.id.txt_legend);
        replaceFragment(AjaxTeamFragment.newInstance());
        animationType = 0;
    }

    private void newsClicked() {
        changeStatusBarColor(R.color.colorPrimaryDark);

        resetRotateMenuCenter();

        setActiveButton(R.id.ic_news, R.id.txt_news);
        // Unlike the other center-menu entries, news goes on the back stack under
        // NEWS_FRAGMENT_TAG and without animation, so back returns to the screen that was showing
        // before.
        replaceFragmentAddBackStackNOAnimation2(NewsFragment.newInstance(), R.id.mainPlaceholder, NEWS_FRAGMENT_TAG);

        animationType = 0;
    }

    private void inboxClicked() {
        // Recorded here because the INBOX push case calls this method without going through
        // onClick.
        mActiveButtonId = R.id.btn_inbox;
        changeStatusBarColor(R.color.colorPrimaryDark);

        resetRotateMenuCenter();

        setActiveButton(R.id.ic_inbox, R.id.txt_inbox);
        replaceFragment(new InboxFragmentNew());

        animationType = 0;
    }

    private void badgesClicked() {
        changeStatusBarColor(R.color.colorPrimaryDark);

        resetRotateMenuCenter();

        setActiveButton(R.id.ic_badges, R.id.txt_badges);
        // Shows the current user's badges using the USER_ID that getSortInfo stored; false marks
        // it as the menu version, while launchBadges and badge links pass true.
        replaceFragment(BadgesFragment.newInstance(false, SharedPrefsUtil.getInstance().getInt("USER_ID")));

        animationType = 0;
    }

    public void couponsClicked() {
        // Set here because moveToCoupons and the COUPON push call this directly; this entry shows
        // the mini-games list, from which onOpenGame opens a game.
        mActiveButtonId = R.id.btn_coupons;
        changeStatusBarColor(R.color.colorPrimaryDark);

        resetRotateMenuCenter();

        setActiveButton(R.id.ic_coupons, R.id.txt_coupons);
        replaceFragment(MiniGamesFragment.Companion.newInstance());

        animationType = 0;
    }

    private void quizClicked() {
        // No status bar color is set here; for the quiz entry the color is swapped in the
        // center-menu open and close animation listeners, which check for ic_quiz.
        resetRotateMenuCenter();

        setActiveButton(R.id.ic_quiz, R.id.txt_quiz);

        replaceFragment(QuizFragment.newInstance());

        animationType = 0;
    }

    private void agendaClicked() {
        changeStatusBarColor(R.color.colorPrimaryDark);
        resetRotateMenuCenter();

        setActiveButton(R.id.ic_calendar, R.id.txt_calendar);
        replaceFragment(AgendaFragment.Companion.newInstance());
        animationType = 0;
    }

    private void tourClicked() {
        changeStatusBarColor(R.color.colorPrimaryDark);
        resetRotateMenuCenter();

        setActiveButton(R.id.ic_tour, R.id.txt_tour);
        replaceFragment(AppTourFragment.Companion.newInstance());
        animationType = 0;
    }

    /**
     * Clears the tint of the previous icon and recolors its label, then tints the new pair and
     * stores them as the active ids for the next call.
     */
    private void setActiveButton(int iconId, int textId) {
        int defaultColorValue = getResources().getColor(android.R.color.white);
        int activeColorValue = getResources().getColor(R.color.colorTextMenuCenter2);

        ((ImageView) findViewById(mActiveIconId)).clearColorFilter();
        ((TextView) findViewById(mActiveTextId)).setTextColor(activeColorValue);

        mActiveIconId = iconId;
        mActiveTextId = textId;

        ((ImageView) findViewById(mActiveIconId)).setColorFilter(defaultColorValue, PorterDuff.Mode.SRC_ATOP);
        ((TextView) findViewById(mActiveTextId)).setTextColor(defaultColorValue);
    }

    public void rotateMenuCenter() {
        // Toggles the menu: when closed it opens it, otherwise the reset branch closes it.
        if (!isRotate) {
            waveView.runAnimationToEnd();
            Animation myAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
            myAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    if (mActiveIconId == R.id.ic_quiz) {
                        changeStatusBarColor(R.color.status_bar_quiz_bar_wth_menu);
                    }
                }
            });

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bgTab.getLayoutParams();
            bgTab.setBackground(getResources().getDrawable(R.drawable.bg_tab_bar_not_radius));
            // The tab bar grows from its current height to 80dp with a square-cornered background
            // to make room for the tab labels shown below.
            slideView(bgTab, layoutParams.height, (int) CommonActions.pxFromDp(this, 80));
            myAnimation.setStartOffset(50);

            titleHome.setVisibility(View.VISIBLE);
            titleProfile.setVisibility(View.VISIBLE);
            titleTutorials.setVisibility(View.VISIBLE);
            titleTournaments.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) menuCenterHint.getLayoutParams();
            // The hint area gets the same 88x79dp size on open and on close.
            params.width = (int) CommonActions.pxFromDp(this, 88);
            params.height = (int) CommonActions.pxFromDp(this, 79);
            menuCenterHint.setLayoutParams(params);

            mainButtonView.startVerticalAnimation();
            // Set at the end of the open steps so a second tap goes to the reset branch.
            isRotate = true;
        } else {
            resetRotateMenuCenter();
        }

    }

    /**
     * Animates a view's height from currentHeight to newHeight in pixels over 200 ms, writing the
     * height and requesting layout on every frame; for example the tab bar goes from its 59dp
     * closed height to 80dp when the menu opens.
     */
    public void slideView(final View view, int currentHeight, int newHeight) {
        ValueAnimator slideAnimator = ValueAnimator
                .ofInt(currentHeight, newHeight)
                .setDuration(200);

        /* We use an update listener which listens to each tick
         * and manually updates the height of the view  */

        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                view.getLayoutParams().height = value;
                view.requestLayout();
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.play(slideAnimator);
        set.start();
    }

    public void resetRotateMenuCenter() {
        // Does nothing when the menu is already closed, which is why navigation methods can call
        // it unconditionally.
        if (isRotate) {
            waveView.runAnimationToStart();

            // Cleared before the 200 ms slide starts, so a tap during the animation opens the menu
            // again instead of resetting twice.
            isRotate = false;

            Animation myAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down);
            myAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                    if (mActiveIconId == R.id.ic_quiz) {
                        changeStatusBarColor(R.color.colorWhite);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                }
            });
            ViewGroup.LayoutParams layoutParams = bgTab.getLayoutParams();
            bgTab.setBackground(getResources().getDrawable(R.drawable.bg_tab_bar));

            // Back to the 59dp closed height with the rounded background; the labels are hidden
            // after the slide has been started.
            slideView(bgTab, layoutParams.height, (int) CommonActions.pxFromDp(this, 59));

            ViewGroup.LayoutParams params = menuCenterHint.getLayoutParams();
            params.width = (int) CommonActions.pxFromDp(this, 88);
            params.height = (int) CommonActions.pxFromDp(this, 79);
            menuCenterHint.setLayoutParams(params);
            mainButtonView.startHorizontalAnimation();

            titleHome.setVisibility(View.GONE);
            titleProfile.setVisibility(View.GONE);
            titleTutorials.setVisibility(View.GONE);
            titleTournaments.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // While offline every back press is dropped; otherwise an open center menu is closed
        // first, and only a back press with the menu closed pops the back stack or finishes the
        // activity.
        if (!backBlocked) {
            if (isRotate) {
                resetRotateMenuCenter();
            } else {
                super.onBackPressed();
            }
        }
    }

    public void callApiGetUser() {
        AccountRepository.getInstance().getUserAccount(new OnResponseListener<AccountData>() {
            @Override
            public void onSuccess(AccountData accountData) {
                // Account data stays null until this callback arrives, so getAccountData may
                // return null shortly after launch.
                setAccountData(accountData);
            }

            @Override
            public void onFailure(ErrorMessage error) {
                String messageError = "Error";
                if (error != null) {
                    messageError = error.getTitle();
                    // A 401 logs the user out and shows "Token expired"; other errors show their
                    // title, and a null error shows "Error". The activity itself stays open after
                    // logout.
                    if (error.getStatus() == 401) {
                        logout();
                        messageError = "Token expired";
                    }
                    Log.d("LogoutTokenExpried", "" + error.getStatus());
                }

                ToastUtils.showToast(MainActivity.this, messageError, Toast.LENGTH_SHORT);
            }
        });
    }

    private void registerDeviceToken() {
        // The observer is tied to this activity's lifecycle and runs each time a token is
        // delivered, sending it with the language and time zone to the server.
        FirebaseService.getInstance().getDeviceToken(this, new Observer<String>() {
            @Override
            public void onChanged(String tokenDevice) {
                Log.d("MainActivity: ", "registerDeviceToken, token received");

                String language = SharedPrefsUtil.getLanguageDevice(MainActivity.this, "keyLang", "shareLang");
                // An empty stored language falls back to the device locale; any language other
                // than pl is then sent as en, e.g. de becomes en. The comparison ignores case, but
                // a matching value keeps its original case.
                if (null != language && language.isEmpty()) {
                    language = Locale.getDefault().getLanguage();
                }
                if (!"pl".equals(language.toLowerCase())) {
                    language = "en";
                }

                final Calendar cal = Calendar.getInstance();
                TimeZone tz = cal.getTimeZone();

                SettingRepository.getInstance().callApiPushTokenDeviceNotification(MainActivity.this, tokenDevice, language, tz, false);
            }
        });
    }

    public void offLine() {
        // Presence markers in the live database: getSortInfo marks the user online once it knows
        // the user id, and logout marks them offline.
        LiveDatabase.getInstance().userIsOffline();
    }

    public void onLine() {
        LiveDatabase.getInstance().userIsOnline();
    }

    /**
     * Marks the user offline, clears local user data and calendar events, then tells the server with a null token and the
     * logout flag set. The language here is the raw device locale, not reduced to pl/en as in
     * registerDeviceToken.
     */
    private void logout() {
        offLine();
        // The id is set to -1 and then all preferences are cleared, so later reads fall back to
        // their defaults.
        SharedPrefsUtil.getInstance().put("USER_ID", -1);
        SharedPrefsUtil.getInstance().clear();
        CalendarEventManager.INSTANCE.deleteAllEventsFromCalendar();

        String language = Locale.getDefault().getLanguage();

        final Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();

        SettingRepository.getInstance().callApiPushTokenDeviceNotification(MainActivity.this, null, language, tz, true);
    }

    private void getSortInfo() {
        SettingRepository.getInstance().getSortInfo(new OnResponseListener<SortInfoDataResponse>() {
            @Override
            public void onSuccess(SortInfoDataResponse data) {
                // The id is stored and the user marked online only when the response carries one;
                // a missing id or a failed request leaves both unchanged.
                if (null != data.getData().getUserExtraId()) {
                    SharedPrefsUtil.getInstance()
                            .put("USER_ID",
                                    data.getData().getUserExtraId());
                    onLine();
                }
            }

            @Override
            public void onFailure(ErrorMessage error) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data stop before super, so neither the fragments nor the branches below
        // see them.
        if (data == null) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);

        HomeFragment homeFragment = HomeFragment.newInstance();
        // The result is passed to a freshly created HomeFragment, not to one in the placeholder.
        homeFragment.onActivityResult(requestCode, resultCode, data);

        // Request 110 with RESULT_OK opens the filtered tutorial list on the back stack and gives
        // it the result extras as its arguments.
        if (requestCode == 110 &&
                resultCode == RESULT_OK) {
            FilteredTutorialFragment filteredTutorialFragment = FilteredTutorialFragment.newInstance();
            filteredTutorialFragment.setRetainInstance(true);

            replaceFragmentAddBackStackAnimation2(filteredTutorialFragment, R.id.mainPlaceholder, "TAG_FILTER_TUTORIALS");
            filteredTutorialFragment.onActivityResult(requestCode, resultCode, data);
            Bundle extras = data.getExtras();
            if (extras != null) {
                filteredTutorialFragment.setArguments(extras);
            }
        }
        // Request 111 copies only the search word, console id and region from the result into the
        // filter screen's arguments; a missing consoleId reads as 0.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            FilterTournamentFragment filterTournamentFragment = FilterTournamentFragment.newInstance();

            replaceFragmentNotAddBackStack(filterTournamentFragment, R.id.mainPlaceholder);
            filterTournamentFragment.onActivityResult(requestCode, resultCode, data);
            Bundle extras = data.getExtras();
            if (extras != null) {
                String searchWord = extras.getString("keySearch");
                int consoleId = extras.getInt("consoleId");
                String regionId = extras.getString("regionId");

                Bundle outputBundle = new Bundle();
                outputBundle.putString("keySearch", searchWord);
                outputBundle.putInt("consoleId", consoleId);
                outputBundle.putString("regionId", regionId);

                filterTournamentFragment.setArguments(outputBundle);
            }
        }
    }

    @Override
    public void appendFragment(Fragment fragment, int codeFragment) {
        // Codes 106 to 108 pick the back-stack tag for the added fragment; any other code is
        // ignored and nothing is shown.
        switch (codeFragment) {
            case 106: {
                addFragment(fragment, "COUPONS_HISTORY");
                break;
            }
            case 107: {
                addFragment(fragment, "TAG_COUPON_DETAILS");
                break;
            }
            case 108: {
                addFragment(fragment, "TAG_TOUR");

                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void backFromTournamentStatus() {
        // The menu is shown before the pop because the status screen hid it on open.
        showBottomMenu();
        onBackPressed();
    }

    @Override
    public void moveToOverview(int tournamentId) {
        launchDetailTournamentById(tournamentId);
    }

    /**
     * Adds on top of the current fragment with a back stack entry and animation, so the screen
     * underneath stays in place.
     */
    private void addFragment(Fragment fragment, String tag) {
        addFragmentAddBackStackAnimation2(fragment, R.id.mainPlaceholder, tag);
    }

    /**
     * Filled asynchronously by callApiGetUser; null until that request succeeds.
     */
    public AccountData getAccountData() {
        return accountData;
    }

    public void setAccountData(AccountData accountData) {
        this.accountData = accountData;
    }

    /**
     * Set by the fragments; launchStats reads it and needs its player stats to be present.
     */
    public ProfileData getProfileData() {
        return profileData;
    }

    public void setProfileData(ProfileData profileData) {
        this.profileData = profileData;
    }

    public HomeData getHomeData() {
        return homeData;
    }

    public void setHomeData(HomeData homeData) {
        this.homeData = homeData;
    }

    public String getFragmentOpenDetailTour() {
        return fragmentOpenDetailTour;
    }

    public void setFragmentOpenDetailTour(String fragmentOpenDetailTour) {
        this.fragmentOpenDetailTour = fragmentOpenDetailTour;
    }

    public int getChoosedConsoleTour() {
        return choosedConsoleTour;
    }

    public void setChoosedConsoleTour(int choosedConsoleTour) {
        this.choosedConsoleTour = choosedConsoleTour;
    }

    public String getXboxOrPlayerNum() {
        return xboxOrPlayerNum;
    }

    public void setXboxOrPlayerNum(String xboxOrPlayerNum) {
        this.xboxOrPlayerNum = xboxOrPlayerNum;
    }

    public int getPositionTourSelected() {
        return positionTourSelected;
    }

    public void setPositionTourSelected(int positionTourSelected) {
        this.positionTourSelected = positionTourSelected;
    }

    public Tournament getTournamentJoined() {
        return tournamentJoined;
    }

    public void setTournamentJoined(Tournament tournamentJoined) {
        this.tournamentJoined = tournamentJoined;
    }

    public Tournament getTournamentDetailScreen() {
        return tournamentDetailScreen;
    }

    /**
     * Filled by the detail launches in this class just before DetailFragment is shown, so the
     * fragment can read the selected tournament.
     */
    public void setTournamentDetailScreen(Tournament tournamentDetailScreen) {
        this.tournamentDetailScreen = tournamentDetailScreen;
    }

    @Override
    public void showFilterTutorials() {
        FilterTutorialFragment filterTutorialFragment = FilterTutorialFragment.getInstance();
        filterTutorialFragment.setRetainInstance(true);

        // Replaces the current screen on the back stack, so back returns to the tutorial list.
        replaceFragmentAddBackStackAnimation2(filterTutorialFragment,
                R.id.mainPlaceholder, "TAG_FILTER_TUTORIALS");
    }

    @Override
    public void showFilteredTutorials(Bundle bundle) {
        FilteredTutorialFragment filteredTutorialFragment = FilteredTutorialFragment.newInstance();
        filteredTutorialFragment.setRetainInstance(true);

        // The filter choices arrive as a bundle from the filter screen and become the list's
        // arguments before it is shown.
        filteredTutorialFragment.setArguments(bundle);
        replaceFragmentAddBackStackAnimation2(filteredTutorialFragment, R.id.mainPlaceholder, "TAG_FILTERED_TUTORIALS");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written before super so it is in the bundle that onCreate and onRestoreInstanceState
        // read back.
        outState.putBoolean(MENU_STATE_TAG, mMenuState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void hideMenu() {
        hideBottomMenu();
    }

    @Override
    public void showMenu() {
        showBottomMenu();
    }

    @Override
    public void back() {
        // Shows the menu first, since the screens that call back usually hid it.
        showBottomMenu();
        onBackPressed();
    }

    @Override
    public void backToHome() {
        Log.i("MAIN", "backTOHOME");
        showBottomMenu();
        // Pops one back stack entry directly, skipping the offline and center-menu checks in
        // onBackPressed.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void goToYourMatch(int tournamentMatchId) {
        Intent intent = new Intent(this, LiveTournamentActivity.class);
        // Saving the match id first lets the live activity and later status-1 checks in
        // launchDetailTournamentById recognise it as the user's live match; request code 150 has
        // no branch of its own in onActivityResult.
        LiveTournamentPreferences.getInstance().saveTournamentMatchId(tournamentMatchId);
        startActivityForResult(intent, 150);
    }

    @Override
    public void launchRules() {
        RulesTournamentFragment rulesTournamentFragment = RulesTournamentFragment.newInstanceFromDetails(true);
        addFragmentAddBackStackAnimation2(rulesTournamentFragment, R.id.mainPlaceholder, "FRAGMENT_TOURNAMENT_RULES");
    }

    @Override
    public void openLeaderBoard(int tournamentId, String tournamentName) {
        LeaderBoardFragment leaderBoardFragment = LeaderBoardFragment.Companion.newInstance(tournamentId, tournamentName);
        addFragmentAddBackStackAnimation2(leaderBoardFragment, R.id.mainPlaceholder, "LEADERBOARD");
    }

    @Override
    public void openSpectatorFragment(int tournamentId, int console, int status, String tournamentName) {
        // Adds the brackets screen on top of the current fragment; console and status are not
        // used.
        addFragmentAddBackStackAnimation2(
                TournamentBracketsFragment.Companion.newInstance(
                        tournamentId,
                        tournamentName,
                        TournamentBracketsFragment.Mode.SPECTATOR
                ),
                R.id.mainPlaceholder, "SPECTATOR_FRAGMENT");
    }

    @Override
    public void openLiveTournament(int tournamentMatchId) {
        Intent intent = new Intent(this, LiveTournamentActivity.class);
        LiveTournamentPreferences.getInstance().saveTournamentMatchId(tournamentMatchId);
        startActivityForResult(intent, 150);

    }

    @Override
    public void launchTournamentDetailsFromHome(Tournament tournamentSelected) {
        // Added on top of Home with true, while launchTournamentDetailsNotFromHome replaces the
        // current screen with false; both record "HomeFragment" as the origin.
        DetailFragment detailFragment =
                DetailFragment.Companion.newInstance(tournamentSelected.getId(), true);

        detailFragment.setRetainInstance(true);
        setTournamentDetailScreen(tournamentSelected);

        addFragmentAddBackStackAnimation2(
                detailFragment,
                R.id.mainPlaceholder,
                "FRAGMENT_DETAIL_TOURNAMENT");

        setFragmentOpenDetailTour("HomeFragment");
    }

    @Override
    public void launchTournamentDetailsNotFromHome(Tournament tournamentSelected) {
        DetailFragment detailFragment = DetailFragment.Companion.newInstance(tournamentSelected.getId(), false);

        detailFragment.setRetainInstance(true);
        setTournamentDetailScreen(tournamentSelected);

        replaceFragmentAddBackStackAnimation2(detailFragment, R.id.mainPlaceholder, "FRAGMENT_DETAIL_TOURNAMENT");

        setFragmentOpenDetailTour("HomeFragment");
    }

    @Override
    public void launchStats() {
        // Requires profileData, its player stats and their user id to be set before the call; the
        // id is narrowed to int and widened again to long.
        StatsFragment statsFragment = StatsFragment.newInstance((long) getProfileData().getPlayerStatDTO().getUserExtraId().intValue());
        replaceFragmentAddBackStackAnimation2(statsFragment, R.id.mainPlaceholder, "MY_STATS");
    }

    @Override
    public void launchCoins(int userId) {
        // The true flag and explicit user id give the profile version of the coin history, unlike
        // the center-menu entry, which passes 0 and false.
        addFragmentAddBackStackAnimation2(CoinHistoryFragment.Companion.newInstance(userId, true), R.id.mainPlaceholder, "TAG_COINS_HISTORY");
    }

    @Override
    public void launchBadges() {
        // Uses the current user's id from preferences, with true as for the profile entry.
        BadgesFragment badgesFragment = BadgesFragment.newInstance(true, SharedPrefsUtil.getInstance().getInt("USER_ID"));
        addFragmentAddBackStackAnimation2(badgesFragment, R.id.mainPlaceholder, "BADGES");
    }

    @Override
    public void launchCoupons() {
        addFragmentAddBackStackAnimation2(CouponsFragment.newInstance(true), R.id.mainPlaceholder, "COUPONS");
    }

    @Override
    protected void onResume() {
        // Subscribes for network changes and registers the receiver unless reactOnPush already did
        // so in this lifecycle, then rechecks the version and syncs the push setting.
        super.onResume();
        networkService.subscribeOnUpdates(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("io.nta.ajax.PUNISHMENT_BROADCAST");
        if (!receiverRegistered) registerReceiver(receiver, filter);
        checkVersion();
        if( NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            LiveDatabase.getInstance().pushesEnabled();
        } else {
            LiveDatabase.getInstance().pushesDisabled();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Network updates stop while paused and resume on the next onResume.
        networkService.unSubscribeListener(this);
        // Pairs with the registration in onResume or reactOnPush. The receiver must be registered when this runs,
        // or unregisterReceiver throws IllegalArgumentException.
        unregisterReceiver(receiver);
        // Cleared so the next onResume registers the receiver again.
        receiverRegistered = false;
    }

    @Override
    public void moveToTournamentCoinsEventFragment(String firstText, String secondText, String additionalText, String additionalDateText, ArrayList<CoinHistory> coinHistories) {
        // The menu is hidden for the event screen; its back stack tag is the same "LEADERBOARD"
        // used by openLeaderBoard.
        hideBottomMenu();
        TournamentCoinsEventFragment coinsEventFragment = TournamentCoinsEventFragment.Companion.getInstance(firstText, secondText, additionalText, additionalDateText, coinHistories);
        addFragmentAddBackStackAnimation2(coinsEventFragment, R.id.mainPlaceholder, "LEADERBOARD");
    }

    @Override
    public void moveToChat(int tournamentMatchId) {
        // Same chat screen and tag as the MODERATOR_MESSAGE push, opened here by match id without
        // hiding the menu.
        addFragmentAddBackStackAnimation2(ChatFragment.Companion.newInstance(tournamentMatchId), R.id.mainPlaceholder, "MODERATOR_REPORT_CHAT");
    }

    @Override
    public void openChooseConsole() {
        ChooseConsoleTourFragment chooseConsoleTourFragment = ChooseConsoleTourFragment.getInstance();
        chooseConsoleTourFragment.setRetainInstance(true);
        // Retained and added on top, so the tournament screen underneath stays on the back stack.
        addFragmentAddBackStackAnimation2(chooseConsoleTourFragment, R.id.mainPlaceholder, "CHOSE_CONSOLE");
    }

    @Override
    public void startLoading() {

    }

    @Override
    public void finishLoading() {
        // Only the first call stops the main button's loading animation; later calls do nothing.
        if (!animationIsShown) {
            mainButtonView.stopBackgroundAnimation();
            mainButtonView.setLoadingIsFinished();
            animationIsShown = true;
        }
    }

    @Override
    public void returnToHomeScreen() {
    }
}
