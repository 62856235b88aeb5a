/*
 * Shows one tournament's matches in a filterable list, with stage and sector pickers and a bottom
 * row of buttons whose icons, labels and actions depend on the Mode and the tournament status. The
 * fragment is the View side of TournamentBracketsContract. A TournamentBracketsPresenter, created
 * in onActivityCreated, pushes matches, stages, sectors and participant status into it, and user
 * choices go back as presenter calls. Secondary screens (stage filter, sector filter, brackets,
 * match details, stats, leaderboard) open in child_root through launchFragment, which disables the
 * controls under container_live. The child callbacks pop the child back stack and enable those
 * controls again. Navigation that leaves this screen goes to the host through the Events interface
 * captured in onAttach.
 */
package io.ajax.nta.modules.Main.Tournament.tournament_info.tournament_brackets

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import io.ajax.nta.R
import io.ajax.nta.customview.TopbarCustom
import io.ajax.nta.modals.TournamentModel.TourMatchDTO
import io.ajax.nta.modules.Main.Account.mystats.StatsFragment
import io.ajax.nta.modules.Main.MainMenuHandler
import io.ajax.nta.modules.Main.Tournament.brackets.BracketsFragment
import io.ajax.nta.modules.Main.Tournament.leader_board.LeaderBoardFragment
import io.ajax.nta.modules.Main.Tournament.tournament_info.FragmentBackPressedListener
import io.ajax.nta.modules.Main.Tournament.tournament_info.TournamentMatchAdapter
import io.ajax.nta.modules.Main.Tournament.tournament_info.chat.ChatFragment
import io.ajax.nta.modules.Main.Tournament.tournament_info.filter.FilterFragment
import io.ajax.nta.modules.Main.Tournament.tournament_info.match_details_spectator.MatchSpectatorFragment
import io.ajax.nta.modules.Main.Tournament.tournament_info.sector_filter.SectorFilterFragment
import io.ajax.nta.notification.NotificationHandler
import io.ajax.nta.notification.NotificationType
import io.ajax.nta.utils.DialogHandler
import io.ajax.nta.utils.DialogHandlerImpl
import io.ajax.nta.utils.SharedPrefsUtil

// support-fragment 28 has no requireView(); the calls below use this one.
private fun Fragment.requireView(): View = view!!

/**
 * Each implemented interface is the callback contract of one child screen or widget. Match
 * details, chat, brackets, stats, leaderboard, the stage filter and the sector filter each report
 * back here. The swipe container's refresh listener also lands here, so every child is shown and
 * dismissed through the same child back stack.
 */
