/*
 * Runs the live-tournament screen. A presenter drives it through view callbacks that swap
 * fragments in the onMatchPlaceholder container and reshape the bottom menu and the expandable
 * main button for each match phase. The phase callbacks (beforeGame, canStart, waitingForRound,
 * onGame, submittingScore, onResult) each set mHomeButtonState, reload the presenter and install a
 * main-button callback. That callback hides every menu button when the button opens and, 500 ms
 * after it closes, shows that phase's button set. mHomeButtonState decides whether Home and Back
 * go straight to MainActivity or first show the leave-confirmation dialog. The network listener,
 * the punishment receiver and the notification suppression are bound in onResume and released in
 * onPause; the moderator-message local receiver lives from onCreate to onDestroy.
 */
package io.ajax.nta.modules.Main.Tournament.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.transition.Slide;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import io.ajax.nta.R;
import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.SettingRepository;
import io.ajax.nta.base.BaseActivity;
import io.ajax.nta.base.OnBackPressListener;
import io.ajax.nta.customview.MainButtonLiveTournamentTypeTwo;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.modals.TournamentModel.TourMatchDTO;
import io.ajax.nta.modals.notifications.NotificationCenter;
import io.ajax.nta.modals.notifications.PunishmentNotification;
import io.ajax.nta.modules.Main.MainActivity;
import io.ajax.nta.modules.Main.MainMenuHandler;
import io.ajax.nta.modules.Main.Tournament.FlowTournament.Report.ReportActivity;
import io.ajax.nta.modules.Main.Tournament.brackets.BracketsFragment;
import io.ajax.nta.modules.Main.Tournament.info.HowToStartFragment;
import io.ajax.nta.modules.Main.Tournament.info.TournamentInfoSliderFragment;
import io.ajax.nta.modules.Main.Tournament.live.card.CardFragment;
import io.ajax.nta.modules.Main.Tournament.live.chat.ChatActivity;
import io.ajax.nta.modules.Main.Tournament.live.livetournament.LiveTournamentFragment;
import io.ajax.nta.modules.Main.Tournament.live.result.LoserIsFragment;
import io.ajax.nta.modules.Main.Tournament.live.result.MatchResultFragment;
import io.ajax.nta.modules.Main.Tournament.live.result.ResultEvents;
import io.ajax.nta.modules.Main.Tournament.live.result.WinnerOfMatchIsFragment;
import io.ajax.nta.modules.Main.Tournament.live.result.WinnerOfTournamentIsFragment;
import io.ajax.nta.modules.Main.Tournament.live.submitmatchresult.SubmitMatchResultFragment;
import io.ajax.nta.modules.Main.Tournament.tournament_info.tournament_brackets.TournamentBracketsFragment;
import io.ajax.nta.notification.NotificationHandler;
import io.ajax.nta.notification.NotificationType;
import io.ajax.nta.service.NetworkService;
import io.ajax.nta.service.NetworkServiceImpl;
import io.ajax.nta.service.PhonePopupManager;
import io.ajax.nta.utils.CustomAcceptDialog;
import io.ajax.nta.utils.DialogHandler;
import io.ajax.nta.utils.DialogHandlerImpl;
import io.ajax.nta.utils.SharedPrefsUtil;

/**
 * The activity is the view for LiveTournamentContract and also the event sink for its child
 * fragments (info slider, brackets, results, how-to-start), the network service and the main menu.
 * Many of the interface methods only route to showMenu, hideMenu, navigateHome or a fragment swap.
 */
