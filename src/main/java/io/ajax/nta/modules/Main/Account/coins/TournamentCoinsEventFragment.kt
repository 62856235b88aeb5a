/*
 * Shows one tournament's coin history as a header, with name, amount, date and an optional image,
 * above a list of coin events. getInstance packs all values into the arguments Bundle, and
 * onCreateView copies them into fields and fills eventsList. onActivityCreated runs after the view
 * exists and fills the header, wires the back button and attaches the adapter over that same list.
 * The host activity must implement MainMenuHandler, which is captured in onAttach and used by the
 * back button to show the bottom menu again.
 */
package io.ajax.nta.modules.Main.Account.coins

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import de.hdodenhof.circleimageview.CircleImageView
import io.ajax.nta.App
import io.ajax.nta.R
import io.ajax.nta.modals.Profile.CoinHistory
import io.ajax.nta.modules.Main.MainMenuHandler
import io.ajax.nta.utils.CommonActions

class TournamentCoinsEventFragment : Fragment() {

    /**
     * Assigned in onAttach, where the cast throws if the host activity is not a MainMenuHandler;
     * the back button relies on it.
     */
    private lateinit var mMainMenuHandler: MainMenuHandler
    /**
     * These default to empty, so the header texts stay blank and the image load is skipped when
     * arguments are absent.
     */
    private var tournamentName = ""
    private var valueText = ""
    private var tournamentDate = ""
    private var url = ""

    private lateinit var tournamentCoinsEventAdapter: TournamentCoinsEventAdapter
    /**
     * The adapter receives this same instance, so the entries added in onCreateView are the ones
     * it shows.
     */
    private val eventsList = ArrayList<CoinHistory>()

    companion object {
        private const val TOURNAMENT_NAME = "TOURNAMENT_NAME"
        private const val VALUE = "VALUE"
        private const val TOURNAMENT_DATE = "TOURNAMENT_DATE"
        private const val IMG_URL = "IMG_URL"

        private const val EVENTS_LIST = "EVENTS_LIST"

        // The url may be null; it is stored as is and later read back as an empty string.
        fun getInstance(
                name: String,
                value: String,
                date: String,
                url: String?,
                events: ArrayList<CoinHistory>
        ):TournamentCoinsEventFragment{
            val fragment = TournamentCoinsEventFragment()
            val bundle = Bundle()
            bundle.putString(TOURNAMENT_NAME, name)
            bundle.putString(VALUE, value)
            bundle.putString(TOURNAMENT_DATE, date)
            bundle.putString(IMG_URL, url)
            bundle.putParcelableArrayList(EVENTS_LIST, events)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (arguments != null) {
            // The event list must be present in the arguments, since a missing entry fails the
            // non-null cast; the missing strings below fall back to empty instead.
            eventsList.addAll(arguments!!.getParcelableArrayList<CoinHistory>(EVENTS_LIST) as ArrayList<CoinHistory>)
            // Entries are shown in reverse of the order given; for example, a list of a, b, c
            // displays c first.
            eventsList.reverse()
            tournamentName = arguments!!.getString(TOURNAMENT_NAME) ?: ""
            valueText = arguments!!.getString(VALUE) ?: ""
            tournamentDate = arguments!!.getString(TOURNAMENT_DATE) ?: ""
            url = arguments!!.getString(IMG_URL) ?: ""
        }

        return inflater.inflate(R.layout.fragment_tournament_coins_event, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // These run after onCreateView, so view is non-null and the fields are already filled.
        initTopBar()
        initViews()
        initRecyclerView()
    }

    private fun initViews() {
        view!!.findViewById<TextView>(R.id.title).text = tournamentName
        view!!.findViewById<TextView>(R.id.value).text = valueText
        view!!.findViewById<TextView>(R.id.helped_text).text = "App coins"
        view!!.findViewById<TextView>(R.id.date).text = tournamentDate
        view!!.findViewById<TextView>(R.id.name_of_tournament).text = tournamentName

        // A null or missing url became empty above, so no load starts and the circle keeps its
        // layout content.
        if (url.isNotEmpty()) {
            Glide.with(App.self()).load(CommonActions.convertLinkImage(url))
                    .into(view!!.findViewById<CircleImageView>(R.id.circle))
        }
    }

    private fun initTopBar() {
        // Pops back first, then asks the host to show the bottom menu again.
        view!!.findViewById<ImageView>(R.id.back_button).setOnClickListener {
            activity!!.onBackPressed()
            mMainMenuHandler.showBottomMenu()
        }
    }

    private fun initRecyclerView() {
        view!!.findViewById<RecyclerView>(R.id.tournament_events_recycler_view).layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        tournamentCoinsEventAdapter =
                TournamentCoinsEventAdapter(eventsList)
        view!!.findViewById<RecyclerView>(R.id.tournament_events_recycler_view).adapter =
                tournamentCoinsEventAdapter
        view!!.findViewById<RecyclerView>(R.id.tournament_events_recycler_view)
                .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        val layoutManager =
                                view!!.findViewById<RecyclerView>(R.id.tournament_events_recycler_view)
                                        .layoutManager as LinearLayoutManager
                        // The divider is hidden only while the list is at its very top
                        if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                            view!!.findViewById<View>(R.id.top_line).visibility = View.INVISIBLE

                        } else {
                            view!!.findViewById<View>(R.id.top_line).visibility = View.VISIBLE
                        }
                    }
                })
        tournamentCoinsEventAdapter.notifyDataSetChanged()
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mMainMenuHandler = context as MainMenuHandler
    }
}
