/*
 * Shows a tournament's leaderboard: a presenter loads ranked participants, and the fragment lists
 * the first 20 while keeping the full list for a nickname search shown in a second list. The
 * signed-in user's own row appears in a separate container when the presenter finds them in the
 * ranking. A toolbar search icon animates the constraint layout into the search arrangement, and a
 * close button animates it back and clears the search. Lifecycle order matters: adapters are built
 * in onCreateView and bound to their lists in onActivityCreated, and the presenter is rebuilt on
 * each resume and stopped on pause and detach.
 */
package io.ajax.nta.modules.Main.Tournament.leader_board

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.transition.ChangeBounds
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnticipateOvershootInterpolator
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.bumptech.glide.Glide

import de.hdodenhof.circleimageview.CircleImageView

import io.ajax.nta.App
import io.ajax.nta.R
import io.ajax.nta.customview.TopbarCustom
import io.ajax.nta.modules.Main.MainMenuHandler

// support-fragment 28 has no requireView(); the calls below use this one.
private fun Fragment.requireView(): View = view!!

class LeaderBoardFragment : Fragment(), RankContract.RankView {
    /**
     * Full ranking from the last load; search filters this list, not the 20 rows shown in the main
     * list.
     */
    private val allParticipantsList = arrayListOf<ParticipantRanked>()
    private lateinit var leaderBoardAdapter: LeaderBoardAdapter
    private lateinit var searchedRankingAdapter: LeaderBoardAdapter
    /**
     * Records whether the user's own row was shown, so closing the search can make that container
     * visible again.
     */
    private var isYouParticipant: Boolean = false
    private lateinit var mainMenuHandler: MainMenuHandler

    /**
     * These defaults stay until onAttach reads the fragment arguments.
     */
    private var tournamentId: Int = -1
    private var tournamentName: String = ""
    private lateinit var presenter: LeaderBoardPresenter

    /**
     * Implemented by the parent fragment, which handles back navigation and opening a player's
     * details.
     */
    interface LeaderBoardEvents {
        fun back()
        fun launchPlayerDetails(playerId: Int)
    }

    /**
     * Arguments must come from newInstance, because a fragment built without them fails on the
     * forced unwrap here. The host activity must implement MainMenuHandler or the cast throws. The
     * presenter built here is first started in onActivityCreated.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mainMenuHandler = context as MainMenuHandler
        tournamentId = arguments!!.getInt(TOURNAMENT_ID_TAG)
        tournamentName = arguments!!.getString(TOURNAMENT_NAME_TAG).orEmpty()
        presenter = LeaderBoardPresenter(tournamentId, this)
        mainMenuHandler.hideBottomMenu()

    }

    /**
     * Stops the current presenter before replacing it, so its pending response reaches a null view
     * and is dropped. On first display this means the load started in onActivityCreated is
     * replaced by the one started here.
     */
    override fun onResume() {
        super.onResume()
        presenter.stop()
        presenter = LeaderBoardPresenter(tournamentId, this)
        presenter.start()
    }

    /**
     * Detaching the view here means responses that arrive while paused change nothing on screen.
     */
    override fun onPause() {
        super.onPause()
        presenter.stop()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Both adapters start empty and are filled later. Clicks are forwarded only when the
        // parent fragment implements LeaderBoardEvents, with the Long id narrowed to Int.
        leaderBoardAdapter = LeaderBoardAdapter(arrayListOf(), object :
            LeaderBoardAdapter.LeaderBoardAdapterEvents {
            override fun participantClicked(id: Long) {
                if (parentFragment is LeaderBoardEvents)
                    (parentFragment as LeaderBoardEvents).launchPlayerDetails(id.toInt())
            }

        })
        searchedRankingAdapter = LeaderBoardAdapter(arrayListOf(), object :
            LeaderBoardAdapter.LeaderBoardAdapterEvents {
            override fun participantClicked(id: Long) {
                if (parentFragment is LeaderBoardEvents)
                    (parentFragment as LeaderBoardEvents).launchPlayerDetails(id.toInt())
            }

        })


        return inflater.inflate(R.layout.fragment_leader_board, container, false)
    }

