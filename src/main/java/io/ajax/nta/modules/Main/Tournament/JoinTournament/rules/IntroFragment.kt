/*
 * Shows the opening page of the rules pager: a two-part title from string resources with the
 * second part coloured through an HTML font tag, and one button whose action depends on the
 * is-last flag in the arguments. On the last page, the body and button texts are replaced and the
 * button finishes the flow through the parent's understoodAll; otherwise the button asks the
 * parent to move one page right.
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

class IntroFragment : Fragment() {

    companion object  {
        private const val IS_LAST_KEY = "is_last_key"

        /**
         * Keeps the flag in the arguments bundle, which the system restores when it recreates the
         * fragment.
         */
        fun newInstance(isLast: Boolean): IntroFragment = IntroFragment().apply {
            arguments = Bundle().apply {
                putBoolean(IS_LAST_KEY, isLast)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_rules_intro, container,false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (arguments!!.getBoolean(IS_LAST_KEY)){
            view!!.findViewById<Button>(R.id.read_button).setOnClickListener {
                (parentFragment as RulesTournamentFragment).understoodAll()
            }

            view!!.findViewById<TextView>(R.id.main_text).setText(R.string.no_rules)
            view!!.findViewById<Button>(R.id.read_button).setText(R.string.ok)
        }else {
            view!!.findViewById<Button>(R.id.read_button).setOnClickListener {
                (parentFragment as RulesTournamentFragment).swipeToTheRight()
            }
        }

        view!!.findViewById<TextView>(R.id.title).text = Html.fromHtml(resources.getString(R.string.rule_page_1_title_part_1) + " <font color='#ff1f56'>" + resources.getString(R.string.rule_page_1_title_part_2) + "</font>")

    }
}
