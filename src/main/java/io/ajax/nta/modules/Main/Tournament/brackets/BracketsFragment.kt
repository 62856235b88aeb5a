/*
 * Displays a tournament's bracket as a paged BracketsView with a dot indicator and a stage title.
 * onCreateView builds a BracketsPresenter, whose constructor already starts loading, and the
 * presenter later calls showBrackets with matches grouped by stage key; that call fills the view,
 * creates the indicator adapter and scrolls to the requested round. Page changes from the
 * BracketsView update the title and indicator, while match clicks and the top bar's back icon go
 * to a BracketsEvents host found in onAttach. Arguments built by newInstance carry the tournament
 * id, back-button flag and starting round.
 */
package io.ajax.nta.modules.Main.Tournament.brackets

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.ajax.nta.R
import io.ajax.nta.base.BaseFragment
import io.ajax.nta.customview.TopbarCustom
import io.ajax.nta.modals.TournamentModel.Stage
import io.ajax.nta.modals.TournamentModel.TourMatchDTO
import io.ajax.nta.utils.DialogHandler
import io.ajax.nta.utils.DialogHandlerImpl
import io.ajax.nta.utils.SharedPrefsUtil
import kotlinx.android.synthetic.main.fragment_brackets.*

class BracketsFragment : BaseFragment(), BracketsContract.View, BracketsView.ItemClickListener,
        BracketsView.PageScrollListener {

    private val EXPLANATION_DIALOG_TAG = "io.nta.ajax.modules.Main.Tournament.brackets.BracketsFragment_EXPLANATION_DIALOG_TAG"
    private val dialogHandler: DialogHandler = DialogHandlerImpl()

    private var bracketExplanationDialog: Dialog? = null
    private var brView: BracketsView? = null
    private var showBack: Boolean = true
    private lateinit var stagesList: List<Stage>
    private lateinit var adapter: IndicatorAdapter
    // Set in onAttach from the parent fragment first, else the activity; if neither implements
    // BracketsEvents it stays uninitialised and a match click or back tap throws.
    private lateinit var events: BracketsEvents
    var mPresenter: BracketsContract.Presenter? = null

    override fun onClick(match: TourMatchDTO) {
        events.matchClicked(match)
    }

    // Relies on showBrackets having run, since stagesList and adapter are lateinit and only
    // assigned there.
    override fun onPageSelected(page: Int) {
        title?.text = stagesList[page].stageValue
        adapter.setSelectedPosition(page)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (parentFragment is BracketsEvents) {
            events = parentFragment as BracketsEvents
        } else if (context is BracketsEvents) {
            events = context
        }
        // Reads the same "show_back" key that newInstance writes; with no arguments or no entry
        // the top bar is shown.
        showBack = arguments?.getBoolean("show_back") ?: true
    }

    // stop() clears the presenter's view, so responses arriving after the view is destroyed are
    // not delivered here.
    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter?.stop()
    }

    // stop only nulls the presenter's view reference, so calling it again after onDestroyView has
    // no further effect.
    override fun onDetach() {
        super.onDetach()
        mPresenter?.stop()
    }

    override fun setPresenter(presenter: BracketsContract.Presenter) {
        mPresenter = presenter
    }

    override fun showBrackets(stages: Map<String, List<TourMatchDTO>>, stagesList: List<Stage>) {
        loading_layout.visibility = View.GONE
        this.stagesList = stagesList
        val allItems = mutableListOf<TourMatchDTO>()
        // Walks stages from last to first, so for stages [A, B, C] the list holds C's matches,
        // then B's, then A's; a stage key missing from the map adds nothing.
        for (index in stagesList.size - 1 downTo 0) {
            stages[stagesList[index].stageKey]?.let { allItems.addAll(it) }
        }

        val currentRound = arguments?.getString(CURRENT_ROUND_KEY)

        // Index of the stage whose key equals the requested round: with keys [A, B, C] and round
        // "B" this is 1, while a null or unmatched round gives 0.
        val selectedPosition = if (currentRound == null) {
            0
        } else {
            var selected = 0
            for (i in 0 until stagesList.size) {
                if (stagesList[i].stageKey == currentRound) {
                    selected = i
                    break
                }
            }
            selected
        }

        brView?.setItems(allItems)

        // Recreated on each call, with one dot per stage and the first dot selected until a page
        // change arrives.
        adapter = IndicatorAdapter(stagesList.size)
        this.indicator.adapter = adapter
        title?.text = stagesList[0].stageValue

        brView?.scrollToStage(selectedPosition)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_brackets, container, false)
        initViews(root)

        // Constructing the presenter starts its network loading at once; a tournament id of 0 is
        // sent when none was passed.
        mPresenter = BracketsPresenter(this, parseTournamentId())

        initDialog()
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        topbar.setTitle(R.string.matches)
        topbar.showRightIcon(false)
        topbar.setDelegate(object : TopbarCustom.ITopbarCustom {
            override fun onClickLeftImage() {
                events.back()
            }

            override fun onClickRightImage() {
            }

            override fun onClickRightTextView() {
            }
        })
        if (showBack) {
            topbar.visibility = View.VISIBLE
        } else {
            topbar.visibility = View.GONE
        }
        this.indicator?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    private fun initDialog() {
        if (SharedPrefsUtil.getInstance().getBoolean(EXPLANATION_DIALOG_TAG)) {
        }
    }

    private fun parseTournamentId(): Int {
        return this.arguments?.getInt(TOURNAMENT_ID_KEY, 0) ?: 0
    }

    private fun initViews(v: View) {
        brView = v.findViewById(R.id.brView)
        brView?.itemClickListener = this
        brView?.setPageScrollListener(this)
    }


    interface BracketsEvents {

        fun back()
        fun matchClicked(match: TourMatchDTO)
    }

    companion object {
        /**
         * newInstance writes and parseTournamentId reads through this same constant, so both
         * always agree on the key.
         */
        private val TOURNAMENT_ID_KEY = javaClass.canonicalName + "_TOURNAMENT_ID_KEY"
        private val CURRENT_ROUND_KEY = "CURRENT_ROUND_KEY"
        private val SHOW_BACK = "show_back"

        fun newInstance(tournamentId: Int, showBack: Boolean, currentRound: String?): BracketsFragment {
            val bundle = Bundle()
            bundle.putInt(TOURNAMENT_ID_KEY, tournamentId)
            bundle.putBoolean(SHOW_BACK, showBack)
            bundle.putString(CURRENT_ROUND_KEY, currentRound)
            val fragment = BracketsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