    /**
     * Runs after onCreateView, so the view and both adapters exist before the presenter starts and
     * can call back into them.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<TextView>(R.id.name_of_tournament).text = tournamentName
        initToolBar()
        initRecyclerView()
        setupListeners()
        presenter.start()
    }

    /**
     * Keeps every participant for searching but shows only the first 20 in delivered order. For
     * example, with 35 participants the list shows positions 1 to 20, while search still covers
     * all 35.
     */
    override fun setParticipants(participants: List<ParticipantRanked>) {
        requireView().findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.GONE
        allParticipantsList.clear()
        allParticipantsList.addAll(participants)
        leaderBoardAdapter.participantList.clear()
        leaderBoardAdapter.participantList.addAll(participants.take(20))
        leaderBoardAdapter.notifyDataSetChanged()
    }

    /**
     * Fills the user's own summary row; a null or empty avatar URL falls back to the bundled
     * default image.
     */
    override fun showUserPositionContainer(user: ParticipantRanked) {
        requireView().findViewById<TextView>(R.id.rank_number).text = "#${user.rank_number}"
        requireView().findViewById<TextView>(R.id.nickname).text = user.nickname
        requireView().findViewById<TextView>(R.id.rank_text).text = user.rank
        requireView().findViewById<TextView>(R.id.level).text =
            String.format(resources.getString(R.string.lvl), user.level)

        if (user.avatar_url.isNullOrEmpty()) {
            Glide.with(App.self())
                .load(R.drawable.default_avatar)
                .into(requireView().findViewById<CircleImageView>(R.id.user_profile_img))
        } else {
            Glide.with(App.self())
                .load(user.avatar_url)
                .into(requireView().findViewById<CircleImageView>(R.id.user_profile_img))
        }
        requireView().findViewById<ConstraintLayout>(R.id.my_position_of_tournament_container).visibility =
            View.VISIBLE
        isYouParticipant = true

    }

    override fun hideUserPositionContainer() {
        isYouParticipant = false
        requireView().findViewById<ConstraintLayout>(R.id.my_position_of_tournament_container).visibility =
            View.GONE
    }

    override fun setPresenter(presenter: RankContract.Presenter?) {
    }

    private fun setupListeners() {

        // Closing the search animates back to the main layout over 800 ms and clears the query,
        // the results and the no-result message. It then shows the user's row again if that row
        // was shown before.
        requireView().findViewById<ImageView>(R.id.close_ranking_search_button)
            .setOnClickListener({
                showComponents(R.layout.fragment_leader_board, 800)
                requireView().findViewById<LinearLayout>(R.id.no_result_found).visibility =
                    View.GONE
                requireView().findViewById<EditText>(R.id.search_edit_text).setText("")


                requireView().findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.GONE
                closeKeyboard()
                searchedRankingAdapter.participantList.clear()
                searchedRankingAdapter.notifyDataSetChanged()
                if (isYouParticipant)
                    requireView().findViewById<ConstraintLayout>(R.id.my_position_of_tournament_container).visibility =
                        View.VISIBLE
            })


        // Only the Done action runs the search and consumes the event; other actions return false
        // so default handling continues.
        requireView().findViewById<EditText>(R.id.search_edit_text)
            .setOnEditorActionListener { v, i, event ->

                if (i == EditorInfo.IME_ACTION_DONE) {
                    filter()

                    return@setOnEditorActionListener true
                }

                return@setOnEditorActionListener false
            }
    }