class TournamentBracketsFragment : Fragment(), TournamentBracketsContract.View,
        MatchSpectatorFragment.Events
        , ChatFragment.ChatParentActions, BracketsFragment.BracketsEvents,
        StatsFragment.StatsParentActions, LeaderBoardFragment.LeaderBoardEvents,
        FilterFragment.FilterEvents, SectorFilterFragment.SectorFilterEvents, FragmentBackPressedListener, SwipeRefreshLayout.OnRefreshListener {

    // Read from the arguments in onAttach. setTournamentDelegation switches LIVE or LOSE_MATCH to
    // SPECTATOR once the status is 2. Match clicks read the field at click time, so that switch
    // also changes how later clicks are handled.
    private lateinit var mode: Mode
    // Assigned only when the attaching context implements Events. The host activity must implement
    // it, because the top bar, the match-click handlers and the LIVE my-match button call it
    // unconditionally.
    private lateinit var events: Events
    // Passed to the presenter and to BracketsFragment and LeaderBoardFragment, so every child
    // loads data for the same tournament.
    private var tournamentId: Int = 0
    private var console: Int = 0
    private lateinit var tournamentName: String
    // Makes the info dialog open by itself at most once, the first time initSectors reports more
    // than one sector; later sector updates leave it closed.
    private var isPopUpShown = false
    // Set by showUserIsParticipant before the buttons are built. It is forwarded to
    // MatchSpectatorFragment and chooses between the participant and non-participant button sets
    // in SPECTATOR mode.
    private var isParticipant = false
    private val dialogHandler: DialogHandler = DialogHandlerImpl()
    // Created and wired in onActivityCreated. The top bar's right icon, the first multi-sector
    // initSectors call and onBracketsClick for early rounds all show this same dialog.
    private lateinit var dialog: Dialog
    // Last status passed to setTournamentDelegation. A value of 1 makes back() reload the
    // presenter's data. A value of 2 (finished) blanks the current stage and sector given to the
    // filters.
    private var tournamentStatus: Int = 0
    // Starts at -1 before any sector choice, is set by SectorFilterFragment through
    // setSectorPositionChosen, and is reset to 0 by onRefresh. It is handed back to
    // SectorFilterFragment so the picker opens on the last choice.
    private var lastChosenSectorPosition: Int = -1
    // Attached to the list in initMatchesView. runAnimation installs a new LinearLayoutManager
    // each time it runs, so after the first animation this instance no longer drives the list.
    val layoutManager = LinearLayoutManager(context)
    // Row index last picked in FilterFragment. It is reset to 0 whenever the sector changes or all
    // matches are shown, because the stage label is reset to STAGE_ALL at those points too.
    private var lastChosenStagePosition = 0
    // Local copy of the stage names from the presenter. Each filter launch gets its own new
    // ArrayList built from it.
    private val stages = arrayListOf<String>()
    // Both hold what the presenter reports through setCurrentStage and setCurrentSector, and both
    // are passed to the filter pickers. They stay empty while the tournament status is 2.
    private var currentStage: String = ""
    private var currentSector: String = ""
    private var matches = arrayListOf<TourMatchDTO>()


    private lateinit var presenter: TournamentBracketsContract.Presenter
    // Falls back to "F" because newInstance never puts CURRENT_STAGE_TAG into the arguments.
    private lateinit var playingStage: String

    // Argument keys and the tags used for child back-stack entries; launchFragment uses each tag
    // both as the back-stack name and as the fragment tag.
    companion object {
        private const val TOURNAMENT_ID_TAG = "tournament_id_tag"
        private const val TOURNAMENT_CONSOLE_TAG = "tournament_console"
        private const val TOURNAMENT_NAME_TAG = "tournament_name"
        private const val CHAT_TAG = "chat_tag"
        private const val RANKING_TAG = "ranking_tag"
        private const val MODE_TAG = "work_mode"
        private const val BRACKETS_TAG = "brackets_tag"
        private const val DETAILS_TAG = "player_details"
        private const val TOURNAMENT_STATUS_TAG = "tournament_status"
        private const val CURRENT_STAGE_TAG = "current_stage"
        private const val FILTER_FRAGMENT = "filter_fragment"
        private const val SECTOR_FILTER_FRAGMENT = "sector_filter_fragment"
        private const val MATCH_INFO_TAG = "match_info"

        private const val TAG = "TournamentBrackets"

        /**
         * Stores only the id, name and mode. onAttach therefore reads the console as 0 from
         * getInt's default, and the playing stage as "F".
         */
        fun newInstance(tournamentId: Int, tournamentName: String,mode: Mode): TournamentBracketsFragment {
            val tournamentBracketsFragment = TournamentBracketsFragment()
            val bundle = Bundle()
            bundle.putInt(TOURNAMENT_ID_TAG, tournamentId)
            bundle.putString(TOURNAMENT_NAME_TAG, tournamentName)
            // Mode is an enum, so it can go into the bundle as a Serializable and is cast back in
            // onAttach.
            bundle.putSerializable(MODE_TAG, mode)
            tournamentBracketsFragment.arguments = bundle
            return tournamentBracketsFragment
        }
    }


    // Hides the host's bottom menu while this screen is attached. The top bar's back actions show
    // it again when leaving. The arguments are copied into fields here, before onActivityCreated
    // builds the presenter with tournamentId.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is TournamentBracketsFragment.Events) {
            events = context
        }
        if (context is MainMenuHandler) {
            context.hideBottomMenu()
        }
        // With no arguments the fields keep their defaults and mode stays uninitialised, so the
        // fragment has to be created through newInstance.
        arguments?.let {
            tournamentId = it.getInt(TOURNAMENT_ID_TAG)
            console = it.getInt(TOURNAMENT_CONSOLE_TAG)
            // A missing name becomes an empty string, which is what the title view then shows.
            tournamentName = it.getString(TOURNAMENT_NAME_TAG) ?: ""
            playingStage = it.getString(CURRENT_STAGE_TAG) ?: "F"

            mode = it.getSerializable(MODE_TAG) as TournamentBracketsFragment.Mode

        }
    }

    // Click handler for rows in the match list. In LIVE mode a match that involves neither node's
    // userExtraId equal to the stored USER_ID opens the spectator details. A match of the user's
    // own with equal scores and status other than 2 hides the live container and calls
    // events.home(). Any other case opens details. Example: user 7 is nodeA, the score is 1–1 and
    // the status is 1, so the user is sent home; at 2–1 the details open.
    private var tourAllMatchesAdapter = TournamentMatchAdapter(matches, object : TournamentMatchAdapter.Events {

        override fun onMatchClicked(match: TourMatchDTO) {


            val userId = SharedPrefsUtil.getInstance().getInt("USER_ID")
            // Outside LIVE mode every click opens the spectator details, whoever plays.
            if (mode == Mode.LIVE) {
                if (userId != match.nodeA?.userExtraId && userId != match.nodeB?.userExtraId
                ) {
                    launchFragment(MatchSpectatorFragment.newInstance(match, isParticipant), MATCH_INFO_TAG)
                }
                else if (match.nodeResult.scoreA == match.nodeResult.scoreB && match.status != 2) {
                 requireView().findViewById<ConstraintLayout>(R.id.container_live).visibility = View.GONE
                    events.home()
                } else
                    launchFragment(MatchSpectatorFragment.newInstance(match, isParticipant), MATCH_INFO_TAG)
            } else
                launchFragment(MatchSpectatorFragment.newInstance(match, isParticipant), MATCH_INFO_TAG)
        }
    })

    // Called by a child that closes itself. While the status is 1 the data is reloaded first so
    // the list shows fresh results. The child is then popped, the bottom menu stays hidden, and
    // the controls that launchFragment disabled are enabled again.
    override fun back() {


        if (tournamentStatus == 1) {
            presenter.reloadData(true)
        }
        childFragmentManager.popBackStack()
        if (activity is MainMenuHandler) {
            (activity as MainMenuHandler).hideBottomMenu()
        }

        disableEnableControls(true, requireView().findViewById(R.id.container_live))
    }


    // Match click coming from BracketsFragment. Unlike the list handler, there is no score check
    // here. In LIVE mode any match of the user's own whose status is not 2 sends the user home.
    // Example: user 7 in a match with status 1 at 2–1 goes home here, but would see details from
    // the list.
    override fun matchClicked(match: TourMatchDTO) {
        val userId = SharedPrefsUtil.getInstance().getInt("USER_ID")
        if (mode == Mode.LIVE) {
            if (userId != match.nodeA?.userExtraId && userId != match.nodeB?.userExtraId) {
                launchFragment(MatchSpectatorFragment.newInstance(match, isParticipant), MATCH_INFO_TAG)
            } else if (match.status != 2) {
                requireView().findViewById<ConstraintLayout>(R.id.container_live).visibility = View.GONE
                events.home()
            } else {
                launchFragment(MatchSpectatorFragment.newInstance(match, isParticipant), MATCH_INFO_TAG)
            }
            // Stops LIVE handling so the spectator launch below runs only for the other modes.
            return
        }
        launchFragment(MatchSpectatorFragment.newInstance(match, isParticipant), MATCH_INFO_TAG)
    }

    // Bridges the child's player request to the StatsFragment launch in launchDetails.
    override fun launchPlayerDetails(playerId: Int) {
        launchDetails(playerId)

    }

    // Result of FilterFragment. The picker is popped and the controls are re-enabled. The list
    // jumps to the top, with any exception from that scroll ignored so the filter still applies.
    // Matches are then requested for the sector currently shown and the chosen stage. The stage
    // label shows the filter display name, or STAGE_ALL unchanged, and the list animates in again.
    override fun onStageSelected(stage: String) {
        childFragmentManager.popBackStack()
        disableEnableControls(true, requireView().findViewById(R.id.container_live))
        try {
            requireView().findViewById<RecyclerView>(R.id.recycle_all_match).scrollToPosition(0)
        } catch (e: Exception) {

        }
        // The sector label can show a display name rather than the sector key. When it equals
        // Sectors.F.displayName it is mapped back to Sectors.F.sectorName before querying, and any
        // other label is sent as it stands.
        if (requireView().findViewById<TextView>(R.id.sector_choser).text.toString() == Sectors.F.displayName) {
            presenter.getMatchesFromSectorAndStage(Sectors.F.sectorName, stage)
        } else {
            presenter.getMatchesFromSectorAndStage(requireView().findViewById<TextView>(R.id.sector_choser).text.toString(), stage)
        }
        if (stage != TournamentBracketsPresenter.STAGE_ALL) {
            requireView().findViewById<TextView>(R.id.stage_choser).text = Stages.getFilterDisplayNameByDisplayName(stage)
        } else {
            requireView().findViewById<TextView>(R.id.stage_choser).text = stage
        }
        runAnimation()
    }

    // The child was dismissed without a choice, so it is only popped and the controls are
    // re-enabled.
    override fun close() {
        childFragmentManager.popBackStack()
        disableEnableControls(true, requireView().findViewById(R.id.container_live))
    }

    // Result of SectorFilterFragment; the chosen sector arrives in the parameter named stage.
    // Sector "F" is shown as "L32". The stage label goes back to STAGE_ALL and its position to 0,
    // so the next stage filter starts from the first entry. showSector is turned on before the
    // presenter loads the sector's matches.
    override fun onSectorSelected(stage: String) {
        childFragmentManager.popBackStack()
        disableEnableControls(true, requireView().findViewById(R.id.container_live))
        if (stage == "F") {
            requireView().findViewById<TextView>(R.id.sector_choser).text = "L32"
        } else {
            requireView().findViewById<TextView>(R.id.sector_choser).text = stage
        }
        requireView().findViewById<TextView>(R.id.stage_choser).text = TournamentBracketsPresenter.STAGE_ALL
        lastChosenStagePosition = 0

        try {
            requireView().findViewById<RecyclerView>(R.id.recycle_all_match).scrollToPosition(0)
        } catch (e: Exception) {

        }

        tourAllMatchesAdapter.showSector = true

        presenter.getMatchesFromSector(stage)
    }

    // Remembered so the next SectorFilterFragment opens on this row.
    override fun setSectorPositionChosen(newPosition: Int) {

        lastChosenSectorPosition = newPosition
    }

    // Inflates the layout that holds the list, filters, bottom buttons, loading overlay and
    // child_root.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_brackets_loading_end, container, false)
    }

    // Runs after onAttach has filled tournamentId and mode. The list, the dialog, the title and
    // the top bar are set up here, and every later view lookup goes through requireView.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        presenter = TournamentBracketsPresenter(this, tournamentId)

        initMatchesView()

        // The dialog's own button only dismisses it. Showing it is left to the top bar,
        // initSectors and onBracketsClick.
        dialog = Dialog(requireActivity())
        dialogHandler.initBracketsDialog(dialog, View.OnClickListener {
            dialog.dismiss()
        })
        requireView().findViewById<TextView>(R.id.txt_tournament_name).text = tournamentName

        initTopBar()

        NotificationHandler.invoke().showType(NotificationType.START_FINISH_MATCH)
        NotificationHandler.invoke().showType(NotificationType.MESSAGE)

        // Pull-to-refresh calls onRefresh below, and hideLoading clears the spinner once the
        // presenter is done.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_container).setOnRefreshListener(this)
    }

    // Puts the my-matches icon back to its unpressed form and sets the sector position to 0 before
    // the presenter reloads everything.
    override fun onRefresh() {
        lastChosenSectorPosition = 0
        requireView().findViewById<ImageView>(R.id.my_matches_button).setImageResource(R.drawable.icon_my_matches)
        presenter.reloadData()
    }

    // The right info icon starts hidden; initSectors shows it only when there is more than one
    // sector. setTournamentDelegation can later replace this delegate with one that returns to the
    // home screen.
    private fun initTopBar() {
        requireView().findViewById<TopbarCustom>(R.id.topbar).setTitle(R.string.tourname_tab)
        requireView().findViewById<TopbarCustom>(R.id.topbar).showRightIcon(false)
        requireView().findViewById<TopbarCustom>(R.id.topbar).setImageRightIcon(R.drawable.ic_info)
        requireView().findViewById<TopbarCustom>(R.id.topbar).showLeftIcon(true)
        requireView().findViewById<TopbarCustom>(R.id.topbar).setDelegate(object : TopbarCustom.ITopbarCustom {
            // Hides the live container, hands navigation to the host, and shows the bottom menu
            // again because onAttach hid it.
            override fun onClickLeftImage() {
                requireView().findViewById<ConstraintLayout>(R.id.container_live).visibility = View.GONE

                events.back()

                if (context is MainMenuHandler) {
                    (context as MainMenuHandler).showBottomMenu()
                }


            }

            override fun onClickRightImage() {
                dialog.show()
            }

            override fun onClickRightTextView() {}
        })
    }

    // Attaches the field layoutManager and the shared adapter, and adds a scroll listener that
    // toggles top_line.
    private fun initMatchesView() {
        layoutManager.orientation = RecyclerView.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.recycle_all_match).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recycle_all_match).adapter = tourAllMatchesAdapter


        requireView().findViewById<RecyclerView>(R.id.recycle_all_match).addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    // The top_line divider is hidden while the first row is fully visible and
                    // shown once the list has scrolled past it. Example: first fully visible
                    // position 0 hides it, and position 3 shows it.
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                        val lm = requireView().findViewById<RecyclerView>(R.id.recycle_all_match).layoutManager as LinearLayoutManager
                        if (lm.findFirstCompletelyVisibleItemPosition() == 0) {
                            requireView().findViewById<View>(R.id.top_line).visibility = View.GONE
                        } else
                            requireView().findViewById<View>(R.id.top_line).visibility = View.VISIBLE
                    }
                }
        )

        ViewCompat.setNestedScrollingEnabled(requireView().findViewById(R.id.recycle_all_match), true)
    }

    // Appends through the adapter's addData and refreshes it. runAnimation then rebinds the list
    // and plays the entry animation.
    override fun showMatches(matches: List<TourMatchDTO>) {
        tourAllMatchesAdapter.addData(matches)
        tourAllMatchesAdapter.notifyDataSetChanged()
        runAnimation()
    }

    override fun setAllMatches(matches: List<TourMatchDTO>) {
        tourAllMatchesAdapter.setAllMatches(matches)
    }

    // The isAdded guard skips the update when the fragment is not attached. The list is stored
    // locally and the stage picker controls are made visible. Both the label and the arrow open
    // FilterFragment with a copy of the stages, the last position and the current stage. The list
    // must hold at least one stage, since the label is set from first().
    override fun initStages(stages: List<String>) {
        if (isAdded) {
            Log.i(TAG, "initStages: ${stages.size}")
            stages.forEach { it -> Log.i(TAG, "initStages: $it") }
            this.stages.clear()
            this.stages.addAll(stages)
            requireView().findViewById<TextView>(R.id.stage_text).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.stage_choser).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.open_stage).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.stage_choser).setOnClickListener {
                requireView().findViewById<ImageView>(R.id.my_matches_button).setImageResource(R.drawable.icon_my_matches)
                launchFragment(FilterFragment.newInstance(ArrayList(this.stages), lastChosenStagePosition, currentStage), FILTER_FRAGMENT)
            }

            requireView().findViewById<ImageView>(R.id.open_stage).setOnClickListener {
                requireView().findViewById<ImageView>(R.id.my_matches_button).setImageResource(R.drawable.icon_my_matches)
                launchFragment(FilterFragment.newInstance(ArrayList(this.stages), lastChosenStagePosition, currentStage), FILTER_FRAGMENT)
            }
            requireView().findViewById<TextView>(R.id.stage_choser).text = stages.first()
        }
    }

    // Expects at least one group, because the label is set from groups[0]. With a single group the
    // sector picker and the info icon are hidden and rows stop showing their sector. With more
    // groups the picker and the info icon are shown, and the info dialog opens once.
    override fun initSectors(groups: ArrayList<String>) {
        if (isAdded) {
            requireView().findViewById<TextView>(R.id.sector_choser).text = groups[0]
            if (groups.size == 1) {
                requireView().findViewById<TopbarCustom>(R.id.topbar).showRightIcon(false)
                requireView().findViewById<TextView>(R.id.sector_choser).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.group_text).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.open_sectors).visibility = View.GONE
                tourAllMatchesAdapter.showSector = false
            } else {
                requireView().findViewById<TopbarCustom>(R.id.topbar).showRightIcon(true)
                if (!isPopUpShown) {
                    dialog.show()
                    isPopUpShown = true
                }
                requireView().findViewById<ImageView>(R.id.open_sectors).setImageResource(R.drawable.ic_tick_spinner)
                requireView().findViewById<TextView>(R.id.sector_choser).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.group_text).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.open_sectors).visibility = View.VISIBLE
            }

            // Both the arrow and the label open SectorFilterFragment. Opening it also resets the
            // my-matches icon to unpressed, because the chosen sector replaces the my-matches
            // list.
            requireView().findViewById<ImageView>(R.id.open_sectors).setOnClickListener {
                requireView().findViewById<ImageView>(R.id.my_matches_button).setImageResource(R.drawable.icon_my_matches)
                launchFragment(SectorFilterFragment.newInstance(groups, lastChosenSectorPosition, currentSector), SECTOR_FILTER_FRAGMENT)
            }

            requireView().findViewById<TextView>(R.id.sector_choser).setOnClickListener {
                requireView().findViewById<ImageView>(R.id.my_matches_button).setImageResource(R.drawable.icon_my_matches)
                launchFragment(SectorFilterFragment.newInstance(groups, lastChosenSectorPosition, currentSector), SECTOR_FILTER_FRAGMENT)

            }
        }
    }

    // Opens the brackets for the presenter's current round without the L16 check that
    // onBracketsClick applies.
    override fun showBrackets() {
        launchFragment(BracketsFragment.newInstance(tournamentId, true, presenter.getCurrentRound()), BRACKETS_TAG)
    }

    override fun showLoading() {
        requireView().findViewById<FrameLayout>(R.id.loading_layout).visibility = View.VISIBLE
    }

    // Also stops the swipe spinner, so a pull-to-refresh ends when loading ends.
    override fun hideLoading() {
        requireView().findViewById<FrameLayout>(R.id.loading_layout)?.visibility = View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_container)?.isRefreshing = false
    }

    // The adapter maps the stage to a row index. The list first jumps there with a 20-pixel
    // offset, then smooth-scrolls to the same index.
    override fun scrollToStage(stage: String) {
        val index = tourAllMatchesAdapter.findCurrectStagePosition(stage)
        (requireView().findViewById<RecyclerView>(R.id.recycle_all_match)?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index, 20)
        requireView().findViewById<RecyclerView>(R.id.recycle_all_match)?.smoothScrollToPosition(index)
    }

    // Shows the no-matches view and hides the bottom navigation, because there is nothing to
    // filter.
    override fun showEmptyTournament() {
        requireView().findViewById<LinearLayout>(R.id.no_matches).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.navigation_container).visibility = View.GONE
    }


    // Jumps without animation, keeping the same 20-pixel offset that scrollToStage uses.
    override fun scrollToMatch(index: Int) {
        (requireView().findViewById<RecyclerView>(R.id.recycle_all_match)?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index, 20)
    }

    // isParticipant is set before setTournamentDelegation runs, because the button sets it builds
    // depend on it.
    override fun showUserIsParticipant(state: Boolean, status: Int) {
        isParticipant = state
        setTournamentDelegation(status)
    }

    // StatsFragment takes a Long id, so the Int user id is widened.
    override fun launchDetails(userId: Int) {
        val statsFragment = StatsFragment.newInstance(userId.toLong())
        launchFragment(statsFragment, DETAILS_TAG)
    }

    // Same clean-up as close: the child is popped and the live controls are re-enabled.
    override fun moveHome() {
        childFragmentManager.popBackStack()
        disableEnableControls(true, requireView().findViewById(R.id.container_live))
    }

    // Stored so FilterFragment opens on this stage row next time.
    override fun setPositionChosen(newPosition: Int) {

        lastChosenStagePosition = newPosition
    }


    override fun showError() {

    }

    // child_root is made visible and enabled over the list, and every control inside
    // container_live is disabled so taps do not reach it. The transaction is added to the back
    // stack under the tag before replace, so popBackStack in back, close or a filter result
    // restores the previous child state.
    private fun launchFragment(fragment: Fragment, tag: String) {
        requireView().findViewById<FrameLayout>(R.id.child_root).visibility = View.VISIBLE
        disableEnableControls(false, requireView().findViewById(R.id.container_live))
        requireView().findViewById<FrameLayout>(R.id.child_root).isEnabled = true
        childFragmentManager.beginTransaction().addToBackStack(tag)
                .replace(R.id.child_root, fragment, tag).commit()
    }


    // Walks the view tree depth-first and sets enabled on every descendant, but not on vg itself.
    // Example: container_live → row → button disables both the row and the button, and
    // container_live keeps its own state.
    private fun disableEnableControls(enable: Boolean, vg: ViewGroup) {
        for (i in 0 until vg.childCount) {
            val child = vg.getChildAt(i)
            child.isEnabled = enable
            if (child is ViewGroup) {
                disableEnableControls(enable, child)
            }
        }
    }

    // Rebinds the shared adapter, installs a new vertical LinearLayoutManager and attaches the
    // layout animation. The data change is notified before scheduleLayoutAnimation, so the rows
    // are laid out again and play the entry animation. The isAdded guard skips all of it when the
    // fragment is not attached.
    private fun runAnimation() {
        if (isAdded) {
            requireView().findViewById<RecyclerView>(R.id.recycle_all_match).adapter = tourAllMatchesAdapter
            val layoutManager = LinearLayoutManager(context)
            layoutManager.orientation = RecyclerView.VERTICAL
            requireView().findViewById<RecyclerView>(R.id.recycle_all_match).layoutManager = layoutManager

            val controller = AnimationUtils
                    .loadLayoutAnimation(requireView().findViewById<RecyclerView>(R.id.recycle_all_match).context
                            , R.anim.coins_layout_animation)
            requireView().findViewById<RecyclerView>(R.id.recycle_all_match).layoutAnimation = controller
            requireView().findViewById<RecyclerView>(R.id.recycle_all_match).adapter!!.notifyDataSetChanged()
            requireView().findViewById<RecyclerView>(R.id.recycle_all_match).scheduleLayoutAnimation()
        }
    }

    // Builds the bottom buttons for the current mode and status and makes the navigation bar
    // visible. Icons swap between pressed and plain forms so that btn_1 or the my-matches control
    // shows which list is active. Each call replaces the earlier click listeners.
    private fun setTournamentDelegation(status: Int) {
        if (isAdded) {
            Log.i(TAG, "setTournamentDelegation")
            tournamentStatus = status
            requireView().findViewById<ConstraintLayout>(R.id.navigation_container).visibility = View.VISIBLE
            // A finished tournament (status 2) turns LIVE or LOSE_MATCH into SPECTATOR. The top
            // bar's back icon then returns to the home screen instead of going one step back.
            if (mode == Mode.LIVE || mode == Mode.LOSE_MATCH) {
                if (status == 2) {
                    mode = Mode.SPECTATOR
                    requireView().findViewById<TopbarCustom>(R.id.topbar).setDelegate(object : TopbarCustom.ITopbarCustom {
                        override fun onClickLeftImage() {
                            events.returnToHomeScreen()
                            if (context is MainMenuHandler) {
                                (context as MainMenuHandler).showBottomMenu()
                            }
                        }

                        override fun onClickRightImage() {
                            dialog.show()
                        }

                        override fun onClickRightTextView() {
                        }
                    })
                }
            }
            when (mode) {
                // LIVE with status other than 2: btn_1 shows all matches, btn_2 leaves this screen
                // for the user's own live match, and btn_3 opens the brackets. The separate
                // my-matches button is hidden.
                Mode.LIVE -> {
                    Log.i(TAG, "setTournamentDelegation ${Mode.LIVE}")
                    requireView().findViewById<ImageView>(R.id.my_matches_button).visibility = View.GONE
                    requireView().findViewById<ImageButton>(R.id.btn_3).visibility = View.VISIBLE
                    requireView().findViewById<ImageButton>(R.id.btn_2).visibility = View.VISIBLE
                    requireView().findViewById<ImageButton>(R.id.btn_1).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.btn_1_sub_title).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.btn_2_sub_title).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.btn_3_sub_title).visibility = View.VISIBLE
                    requireView().findViewById<ImageButton>(R.id.btn_1).setImageResource(R.drawable.ic_leaderboards_pressed)
                    requireView().findViewById<ImageButton>(R.id.btn_2).setImageResource(R.drawable.ic_all_matches_icon)
                    requireView().findViewById<ImageButton>(R.id.btn_3).setImageResource(R.drawable.ic_brackets_ic)
                    requireView().findViewById<TextView>(R.id.btn_1_sub_title).text = resources.getString(R.string.all_matches_button)
                    requireView().findViewById<TextView>(R.id.btn_2_sub_title).text = resources.getString(R.string.my_match_button)
                    requireView().findViewById<TextView>(R.id.btn_3_sub_title).text = resources.getString(R.string.brackets_button)
                    // Resets both filter labels to STAGE_ALL and the stage position to 0, so the
                    // filters match the full list the presenter shows.
                    requireView().findViewById<ImageButton>(R.id.btn_1).setOnClickListener {
                        requireView().findViewById<TextView>(R.id.stage_choser).text = TournamentBracketsPresenter.STAGE_ALL
                        requireView().findViewById<TextView>(R.id.sector_choser).text = TournamentBracketsPresenter.STAGE_ALL
                        presenter.displayAllMatches()
                        lastChosenStagePosition = 0
                    }

                    // Hides the live container and returns through the host, showing the bottom
                    // menu again as the top bar's back icon does.
                    requireView().findViewById<ImageButton>(R.id.btn_2).setOnClickListener {
                        requireView().findViewById<ConstraintLayout>(R.id.container_live).visibility = View.GONE
                        events.back()

                                if (context is MainMenuHandler) {
                                    (context as MainMenuHandler).showBottomMenu()
                        }
                    }

                    requireView().findViewById<ImageButton>(R.id.btn_3).setOnClickListener {
                        onBracketsClick()
                    }

                }
                // SPECTATOR has two layouts. A finished tournament gets results, brackets and
                // ranking. An unfinished one gets all matches and brackets, plus my matches for
                // participants.
                Mode.SPECTATOR -> {
                    Log.i(TAG, "setTournamentDelegation ${Mode.SPECTATOR}")
                    //tournament is finished
                    if (status == 2) {
                        Log.i(TAG, "setTournamentDelegation tournamentStatus == 2")

                        // A participant in a finished tournament also gets the separate my-matches
                        // button. It and btn_1 swap pressed icons to show which list is active.
                        if (isParticipant) {
                            requireView().findViewById<ImageView>(R.id.my_matches_button).visibility = View.VISIBLE


                            requireView().findViewById<TextView>(R.id.my_matches_sub_titie).visibility = View.VISIBLE
                            requireView().findViewById<ImageButton>(R.id.btn_1).setImageResource(R.drawable.ic_leaderboards_pressed)
                            requireView().findViewById<TextView>(R.id.btn_1_sub_title).text = resources.getString(R.string.results_button)
                            requireView().findViewById<ImageButton>(R.id.btn_1).setOnClickListener {
                                requireView().findViewById<TextView>(R.id.stage_choser).text = TournamentBracketsPresenter.STAGE_ALL
                                requireView().findViewById<TextView>(R.id.sector_choser).text = TournamentBracketsPresenter.STAGE_ALL
                                presenter.displayAllMatches()

                                lastChosenStagePosition = 0
                                runAnimation()
                                requireView().findViewById<ImageButton>(R.id.btn_1).setImageResource(R.drawable.ic_leaderboards_pressed)
                                requireView().findViewById<ImageView>(R.id.my_matches_button).setImageResource(R.drawable.icon_my_matches)
                            }
                            // Shows only the user's matches, resets the filter labels, marks this
                            // button as pressed and btn_1 as not pressed, then animates the list
                            // in.
                            requireView().findViewById<ImageView>(R.id.my_matches_button).setOnClickListener {
                                requireView().findViewById<TextView>(R.id.stage_choser).text = TournamentBracketsPresenter.STAGE_ALL
                                requireView().findViewById<TextView>(R.id.sector_choser).text = TournamentBracketsPresenter.STAGE_ALL
                                presenter.showMyMatches()
                                requireView().findViewById<ImageButton>(R.id.btn_1).setImageResource(R.drawable.ic_my_matches)
                                requireView().findViewById<ImageView>(R.id.my_matches_button).setImageResource(R.drawable.ic_my_matches_pressed)
                                runAnimation()

                            }
                        } else {
                            requireView().findViewById<TextView>(R.id.my_matches_sub_titie).visibility = View.GONE
                            requireView().findViewById<ImageView>(R.id.my_matches_button).visibility = View.GONE
                            requireView().findViewById<ImageButton>(R.id.btn_1).setImageResource(R.drawable.ic_leaderboards_pressed)
                            requireView().findViewById<TextView>(R.id.btn_1_sub_title).text = resources.getString(R.string.results_button)
                            requireView().findViewById<ImageButton>(R.id.btn_1).setOnClickListener {
                                requireView().findViewById<TextView>(R.id.stage_choser).text = TournamentBracketsPresenter.STAGE_ALL
                                requireView().findViewById<TextView>(R.id.sector_choser).text = TournamentBracketsPresenter.STAGE_ALL
                                presenter.displayAllMatches()
                                lastChosenStagePosition = 0
                                runAnimation()
                            }
                        }


                        // In a finished tournament all three buttons are visible: btn_1 for
                        // results, btn_2 for brackets and btn_3 for the leaderboard.
                        requireView().findViewById<ImageButton>(R.id.btn_3).visibility = View.VISIBLE
                        requireView().findViewById<ImageButton>(R.id.btn_2).visibility = View.VISIBLE
                        requireView().findViewById<ImageButton>(R.id.btn_1).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.btn_1_sub_title).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.btn_2_sub_title).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.btn_3_sub_title).visibility = View.VISIBLE
                        requireView().findViewById<ImageButton>(R.id.btn_3).setImageResource(R.drawable.ic_all_matches_icon)


                        // Opens the ranking in child_root under RANKING_TAG.
                        requireView().findViewById<ImageButton>(R.id.btn_3).setOnClickListener {
                            launchFragment(LeaderBoardFragment.newInstance(tournamentId, tournamentName), RANKING_TAG)
                        }
                        requireView().findViewById<TextView>(R.id.btn_3_sub_title).text = resources.getString(R.string.ranking_button)
                        requireView().findViewById<ImageButton>(R.id.btn_2).setImageResource(R.drawable.ic_brackets_ic)
                        requireView().findViewById<ImageButton>(R.id.btn_2).setOnClickListener {
                            onBracketsClick()
                        }
                        requireView().findViewById<TextView>(R.id.btn_2_sub_title).text = resources.getString(R.string.brackets_button)
                    }
                    //tournament is not finished
                    else {
                        // In an unfinished tournament the separate my-matches button is hidden;
                        // participants get my matches on btn_3 instead.
                        requireView().findViewById<ImageView>(R.id.my_matches_button).visibility = View.GONE
                        if (isParticipant) {
                            requireView().findViewById<ImageButton>(R.id.btn_3).setImageResource(R.drawable.icon_my_matches)

                            requireView().findViewById<ImageButton>(R.id.btn_3).visibility = View.VISIBLE
                            requireView().findViewById<ImageButton>(R.id.btn_2).visibility = View.VISIBLE
                            requireView().findViewById<ImageButton>(R.id.btn_1).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.btn_1_sub_title).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.btn_2_sub_title).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.btn_3_sub_title).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.btn_3_sub_title).text = resources.getString(R.string.my_matches_button)
                            // Marks btn_3 as pressed and btn_1 as not pressed before loading the
                            // user's matches; btn_1's listener below reverses both icons.
                            requireView().findViewById<ImageButton>(R.id.btn_3).setOnClickListener {
                                requireView().findViewById<ImageButton>(R.id.btn_3).setImageResource(R.drawable.ic_my_matches_pressed)
                                requireView().findViewById<ImageButton>(R.id.btn_1).setImageResource(R.drawable.ic_my_matches)
                                presenter.showMyMatches()
                            }
                            requireView().findViewById<ImageButton>(R.id.btn_2).setImageResource(R.drawable.ic_brackets_ic)
                            requireView().findViewById<ImageButton>(R.id.btn_2).setOnClickListener {
                                onBracketsClick()
                            }
                            requireView().findViewById<TextView>(R.id.btn_2_sub_title).text = resources.getString(R.string.brackets_button)
                            requireView().findViewById<ImageButton>(R.id.btn_1).setImageResource(R.drawable.ic_leaderboards_pressed)
                            requireView().findViewById<TextView>(R.id.btn_1_sub_title).text = resources.getString(R.string.all_matches_button)
                            requireView().findViewById<ImageButton>(R.id.btn_1).setOnClickListener {
                                requireView().findViewById<ImageButton>(R.id.btn_3).setImageResource(R.drawable.icon_my_matches)
                                requireView().findViewById<ImageButton>(R.id.btn_1).setImageResource(R.drawable.ic_leaderboards_pressed)
                                requireView().findViewById<TextView>(R.id.stage_choser).text = TournamentBracketsPresenter.STAGE_ALL
                                requireView().findViewById<TextView>(R.id.sector_choser).text = TournamentBracketsPresenter.STAGE_ALL
                                presenter.displayAllMatches()
                                lastChosenStagePosition = 0
                            }
                        }
                        else {
                            // A spectator who is not a participant gets all matches on btn_1 and
                            // brackets on btn_3, while btn_2 and its subtitle are hidden.
                            requireView().findViewById<ImageButton>(R.id.btn_1).setImageResource(R.drawable.ic_leaderboards_pressed)
                            requireView().findViewById<TextView>(R.id.btn_1_sub_title).text = resources.getString(R.string.all_matches_button)
                            requireView().findViewById<ImageButton>(R.id.btn_1).setOnClickListener {
                                requireView().findViewById<TextView>(R.id.stage_choser).text = TournamentBracketsPresenter.STAGE_ALL
                                requireView().findViewById<TextView>(R.id.sector_choser).text = TournamentBracketsPresenter.STAGE_ALL
                                presenter.displayAllMatches()
                                lastChosenStagePosition = 0
                            }
                            requireView().findViewById<ImageButton>(R.id.btn_2).visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.btn_2_sub_title).visibility = View.GONE

                            requireView().findViewById<ImageButton>(R.id.btn_3).visibility = View.VISIBLE
                            requireView().findViewById<ImageButton>(R.id.btn_1).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.btn_1_sub_title).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.btn_3_sub_title).visibility = View.VISIBLE
                            requireView().findViewById<ImageButton>(R.id.btn_3).setImageResource(R.drawable.ic_brackets_ic)
                            requireView().findViewById<ImageButton>(R.id.btn_3).setOnClickListener {
                                onBracketsClick()
                            }
                            requireView().findViewById<TextView>(R.id.btn_3_sub_title).text = resources.getString(R.string.brackets_button)
                        }
                    }
                }
                // Reached only while the status is not 2, since status 2 switched the mode to
                // SPECTATOR above. The layout matches the participant layout of an unfinished
                // SPECTATOR, but the top bar differs.
                Mode.LOSE_MATCH -> {
                    requireView().findViewById<ImageView>(R.id.my_matches_button).visibility = View.GONE
                    requireView().findViewById<ImageButton>(R.id.btn_3).setImageResource(R.drawable.icon_my_matches)
                    requireView().findViewById<ImageButton>(R.id.btn_3).visibility = View.VISIBLE
                    requireView().findViewById<ImageButton>(R.id.btn_2).visibility = View.VISIBLE
                    requireView().findViewById<ImageButton>(R.id.btn_1).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.btn_1_sub_title).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.btn_2_sub_title).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.btn_3_sub_title).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.btn_3_sub_title).text = resources.getString(R.string.my_matches_button)
                    requireView().findViewById<ImageButton>(R.id.btn_3).setOnClickListener {
                        presenter.showMyMatches()
                        requireView().findViewById<ImageButton>(R.id.btn_3).setImageResource(R.drawable.ic_my_matches_pressed)
                        requireView().findViewById<ImageButton>(R.id.btn_1).setImageResource(R.drawable.ic_my_matches)
                    }
                    requireView().findViewById<ImageButton>(R.id.btn_2).setImageResource(R.drawable.ic_brackets_ic)
                    requireView().findViewById<ImageButton>(R.id.btn_2).setOnClickListener {
                        onBracketsClick()
                    }
                    requireView().findViewById<TextView>(R.id.btn_2_sub_title).text = resources.getString(R.string.brackets_button)
                    requireView().findViewById<ImageButton>(R.id.btn_1).setImageResource(R.drawable.ic_leaderboards_pressed)
                    requireView().findViewById<TextView>(R.id.btn_1_sub_title).text = resources.getString(R.string.all_matches_button)
                    requireView().findViewById<ImageButton>(R.id.btn_1).setOnClickListener {
                        requireView().findViewById<TextView>(R.id.stage_choser).text = TournamentBracketsPresenter.STAGE_ALL
                        requireView().findViewById<TextView>(R.id.sector_choser).text = TournamentBracketsPresenter.STAGE_ALL
                        presenter.displayAllMatches()
                        lastChosenStagePosition = 0
                        requireView().findViewById<ImageButton>(R.id.btn_3).setImageResource(R.drawable.icon_my_matches)
                    }
                    // Back returns to the home screen, and the right icon does nothing in this
                    // mode.
                    requireView().findViewById<TopbarCustom>(R.id.topbar).setDelegate(object : TopbarCustom.ITopbarCustom {
                        override fun onClickLeftImage() {
                            events.returnToHomeScreen()
                            if (context is MainMenuHandler) {
                                (context as MainMenuHandler).showBottomMenu()
                            }
                        }

                        override fun onClickRightImage() {

                        }

                        override fun onClickRightTextView() {
                        }
                    })
                }
            }
        }
    }

    // Maps the presenter's current round (empty when null) to a Stages value. From STAGE_L16
    // onward, by enum order, the brackets open. For any earlier round the info dialog is shown
    // instead.
    private fun onBracketsClick() {
        val currentStage = Stages.getStageByName(presenter.getCurrentRound() ?: "")
        if (currentStage.ordinal >= Stages.STAGE_L16.ordinal) {
            launchFragment(BracketsFragment.newInstance(tournamentId, true, presenter.getCurrentRound()), BRACKETS_TAG)
        } else {
            dialog.show()
        }
    }

    // Implemented by the host activity. back leaves this screen one step, home goes to the user's
    // own live match flow, and returnToHomeScreen is used once the tournament is finished or in
    // LOSE_MATCH.
    interface Events {
        fun returnToHomeScreen()
        fun back()
        fun home()

    }

    // Chooses the bottom-button layout and the match-click rules. LIVE and LOSE_MATCH become
    // SPECTATOR when the status reaches 2.
    enum class Mode {
        LIVE, LOSE_MATCH, SPECTATOR
    }

    // A finished tournament (status 2) has no current stage, so FilterFragment receives an empty
    // string; setCurrentSector does the same for SectorFilterFragment.
    override fun setCurrentStage(stage: String) {
        currentStage = if (tournamentStatus == 2) "" else stage
    }

    override fun setCurrentSector(sector: String) {
        currentSector = if (tournamentStatus == 2) "" else sector
    }

    // Stops the presenter when the fragment leaves its host.
    override fun onDetach() {
        super.onDetach()
        presenter.stop()
    }

    override fun handleBack(): Boolean {
        TODO("not implemented")
    }
}