public class LiveTournamentActivity
        extends BaseActivity
        implements
        LiveTournamentContract.View,
        OnBackPressListener,
        LiveTournamentStateListener,
        View.OnClickListener,
        LiveTournamentNavigationListener,
        LiveEvents,
        TournamentInfoSliderFragment.Events,
        TournamentBracketsFragment.Events,
        BracketsFragment.BracketsEvents,
        HowToStartFragment.HowToStartFragmentEvents,
        ResultEvents,
        MainMenuHandler,
        NetworkService.NetworkUpdateListener {
    /**
     * Used once, in initDialogs, to configure leaveDialog with its texts, icons and button
     * actions.
     */
    private DialogHandler dialogHandler = new DialogHandlerImpl();
    /**
     * Back-stack tags for the three result screens that replaceFragment places in
     * onMatchPlaceholder.
     */
    private static final String MATCH_LOSER_TAG = "match_loser_tag";
    private static final String MATCH_WINNER_TAG = "match_winner_tag";
    private static final String TOURNAMENT_WINNER_TAG = "tournament_winner_tag";
    /**
     * Created in onCreate before any presenter call. actionClickButtonMenu, startButtonClicked,
     * navigateToBrackets and onDestroy dereference it without a null check, so it must stay
     * non-null from onCreate on.
     */
    private LiveTournamentContract.Presenter mPresenter;

    private ViewLoading loadingView;
    /**
     * Tags chat launches. onActivityResult hides the unread-chat badge for this code whatever
     * result code comes back.
     */
    private static final int REQUEST_CODE_CHAT = 101;

    /**
     * Each phase callback sets the visibility of these five buttons; all five send clicks to
     * onClick.
     */
    private LinearLayout btnChat, btnHome, btnReport, btnInfo, btnBrackets;
    /**
     * Unread badges. newMessageReceived shows them. Opening the chat, a match result or the local
     * broadcast hides them.
     */
    private View imgNewMessage;
    private View imgNewModeratorMessage;

    /**
     * Leave means the Home button and the Back key must confirm through leaveDialog before
     * leaving. Home means they leave at once.
     */
    private HomeButtonState mHomeButtonState = HomeButtonState.Home;

    private CustomAcceptDialog leaveDialog;
    private boolean navigatedToResult = false;
    /**
     * While true, the punishment receiver shows no card, and userLoseMatch adds its own card after
     * a delay. It is cleared only by removePostpone.
     */
    private boolean nextCardPostponned = false;
    private MainButtonLiveTournamentTypeTwo mainButtonLiveTournament;

    /**
     * Bottom menu container. hideMenu and showMenu toggle it together with the main button.
     */
    private RelativeLayout bottomMenu;

    private NetworkService networkService;
    private boolean backBlocked = false;
    private ConstraintLayout noInetView;



    /**
     * Called by networkService only while this activity is subscribed, that is between onResume
     * and onPause. It hides the offline overlay.
     */
    @Override
    public void onNetworkAppear() {

        Log.i("MAINACTIVITY", "onNetworkAppear");
        backBlocked = false;
        noInetView.setVisibility(View.GONE);
    }

    /**
     * Shows the offline overlay over the screen while the network service reports no connection.
     */
    @Override
    public void onNetworkDisAppear() {
        Log.i("MAINACTIVITY", "onNetworkDisAppear");
        backBlocked = true;
        noInetView.setVisibility(View.VISIBLE);
    }

    /**
     * Adds the fragment on top of the mainPlaceholder container, not onMatchPlaceholder, with a
     * back-stack entry. Punishment cards therefore overlay whatever phase screen is showing.
     */
    private void addFragment(Fragment fragment, String tag){
        addFragmentAddBackStackAnimation2(fragment,R.id.mainPlaceholder,tag);
    }

    /**
     * Called through LiveEvents to stop the punishment receiver from showing cards until
     * removePostpone runs.
     */
    @Override
    public void postponeNextCard() {
        nextCardPostponned = true;
    }

    @Override
    public void removePostpone() {
        nextCardPostponned = false;
    }

    /**
     * Sets one slide transition as both the window enter and exit transition: from the start edge,
     * 400 ms, decelerating. onCreate calls it before setContentView.
     */
    public void setAnimation(){
        Slide slide = new Slide();
        slide.setSlideEdge(Gravity.START);
        slide.setDuration(400);
        slide.setInterpolator(new DecelerateInterpolator());
        getWindow().setExitTransition(slide);
        getWindow().setEnterTransition(slide);
    }

    /**
     * Order matters here. Views are looked up and wired before the presenter exists, because the
     * presenter reports back through the view callbacks that touch them. The moderator receiver
     * must be built in initBroadcastReceiver before it is registered at the end, or a null
     * receiver would be registered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setAnimation();
        setContentView(R.layout.activity_live_tournament);
        loadingView = new ViewLoading(this);
        // Created here, but it reports network changes only after onResume subscribes this
        // activity.
        networkService = new NetworkServiceImpl(this);

        noInetView = findViewById(R.id.no_inet_view);
        bottomMenu = findViewById(R.id.bottom_menu);

        setupViews();

        mPresenter = new LiveTournamentPresenter(this);

        // Asks the server whether a phone number is stored and may show the phone popup on top of
        // the screen.
        checkPhoneNumber();
        initBroadcastReceiver();
        // If the preference is false, the info slider fills onMatchPlaceholder, the menu is hidden
        // and mPresenter.start() is skipped. startButtonClicked is the other place in this class
        // that starts the presenter.
        if(!SharedPrefsUtil.getInstance().getBoolean("should_show_tour_of_the_app")){
            replaceFragmentNotAddBackStack(new TournamentInfoSliderFragment(), R.id.onMatchPlaceholder);
            hideMenu();
        }else{
            mPresenter.start();
        }

        // Only the presence of the OPEN_CHAT key counts; its value is never read. The chat badge
        // is hidden before the chat is opened for a result.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("OPEN_CHAT")) {
                imgNewMessage.setVisibility(View.INVISIBLE);
                startActivityForResult(new Intent(this, ChatActivity.class), REQUEST_CODE_CHAT);
            }
        }

        // Must run before any path can call showWarningExitsStartMatch, since leaveDialog is null
        // until then.
        initDialogs();
        // Any local broadcast with this action hides the moderator badge. The registration is
        // undone in onDestroy, not onPause, so it also works while the activity is in the
        // background.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(
                        readModeratorMessagesBroadcastReceiver,
                        new IntentFilter("activity-2-initialized")
                );

    }


    /**
     * Only a successful false answer shows the popup. A failed request does nothing, so the user
     * is not asked and no error is shown.
     */
    private void checkPhoneNumber() {
        SettingRepository.getInstance().checkPhoneNumberExists(new OnResponseListener<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (!aBoolean) {
                    showNumberPopup();
                }
            }

            @Override
            public void onFailure(ErrorMessage error) {
            }
        });
    }

    /**
     * The first lambda saves the entered number through SettingRepository; the second is the
     * dismiss action and does nothing.
     */
    private void showNumberPopup() {
        PhonePopupManager.INSTANCE.show(
                this,
                (phoneNumber) -> {
                    SettingRepository.getInstance().savePhoneNumber(phoneNumber);
                    return 0;
                },
                () -> {
                    return 0;
                }
        );
    }

    /**
     * Null until initBroadcastReceiver runs in onCreate.
     */
    private BroadcastReceiver readModeratorMessagesBroadcastReceiver;

    private void initBroadcastReceiver() {
        readModeratorMessagesBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The intent's contents are ignored; every delivery simply hides the moderator
                // badge.
                imgNewModeratorMessage.setVisibility(View.INVISIBLE);
            }
        };
    }

    /**
     * Sets up the leave confirmation. Confirming opens MainActivity as a fresh task and then
     * dismisses the dialog; cancelling only dismisses. Only the message text is set; the other
     * text slots are passed as empty strings.
     */
    private void initDialogs() {
        leaveDialog = new CustomAcceptDialog(LiveTournamentActivity.this);
        dialogHandler.initNewAcceptDialog(
                "",
                "",
                getResources().getString(R.string.if_you_exit_you_will_lose_this_game_text),
                "",
                leaveDialog,
                R.drawable.ic_x,
                R.drawable.ic_red_circle,
                R.drawable.ic_red_circle_with_check,
                R.drawable.red_check,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        navigateHome();
                        leaveDialog.dismiss();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        leaveDialog.dismiss();
                    }
                });

    }

    /**
     * Leaving the info slider puts the retained LiveTournamentFragment singleton back into
     * onMatchPlaceholder without a back-stack entry and brings the menu back.
     */
    @Override
    public void backFromInfo() {
        LiveTournamentFragment tournamentFragment = LiveTournamentFragment.getInstance();
        tournamentFragment.setRetainInstance(true);
        replaceFragmentNotAddBackStackAnimation(tournamentFragment, R.id.onMatchPlaceholder);
        showMenu();
    }


    @Override
    public void showBottomMenu() {
        showMenu();
    }

    @Override
    public void hideBottomMenu() {
        hideMenu();
    }

    /**
     * Result screens hide the menu first so the main button and the bottom bar do not show over
     * them.
     */
    @Override
    public void userWinsTournament(String tName, int myPlace, String title) {
        hideMenu();
        replaceFragment(WinnerOfTournamentIsFragment.Companion.newInstance(tName,myPlace,title), TOURNAMENT_WINNER_TAG);
    }

    /**
     * Besides hiding the menu, it clears the unread-chat badge because the match chat no longer
     * applies.
     */
    @Override
    public void userWinsMatch(int place, String tName, String title) {
        hideMenu();
        imgNewMessage.setVisibility(View.INVISIBLE);
        replaceFragment(WinnerOfMatchIsFragment.Companion.newInstance(place,tName, title), MATCH_WINNER_TAG);
    }

    /**
     * When a card was postponed, a yellow-card CardFragment without a notification is added after
     * 300 ms, on top of the loser screen. It uses the current match's tournament name, so
     * mPresenter.getMatch() must be non-null at that moment. The flag is not reset here.
     */
    @Override
    public void userLoseMatch(String tName, int place, String title) {
        imgNewMessage.setVisibility(View.INVISIBLE);
        hideMenu();
        replaceFragment(LoserIsFragment.Companion.newInstance(tName,place,title), MATCH_LOSER_TAG);
        if(nextCardPostponned) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CardFragment cardFragment = CardFragment.Companion.newInstanceWithoutNotification(
                            mPresenter.getMatch().getTournamentName(),
                            "You got a yellow card for giving up the tournament"
                    );
                    addFragment(cardFragment, "FRAGMENT_CARD");
                }
            }, 300);
        }
    }

    /**
     * Every menu button uses this activity as its click listener, so onClick must map each of
     * their ids.
     */
    private void setupViews() {
        btnChat = findViewById(R.id.btnChat);
        btnHome = findViewById(R.id.btnHome);
        btnReport = findViewById(R.id.btnReport);
        btnInfo = findViewById(R.id.btnInfo);
        btnBrackets = findViewById(R.id.btnBrackets);
        mainButtonLiveTournament = findViewById(R.id.main_live_tournament_button_view);

        btnChat.setOnClickListener(this);
        btnHome.setOnClickListener(this);
        btnReport.setOnClickListener(this);
        btnInfo.setOnClickListener(this);
        btnBrackets.setOnClickListener(this);

        imgNewMessage = findViewById(R.id.imgNewMessage);
        imgNewModeratorMessage = findViewById(R.id.imgNewModeratorMessage);
    }

    /**
     * The punishment receiver is registered with the context's registerReceiver, not the local
     * broadcast manager, and only while the activity is resumed. START_FINISH_MATCH notifications
     * are suppressed for the same window. onPause undoes all three steps, so each resume and pause
     * pair leaves no duplicate registration.
     */
    @Override
    protected void onResume() {
        super.onResume();
        networkService.subscribeOnUpdates(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("io.nta.ajax.PUNISHMENT_BROADCAST");
        registerReceiver(receiver,intentFilter);
        NotificationHandler.Companion.invoke().doNotShowType(NotificationType.START_FINISH_MATCH);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * A null presenter is ignored and the current one is kept.
     */
    @Override
    public void setPresenter(LiveTournamentContract.Presenter presenter) {
        if (presenter != null) {
            mPresenter = presenter;
        }
    }

    /**
     * Guards against showing the loading dialog twice; hideLoading uses the mirror check.
     */
    @Override
    public void showLoading() {
        if (loadingView != null && !loadingView.isShow()) {
            loadingView.showDialog();
        }
    }

    /**
     * Puts the retained live fragment back without a back-stack entry and shows the menu.
     * onBackPressed uses it to leave the brackets or info screens.
     */
    @Override
    public void home() {
        showMenu();
        LiveTournamentFragment tournamentFragment = LiveTournamentFragment.getInstance();
        tournamentFragment.setRetainInstance(true);
        replaceFragmentNotAddBackStack(tournamentFragment, R.id.onMatchPlaceholder);
    }

    @Override
    public void returnToHomeScreen() {
        navigateHome();
    }

    @Override
    public void hideLoading() {
        if (loadingView != null && loadingView.isShow()) {
            loadingView.hideDialog();
        }
    }

    /**
     * Same fragment swap as home(), but the menu visibility is left unchanged.
     */
    @Override
    public void setTournamentName(String tournamentName) {
        Log.i("LIVE:","setTournamentName");
        LiveTournamentFragment tournamentFragment = LiveTournamentFragment.getInstance();
        tournamentFragment.setRetainInstance(true);
        replaceFragmentNotAddBackStack(tournamentFragment, R.id.onMatchPlaceholder);
    }

    @Override
    public void giveUp() {
        navigateHome();
    }

    /**
     * Moderator and player messages use separate badges, so reading one chat does not clear the
     * other's indicator.
     */
    @Override
    public void newMessageReceived(boolean isModerator) {
        if (isModerator) {
            imgNewModeratorMessage.setVisibility(View.VISIBLE);
        } else {
            imgNewMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * super.onBackPressed is never called, so the Back key never pops the fragment back stack. If
     * a brackets or info-slider fragment is present, it returns to the live fragment. Otherwise it
     * leaves, after confirmation when mHomeButtonState is Leave.
     */
    @Override
    public void onBackPressed() {
        Log.i("LIVE:" + this, "current fragments: ");
        for(Fragment fragment : getSupportFragmentManager().getFragments()){
            Log.i("LIVE: ", "" + fragment);
            if(fragment instanceof TournamentBracketsFragment){
                home();
                return;
            }else if( fragment instanceof TournamentInfoSliderFragment){
                home();
                return;
            }
        }
        if (mHomeButtonState == HomeButtonState.Leave) {
            showWarningExitsStartMatch();
        } else {
            navigateHome();
        }
    }

    /**
     * The chat badge is cleared whenever chat returns, whether or not the user read anything.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE_CHAT == requestCode) {
            imgNewMessage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Leaving while a score is being submitted needs confirmation. Once the main button closes,
     * only Report and Chat are shown; Home is kept hidden.
     */
    @Override
    public void submittingScore() {
        mHomeButtonState = HomeButtonState.Leave;
        if (mPresenter != null) {
            mPresenter.reload();
        }
        // When opened, every bottom button is hidden so the expanded main button has the bar to
        // itself. When closed, the phase's buttons reappear after 500 ms, giving the close
        // animation time to finish.
        mainButtonLiveTournament.setCallback(new MainButtonLiveTournamentTypeTwo.MainButtonLiveTournamentEvents() {
            @Override
            public void clicked(boolean isOpen) {
                if (isOpen) {
                    if (btnHome != null) {
                        btnHome.setVisibility(View.GONE);
                        btnReport.setVisibility(View.GONE);
                        btnInfo.setVisibility(View.GONE);
                        btnBrackets.setVisibility(View.GONE);
                        btnChat.setVisibility(View.GONE);
                    }
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (btnHome != null) {
                                btnHome.setVisibility(View.GONE);
                                btnReport.setVisibility(View.VISIBLE);
                                btnInfo.setVisibility(View.GONE);
                                btnBrackets.setVisibility(View.GONE);
                                btnChat.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 500);

                }
            }
        });
        // The callback is installed before open(), so this phase's button set applies to the open
        // and close changes that follow.
        mainButtonLiveTournament.open();

    }

    /**
     * While a game runs, leaving needs confirmation. After close, Home, Report, Brackets and Chat
     * are shown and Info is hidden.
     */
    @Override
    public void onGame() {
        mHomeButtonState = HomeButtonState.Leave;
        if (mPresenter != null) {
            mPresenter.reload();
        }
        mainButtonLiveTournament.setCallback(new MainButtonLiveTournamentTypeTwo.MainButtonLiveTournamentEvents() {
            @Override
            public void clicked(boolean isOpen) {
                if (isOpen) {
                    if (btnHome != null) {
                        btnHome.setVisibility(View.GONE);
                        btnReport.setVisibility(View.GONE);
                        btnInfo.setVisibility(View.GONE);
                        btnBrackets.setVisibility(View.GONE);
                        btnChat.setVisibility(View.GONE);
                    }
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (btnHome != null) {
                                btnHome.setVisibility(View.VISIBLE);
                                btnReport.setVisibility(View.VISIBLE);
                                btnInfo.setVisibility(View.GONE);
                                btnBrackets.setVisibility(View.VISIBLE);
                                btnChat.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 500);

                }
            }
        });
        mainButtonLiveTournament.open();
    }

    /**
     * leave selects the Home-button state. Chat is shown only when the submitted results do not
     * match. Example: onResult(false, true) leaves without a prompt and shows Home, Report,
     * Brackets and Chat after close.
     */
    @Override
    public void onResult(boolean leave, boolean resultDoNotMatch) {
        mHomeButtonState = leave ? HomeButtonState.Leave : HomeButtonState.Home;
        if (mPresenter != null) {
            mPresenter.reload();
        }
        mainButtonLiveTournament.setCallback(new MainButtonLiveTournamentTypeTwo.MainButtonLiveTournamentEvents() {
            @Override
            public void clicked(boolean isOpen) {
                if (isOpen) {
                    if (btnHome != null) {
                        btnHome.setVisibility(View.GONE);
                        btnReport.setVisibility(View.GONE);
                        btnInfo.setVisibility(View.GONE);
                        btnBrackets.setVisibility(View.GONE);
                        btnChat.setVisibility(View.GONE);
                    }
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (btnHome != null) {
                                btnHome.setVisibility(View.VISIBLE);
                                btnReport.setVisibility(View.VISIBLE);
                                btnInfo.setVisibility(View.GONE);
                                btnBrackets.setVisibility(View.VISIBLE);
                                btnChat.setVisibility(resultDoNotMatch ? View.VISIBLE : View.GONE);
                            }
                        }
                    }, 500);

                }
            }
        });
        mainButtonLiveTournament.open();
    }

    /**
     * Before the game, leaving needs no confirmation. Info replaces Report among the visible
     * buttons.
     */
    @Override
    public void beforeGame() {
        mHomeButtonState = HomeButtonState.Home;
        if (mPresenter != null) {
            mPresenter.reload();
        }
        mainButtonLiveTournament.setCallback(new MainButtonLiveTournamentTypeTwo.MainButtonLiveTournamentEvents() {
            @Override
            public void clicked(boolean isOpen) {
                if (isOpen) {
                    if (btnHome != null) {
                        btnHome.setVisibility(View.GONE);
                        btnReport.setVisibility(View.GONE);
                        btnInfo.setVisibility(View.GONE);
                        btnBrackets.setVisibility(View.GONE);
                        btnChat.setVisibility(View.GONE);
                    }
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (btnHome != null) {
                                btnHome.setVisibility(View.VISIBLE);
                                btnReport.setVisibility(View.GONE);
                                btnInfo.setVisibility(View.VISIBLE);
                                btnBrackets.setVisibility(View.VISIBLE);
                                btnChat.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 500);

                }
            }
        });
        mainButtonLiveTournament.open();
    }

    /**
     * hasOpponent chooses between Report and Info. true shows Report and hides Info; false shows
     * Info and hides Report. Home, Brackets and Chat show in both cases.
     */
    @Override
    public void waitingForRound(boolean hasOpponent) {
        mHomeButtonState = HomeButtonState.Home;
        if (mPresenter != null) {
            mPresenter.reload();
        }
        mainButtonLiveTournament.setCallback(new MainButtonLiveTournamentTypeTwo.MainButtonLiveTournamentEvents() {
            @Override
            public void clicked(boolean isOpen) {
                if (isOpen) {
                    if (btnHome != null) {
                        btnHome.setVisibility(View.GONE);
                        btnReport.setVisibility(View.GONE);
                        btnInfo.setVisibility(View.GONE);
                        btnBrackets.setVisibility(View.GONE);
                        btnChat.setVisibility(View.GONE);
                    }
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (btnHome != null) {
                                btnHome.setVisibility(View.VISIBLE);
                                btnReport.setVisibility(hasOpponent ? View.VISIBLE : View.GONE);
                                btnInfo.setVisibility(hasOpponent ? View.GONE : View.VISIBLE);
                                btnBrackets.setVisibility(View.VISIBLE);
                                btnChat.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 500);

                }
            }
        });
        mainButtonLiveTournament.open();
    }

    /**
     * Same visible buttons as onGame, but in the Home state, so leaving at this point needs no
     * confirmation.
     */
    @Override
    public void canStart() {
        mHomeButtonState = HomeButtonState.Home;
        if (mPresenter != null) {
            mPresenter.reload();
        }
        mainButtonLiveTournament.setCallback(new MainButtonLiveTournamentTypeTwo.MainButtonLiveTournamentEvents() {
            @Override
            public void clicked(boolean isOpen) {
                if (isOpen) {
                    if (btnHome != null) {
                        btnHome.setVisibility(View.GONE);
                        btnReport.setVisibility(View.GONE);
                        btnInfo.setVisibility(View.GONE);
                        btnBrackets.setVisibility(View.GONE);
                        btnChat.setVisibility(View.GONE);
                    }
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (btnHome != null) {
                                btnHome.setVisibility(View.VISIBLE);
                                btnReport.setVisibility(View.VISIBLE);
                                btnInfo.setVisibility(View.GONE);
                                btnBrackets.setVisibility(View.VISIBLE);
                                btnChat.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 500);

                }
            }
        });
        mainButtonLiveTournament.open();
    }

    /**
     * Maps each menu button id to a command name for actionClickButtonMenu. Clicks from other ids
     * are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnHome:
                actionClickButtonMenu("BUTTON_HOME");
                break;
            case R.id.btnReport:
                actionClickButtonMenu("BUTTON_REPORT");
                break;
            case R.id.btnInfo:
                actionClickButtonMenu("INFO");
                break;
            case R.id.btnBrackets:
                actionClickButtonMenu("BUTTON_BRACKETS");
                break;
            case R.id.btnChat:
                actionClickButtonMenu("BUTTON_CHAT");
                break;
        }
    }

    /**
     * Both ids are read from the presenter before the switch. Every action except Home does
     * nothing while its id is null. Report passes matchId as the TOURNAMENT_ID extra; Brackets,
     * Info and Chat need only tournamentId.
     */
    public void actionClickButtonMenu(String componentName) {

        final Integer tournamentId = mPresenter.tournamentId();
        final Integer matchId = mPresenter.matchId();
        switch (componentName) {
            case "BUTTON_HOME":

                if (mHomeButtonState == HomeButtonState.Leave) {
                    showWarningExitsStartMatch();
                } else {
                    navigateHome();
                }

                break;
            case "BUTTON_BRACKETS":
                if (tournamentId != null) {
                    // The main button is closed and hidden first. The 400 ms delay lets that
                    // animation finish before the menu is removed and the LIVE-mode brackets
                    // replace the phase screen with a back-stack entry.
                    mainButtonLiveTournament.close();
                    mainButtonLiveTournament.hide();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mainButtonLiveTournament.setVisibility(View.GONE);
                            bottomMenu.setVisibility(View.GONE);
                            TournamentBracketsFragment fragment = TournamentBracketsFragment.Companion.newInstance(tournamentId, mPresenter.getMatch().getTournamentName(),
                                    TournamentBracketsFragment.Mode.LIVE
                            );
                            replaceFragmentAddBackStackAnimation2(fragment, R.id.onMatchPlaceholder, "SPECTATOR_FRAGMENT");


                        }
                    }, 400);

                }
                break;
            case "BUTTON_REPORT":
                if (matchId != null) {
                    Intent intent = new Intent(LiveTournamentActivity.this, ReportActivity.class);
                    intent.putExtra("TOURNAMENT_ID", matchId.intValue());
                    startActivity(intent);
                }
                break;
            case "INFO":
                if (tournamentId != null) {
                    hideMenu();
                    replaceFragment(new TournamentInfoSliderFragment(), "TournamentInfoSliderFragment");
                }
                break;
            case "BUTTON_CHAT": {
                if (tournamentId != null) {
                    // The badge is cleared before the launch. onActivityResult clears it again
                    // when chat returns with REQUEST_CODE_CHAT.
                    imgNewMessage.setVisibility(View.INVISIBLE);
                    Intent intent = new Intent(LiveTournamentActivity.this, ChatActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_CHAT);

                }
                break;
            }
        }
    }

    /**
     * Adds LOSE_MATCH-mode brackets on top of onMatchPlaceholder without replacing the current
     * screen, using the same tag as the LIVE brackets. onBackPressed detects it by type and
     * returns home.
     */
    @Override
    public void navigateToBrackets() {
        hideMenu();
        addFragmentAddBackStackAnimation2(
                TournamentBracketsFragment.Companion.newInstance(
                        mPresenter.getMatch().getTournamentId(),
                        mPresenter.getMatch().getTournamentName(),
                        TournamentBracketsFragment.Mode.LOSE_MATCH
                ),
                R.id.onMatchPlaceholder,
                "SPECTATOR_FRAGMENT"
        );
    }

    /**
     * leaveDialog only asks. Its confirm button is what actually calls navigateHome.
     */
    private void showWarningExitsStartMatch() {
        leaveDialog.show();
    }

    /**
     * NEW_TASK with CLEAR_TASK finishes every activity in the task, this one included.
     * MainActivity then starts as the root of a fresh task.
     */
    private void navigateHome() {

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }

    /**
     * Starts the presenter. It is the counterpart to onCreate, which skips the start when the info
     * slider is shown first.
     */
    @Override
    public void startButtonClicked() {
        mPresenter.start();
    }

    /**
     * Reloads presenter data, shows the menu and replaces the phase screen with the retained live
     * fragment. This path adds a back-stack entry, unlike home() and setTournamentName.
     */
    @Override
    public void navigateToLive() {
        Log.i("LIVE:" , "navigateToLive");
        if (mPresenter != null) {
            mPresenter.reload();
        }
        showMenu();
        replaceFragment(LiveTournamentFragment.getInstance(), "LiveTournamentFragment");
    }

    /**
     * Any exception from creating or committing the submit-result fragment is logged. The current
     * screen stays in place instead of the activity failing.
     */
    @Override
    public void navigateToSubmitResult() {
        Log.i("LIVE:" , "navigateToSubmitResult");
        try {
            replaceFragment(SubmitMatchResultFragment.newInstance(), "SubmitMatchResultFragment");
        } catch (Exception e) {
            Log.e("LIVE:", "navigateToSubmitResult failed", e);
        }
    }

    @Override
    public void navigateToResult() {
        Log.i("LIVE:" , " navigateToResult");

        replaceFragment(MatchResultFragment.newInstance(), "MatchResultFragment");
    }

    @Override
    public void navigateToHome() {
        navigateHome();
    }

    @Override
    public void backToHome() {

    }

    @Override
    public void hideBottomMenu(MainMenuHandler.MenuStateListener listener) {

    }


    private enum HomeButtonState {
        Leave, Home
    }

    /**
     * Every phase and result screen goes through here. It is retained across configuration
     * changes, animated, placed in onMatchPlaceholder and recorded on the back stack under the
     * tag.
     */
    private void replaceFragment(Fragment fragment, String tag) {
        fragment.setRetainInstance(true);
        replaceFragmentAddBackStackAnimation2(fragment, R.id.onMatchPlaceholder, tag);
    }

    /**
     * The notification type is shown again here, as in onPause. The local moderator receiver is
     * released here because it was registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
        NotificationHandler.Companion.invoke().showType(NotificationType.START_FINISH_MATCH);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(readModeratorMessagesBroadcastReceiver);

    }

    /**
     * Only visibility is changed. The main button's own hide animation is used only on the
     * brackets path.
     */
    @Override
    public void hideMenu() {
        mainButtonLiveTournament.setVisibility(View.GONE);
        bottomMenu.setVisibility(View.GONE);
    }

    /**
     * Calls show() and also sets visibility, because hideMenu and the brackets path leave the main
     * button GONE and the bottom menu GONE.
     */
    @Override
    public void showMenu() {
        mainButtonLiveTournament.show();
        bottomMenu.setVisibility(View.VISIBLE);
        mainButtonLiveTournament.setVisibility(View.VISIBLE);
    }

    /**
     * The menu is restored before popping, since most fragments pushed on the back stack hid it.
     */
    @Override
    public void back() {
        showMenu();
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void launchRules() {

    }

    @Override
    public void matchClicked(TourMatchDTO tourMatchDTO) {

    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Starts a new instance of this activity with no extras; the tournamentId argument is not
     * passed on.
     */
    @Override
    public void goToYourMatch(int tournamentId) {
        startActivity(new Intent(this,LiveTournamentActivity.class));
    }


    // Shows a card for an incoming punishment unless showing it has been postponed
    BroadcastReceiver receiver = new BroadcastReceiver() {
        // Runs only while the activity is resumed. NotificationCenter supplies the latest
        // punishment, not the intent.
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("LiveTournamentActivity", "on REceive punishement");
           if(!nextCardPostponned) {
               PunishmentNotification punishmentNotification = NotificationCenter.Companion.invoke().getPunishmentNotification();
               CardFragment cardFragment = CardFragment.Companion.newInstance(punishmentNotification);
               addFragment(cardFragment, "FRAGMENT_CARD");
           }
            // Clears the result data while passing on the current result code and extras
            // (getResultExtras(true) creates an empty bundle if none exists). This matters to
            // receivers later in an ordered broadcast.
            setResultData(null);
            setResult(getResultCode(), getResultData(), getResultExtras(true));

        }
    };




    /**
     * Mirrors onResume: it stops network updates, lets START_FINISH_MATCH notifications show again
     * and unregisters the punishment receiver. Each unregister here pairs with the register in the
     * preceding onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        networkService.unSubscribeListener(this);
        NotificationHandler.Companion.invoke().showType(NotificationType.START_FINISH_MATCH);
        unregisterReceiver(receiver);
    }
}