    /**
     * Case-insensitive substring match over the full list, so the query "ace" matches the nickname
     * "Grace". The results are cleared first so each search replaces the last one. A blank query
     * leaves them empty and hides the no-result message.
     */
    private fun filter() {
        searchedRankingAdapter.participantList.clear()
        closeKeyboard()
        val viewById = requireView().findViewById<EditText>(R.id.search_edit_text)
        val word = viewById.text.toString().toLowerCase()
        if (word.isNotBlank()) {
            for (p in allParticipantsList) {
                val name = p.nickname.toLowerCase()
                if (name.contains(word))
                    searchedRankingAdapter.participantList.add(p)
            }
            searchedRankingAdapter.notifyDataSetChanged()
            if (searchedRankingAdapter.participantList.isEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.no_result_found).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.no_result_found).visibility =
                    View.GONE
            }
        } else {
            searchedRankingAdapter.notifyDataSetChanged()
            requireView().findViewById<LinearLayout>(R.id.no_result_found).visibility =
                View.GONE
        }
    }

    /**
     * Hides the keyboard for whichever view currently has focus; with no focused view, nothing
     * happens.
     */
    private fun closeKeyboard() {
        val inputMethodManager =
            activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        activity?.currentFocus?.let {
            inputMethodManager.hideSoftInputFromWindow(
                it.windowToken,
                InputMethodManager.SHOW_FORCED
            )
        }
    }

    private fun initToolBar() {
        requireView().findViewById<TopbarCustom>(R.id.toolbar).setTitle("TOP 20 RANKING")
        requireView().findViewById<TopbarCustom>(R.id.toolbar).showRightIcon(true)
        requireView().findViewById<TopbarCustom>(R.id.toolbar).showLeftIcon(true)
        requireView().findViewById<TopbarCustom>(R.id.toolbar).setImageLeftIcon(R.drawable.back)
        requireView().findViewById<TopbarCustom>(R.id.toolbar)
            .setImageRightIcon(R.drawable.ic_search_new)
        // The left icon goes back through the parent fragment. The right icon opens the search by
        // animating to the search layout over 1000 ms.
        requireView().findViewById<TopbarCustom>(R.id.toolbar)
            .setDelegate(object : TopbarCustom.ITopbarCustom {
                override fun onClickRightTextView() {

                }

                override fun onClickLeftImage() {
                    (parentFragment as LeaderBoardEvents).back()
                }

                override fun onClickRightImage() {

                    showComponents(R.layout.fragment_leader_board_search, 1000)
                    requireView().findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.GONE
                }

            })
    }

    /**
     * The main list and the search list each get a vertical layout manager and their own adapter,
     * so filtering never alters the top-20 list.
     */
    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.participants_recycler_view)
            .layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.participants_recycler_view).adapter =
            leaderBoardAdapter

        requireView().findViewById<RecyclerView>(R.id.search_ranking_recycler_view)
            .layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.search_ranking_recycler_view).adapter =
            searchedRankingAdapter
    }

    /**
     * Copies the constraints of another layout resource and applies them to container_live with an
     * animated bounds change. Children are matched by id, so both layouts must use the same ids.
     * The delay argument is the animation length in milliseconds.
     */
    private fun showComponents(layout: Int, delay: Int) {
        val constraintSet = ConstraintSet()
        activity?.let {
            constraintSet.clone(it, layout)
            val changeBounds = ChangeBounds()
            changeBounds.interpolator = AnticipateOvershootInterpolator(1.0f)
            changeBounds.setDuration(delay.toLong())
            TransitionManager.beginDelayedTransition(
                requireView().findViewById<ConstraintLayout>(R.id.container_live),
                changeBounds
            )
            constraintSet.applyTo(requireView().findViewById<ConstraintLayout>(R.id.container_live))
        }
    }

    /**
     * Stops the presenter so that no later response reaches a detached fragment.
     */
    override fun onDetach() {
        super.onDetach()
        presenter.stop()
    }

    companion object {
        private const val TOURNAMENT_ID_TAG = "TOURNAMENT_ID_TAG"
        private const val TOURNAMENT_NAME_TAG = "TOURNAMENT_NAME_TAG"

        /**
         * Creates the fragment with both values stored as arguments, which onAttach reads back.
         */
        fun newInstance(tournamentId: Int, name: String): LeaderBoardFragment =
            LeaderBoardFragment().apply {
                arguments = Bundle().apply {
                    putInt(TOURNAMENT_ID_TAG, tournamentId)
                    putString(TOURNAMENT_NAME_TAG, name)
                }
            }
    }
}
