/*
 * Shows one rules page inside a RulesTournamentFragment: continue asks the parent to mark all
 * rules understood, back asks it to swipe left, and the title joins two string resources with the
 * second rendered red through an HTML font tag.
 */
package io.ajax.nta.modules.Main.Tournament.JoinTournament.rules

import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.ajax.nta.R
import io.ajax.nta.modules.Main.Tournament.JoinTournament.RulesTournamentFragment
import kotlinx.android.synthetic.main.fragment_rule_5.*

class Rule5Fragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_rule_5, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Both click handlers cast parentFragment, so this page must be hosted by a
        // RulesTournamentFragment or a click throws ClassCastException.
        continue_button.setOnClickListener {
            (parentFragment as RulesTournamentFragment).understoodAll()
        }

        back_button.setOnClickListener {
            (parentFragment as RulesTournamentFragment).swipeToTheLeft()
        }

        title.text = Html.fromHtml(
                resources.getString(R.string.rule_page_6_title_part_1) + " " +
                        "<font color='#ff1f56'>" + resources.getString(R.string.rule_page_6_title_part_2) + "</font>")
    }
}
