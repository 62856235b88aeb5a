/*
 * Displays a fixed rule page from the fragment_rule_4 layout with a two-part title from the
 * rule_page_5 strings, the second part coloured through an HTML font tag. It has no checkbox, so
 * this code never locks continue, which always asks the parent pager to move right, while back
 * moves it left.
 */
package io.ajax.nta.modules.Main.Tournament.JoinTournament.rules

import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import io.ajax.nta.R
import io.ajax.nta.modules.Main.Tournament.JoinTournament.RulesTournamentFragment

class Rule4Fragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_rule_4, container,false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        view!!.findViewById<Button>(R.id.continue_button).setOnClickListener {
            (parentFragment as RulesTournamentFragment).swipeToTheRight()
        }

        view!!.findViewById<Button>(R.id.back_button).setOnClickListener {
            (parentFragment as RulesTournamentFragment).swipeToTheLeft()
        }

        view!!.findViewById<TextView>(R.id.title).text = Html.fromHtml(resources.getString(R.string.rule_page_5_title_part_1) + " <font color='#ff1f56'>" + resources.getString(R.string.rule_page_5_title_part_2) + "</font>")



    }
}
