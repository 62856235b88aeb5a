/*
 * Lists three mini-games as cards. For each game, the card, its children, its grandchildren and
 * its join button all get the same click listener. The listener shows a popup through
 * GamePopupManager.showYesNo, with a title, a description and a cover drawable. The first callback
 * passed to that popup sends the game's bundled asset HTML URL to the host through
 * MiniGamesEvents.onOpenGame.
 */
package io.nta.ajax.modules.Main.mini_games

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import io.ajax.nta.R
import io.ajax.nta.service.GamePopupManager
import io.ajax.nta.utils.getChildren

class MiniGamesFragment : Fragment() {

    private lateinit var events: MiniGamesEvents
    private lateinit var viewModel: MiniGamesViewModel

    companion object {
        fun newInstance() = MiniGamesFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // events is assigned only when the host implements MiniGamesEvents. Otherwise it stays
        // uninitialized, and the first listener callback that reads it throws
        // UninitializedPropertyAccessException.
        if (context is MiniGamesEvents) {
            events = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.mini_games_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(MiniGamesViewModel::class.java)

        val game1Cardview = view!!.findViewById<CardView>(R.id.game1)

        // Only two levels get listeners: the card's direct children and, for those that are
        // ViewGroups, their own children. Deeper views get none. Inside these loops the loop
        // variable named view shadows the fragment's view property, which applies again after the
        // loop.
        for (view: View in game1Cardview.getChildren()) {
            setGame1Click(view)
            if (view is ViewGroup) {
                for (view2: View in view.getChildren()) {
                    setGame1Click(view2)
                }
            }
        }

        // The button is looked up from the fragment root. setOnClickListener replaces any earlier
        // listener, so if the button already sits in the card's first two levels it just gets the
        // same listener again.
        val button = view!!.findViewById<Button>(R.id.btn_join)
        setGame1Click(button)

        val game2Cardview = view!!.findViewById<CardView>(R.id.game2)

        for (view: View in game2Cardview.getChildren()) {
            setGame2Click(view)
            if (view is ViewGroup) {
                for (view2: View in view.getChildren()) {
                    setGame2Click(view2)
                }
            }
        }

        val button2 = view!!.findViewById<Button>(R.id.btn_join2)
        setGame2Click(button2)

        val game3Cardview = view!!.findViewById<CardView>(R.id.game3)

        for (view: View in game3Cardview.getChildren()) {
            setGame3Click(view)
            if (view is ViewGroup) {
                for (view2: View in view.getChildren()) {
                    setGame3Click(view2)
                }
            }
        }

        val button3 = view!!.findViewById<Button>(R.id.btn_join3)
        setGame3Click(button3)

    }

    /**
     * The first lambda opens the top_score_game page and yields 0, the second only yields 0, and
     * the third does nothing. requireContext throws if the fragment is no longer attached when the
     * click arrives.
     */
    fun setGame1Click(view: View) {
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                GamePopupManager.showYesNo(
                    requireContext(), "Guess the winner", "This is a mini browser game, " +
                            "with which you can test your knowledge of football.\n" +
                            "Namely, how well you know Ajax Football Club.", R.drawable.cover_game_1,
                    { events.onOpenGame("file:///android_asset/top_score_game/index.html");0}, {0}, {}
                )


            }

        })
    }

    /**
     * Same as setGame1Click, but with the kick_the_ball_game asset page and cover_game_2.
     */
    fun setGame2Click(view: View) {
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                GamePopupManager.showYesNo(
                    requireContext(), "Keepie Uppie", "This is a mini browser game." +
                            " with which you can test your football abilities.", R.drawable.cover_game_2,
                    { events.onOpenGame("file:///android_asset/kick_the_ball_game/index.html");0}, {0}, {}
                )
            }

        })
    }

    /**
     * Same pattern, opening the penalty_game asset page and also showing cover_game_2.
     */
    fun setGame3Click(view: View) {
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                GamePopupManager.showYesNo(
                    requireContext(), "Penalty shooter", "This is a mini browser game." +
                            " with which you can test your penalty shooting abilities.", R.drawable.cover_game_2,
                    { events.onOpenGame("file:///android_asset/penalty_game/index.html");0}, {0}, {}
                )
            }

        })
    }

    /**
     * Callback that the host activity must implement to receive the asset URL of the chosen game.
     */
    interface MiniGamesEvents {
        fun onOpenGame(gameUrl: String)
    }
}
