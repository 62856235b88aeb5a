/*
 * Shows a fixed rule page whose two-part title comes from string resources, with the second part
 * wrapped in a font colour tag. Continue always moves the parent pager right and back moves it
 * left, so this page has no last-page handling. The checkbox listener enables and styles the
 * continue button when checked and disables and dims it when unchecked; before the first toggle,
 * the button's state comes from the layout.
 */
package io.ajax.nta.modules.Main.Tournament.JoinTournament.rules

import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import io.ajax.nta.R
import io.ajax.nta.modules.Main.Tournament.JoinTournament.RulesTournamentFragment

class Rule2Fragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_rule_2, container,false)
    }

    /**
     * view is non-null here because this runs after onCreateView; the parent casts run at click
     * time and need a RulesTournamentFragment parent.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        view!!.findViewById<Button>(R.id.continue_button).setOnClickListener {
            (parentFragment as RulesTournamentFragment).swipeToTheRight()
        }

        view!!.findViewById<Button>(R.id.back_button).setOnClickListener {
            (parentFragment as RulesTournamentFragment).swipeToTheLeft()
        }

        view!!.findViewById<TextView>(R.id.title).text = Html.fromHtml(resources.getString(R.string.rule_page_3_title_part_1) + " <font color='#ff1f56'>" + resources.getString(R.string.rule_page_3_title_part_2) + "</font>")


        view!!.findViewById<CheckBox>(R.id.checkBox).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                view!!.findViewById<Button>(R.id.continue_button).isEnabled = true
                view!!.findViewById<Button>(R.id.continue_button).setBackgroundResource(R.drawable.red_background_button)
                view!!.findViewById<Button>(R.id.continue_button).setTextColor(resources.getColor(R.color.ef_white))
            } else {
                view!!.findViewById<Button>(R.id.continue_button).isEnabled = false
                view!!.findViewById<Button>(R.id.continue_button).setBackgroundResource(R.drawable.not_active_bacground_button)
                view!!.findViewById<Button>(R.id.continue_button).setTextColor(resources.getColor(R.color.white_25_opacity))
            }
        }
    }
}
