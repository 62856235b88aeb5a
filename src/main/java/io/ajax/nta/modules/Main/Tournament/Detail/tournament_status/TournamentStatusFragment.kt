/*
 * Shows the result of one tournament: its picture, name, console, date, participant count, and the
 * winner and loser of the final match. The host activity creates it through newInstance, which
 * stores the tournament id in the arguments. The host must also implement TournamentStatusEvents,
 * which receives the back and overview button clicks. onAttach builds a TournamentStatusPresenter
 * that starts loading at once, and the presenter later calls the StatusView methods here with its
 * results. Because those replies can come before the view exists or after it is gone, each setter
 * checks for a view before touching widgets.
 */
package io.ajax.nta.modules.Main.Tournament.Detail.tournament_status

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import io.ajax.nta.App
import io.ajax.nta.R
import io.ajax.nta.modules.Main.MainMenuHandler
import io.ajax.nta.utils.CommonActions

import kotlinx.android.synthetic.main.fragment_tournament_status.*
import kotlinx.android.synthetic.main.fragment_tournament_status.view.*

class TournamentStatusFragment : Fragment(), TournamentStausContract.StatusView {


    private var presenter: TournamentStatusPresenter? = null

    private var events: TournamentStatusEvents? = null

    // Read from the arguments in onAttach; it stays 0 when no id was set.
    private var tournamentId: Int = 0

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Attaching fails with an exception unless the host implements TournamentStatusEvents, so
        // events is set once attach has finished.
        require(context is TournamentStatusEvents) {
            throw Exception("$context should implement TournamentStatusEvents " +
                " in order to communicate with this fragment")
        }
        events = context

        // A missing arguments bundle or a missing key gives tournament id 0.
        tournamentId = arguments?.getInt(TOURNAMENT_ID_KEY) ?: 0

        // The presenter's constructor starts both network requests, so results may arrive before
        // onCreateView has run.
        presenter = TournamentStatusPresenter(tournamentId,this)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_tournament_status, container, false)


    @SuppressLint("CheckResult")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Clicks are only forwarded to the host, and the fragment does no navigation itself.
        view!!.back_button.setOnClickListener {
            events?.backFromTournamentStatus()
        }


        // The host receives the same id that the presenter loads.
        view!!.button.setOnClickListener {
            events?.moveToOverview(tournamentId)
        }


        // The host's bottom menu is hidden only when the host is a MainMenuHandler, and other
        // hosts are left as they are.
        if (context is MainMenuHandler)
            (context as (MainMenuHandler)).hideBottomMenu()

    }


    override fun loadTournamentPicture(url: String) {
        // Replies can arrive after the view is destroyed; they are then dropped.
        val root = view ?: return
        // An empty url loads nothing and leaves the progress bar showing.
        if (url.isNotEmpty()) {
            Glide.with(App.self() as Context)
                .load(CommonActions.convertLinkImage(url))
                .listener(object : RequestListener<Drawable> {
                    // Returning false lets Glide go on with its default failure handling, and only
                    // the progress bar is hidden here.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        view?.image_progress_bar?.visibility = View.GONE
                        return false
                    }

                    override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide put the drawable into image_background as
                        // usual, after the progress bar is hidden.
                        view?.image_progress_bar?.visibility = View.GONE
                        return false
                    }
                })
                .into(root.image_background)
        }
    }

    override fun setParticipantsData(format: Int, joined: Int) {
        // Only the joined count is shown, and the safe call skips the update when the view lookup
        // yields null.
        participants?.text = joined.toString()
    }

    override fun setTournamentDate(month: String, year: String, day: String, dayName: String) {
        if (view == null) return
        month_start.text = month
        year_start.text = year
        day_number.text = day
        day_start.text = dayName
    }

    override fun setWinnerData(avatarUrl: String?, nickName: String?, rankName: String?, score: String?) {
        if (view == null) return
        level_of_winner.text = score
        nickname_of_winner.text = nickName
        rank_text_of_winner.text = rankName
        // A null or empty avatar url falls back to the bundled default_avatar drawable.
        if (avatarUrl != null && avatarUrl.isNotEmpty())
            Glide.with(App.self() as Context)
                .load(CommonActions.convertLinkImage(avatarUrl))
                .into(profile_img_of_winner)
        else
            Glide.with(App.self() as Context)
                .load(R.drawable.default_avatar)
                .into(profile_img_of_winner)

    }

    override fun setLoserData(avatarUrl: String?, nickName: String?, rankName: String?, score: String?) {
        if (view == null) return
        level_of_loser.text = score
        nickname_of_loser.text = nickName
        rank_text_of_loser.text = rankName
        // This uses the same fallback to default_avatar as the winner's picture.
        if (avatarUrl != null && avatarUrl.isNotEmpty())
            Glide.with(App.self() as Context)
                .load(CommonActions.convertLinkImage(avatarUrl))
                .into(profile_img_of_loser)
        else Glide.with(App.self() as Context)
            .load(R.drawable.default_avatar)
            .into(profile_img_of_loser)
    }

    override fun setTournamentData(name: String, console: Int) {
        if (view == null) return
        title.text = name
        // A console value of 2 shows xbox_blue, and any other value, including 0, shows ps_blue.
        if (console == 2){
            console_image_view.setImageResource(R.drawable.xbox_blue)
        }else{
            console_image_view.setImageResource(R.drawable.ps_blue)
        }
    }


    companion object {
        private const val TOURNAMENT_ID_KEY = "tournamentID"

        /**
         * The id goes into the arguments bundle so it is still there when the system recreates the
         * fragment, and onAttach reads it back.
         */
        fun newInstance(tournamentId: Int): TournamentStatusFragment {
            val fragment = TournamentStatusFragment()
            val args = Bundle()
            args.putInt(TOURNAMENT_ID_KEY, tournamentId)
            fragment.arguments = args
            return fragment
        }
    }

    // The host activity must implement these callbacks, and onAttach enforces this.
    interface TournamentStatusEvents {
        fun backFromTournamentStatus()
        fun moveToOverview(tournamentId: Int)
    }
}
