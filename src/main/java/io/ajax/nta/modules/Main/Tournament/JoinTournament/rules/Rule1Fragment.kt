/*
 * Renders one rule page from a RuleInfo passed in the arguments: a title with a coloured second
 * part, the description, the confirmation text, and an image that Glide loads from the rule's
 * image URL. Back always moves the parent pager one page left, while continue either moves right
 * or, on the last page, calls understoodAll on the parent. When the rule needs confirmation, the
 * checkbox listener enables and styles the continue button; otherwise the button is enabled at
 * once and the checkbox and its text are hidden.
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
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide

import io.ajax.nta.App
import io.ajax.nta.R
import io.ajax.nta.modals.TournamentModel.RuleInfo
import io.ajax.nta.modules.Main.Tournament.JoinTournament.RulesTournamentFragment

class Rule1Fragment : Fragment() {

    companion object  {
        private const val IS_LAST_KEY = "is_last_key"
        private const val RULE_KEY = "rule_key"

        /**
         * A Rule1Fragment built without newInstance has null arguments, and the !! reads in
         * onActivityCreated then throw.
         */
        fun newInstance(isLast: Boolean, rule: RuleInfo): Rule1Fragment = Rule1Fragment().apply {
            arguments = Bundle().apply {
                putBoolean(IS_LAST_KEY, isLast)
                putSerializable(RULE_KEY, rule)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_rule_1, container,false)

    /**
     * This runs after onCreateView, so view is set and the view!! calls hold; the parentFragment
     * casts run only on a click and need this page to be a child of RulesTournamentFragment.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val isLast = arguments!!.getBoolean(IS_LAST_KEY)
        val rule  = arguments!!.getSerializable(RULE_KEY) as RuleInfo


        if (isLast){
            view!!.findViewById<Button>(R.id.continue_button).setOnClickListener {
                (parentFragment as RulesTournamentFragment).understoodAll()
            }
        }else {
            view!!.findViewById<Button>(R.id.continue_button).setOnClickListener {
                (parentFragment as RulesTournamentFragment).swipeToTheRight()
            }
        }
        view!!.findViewById<Button>(R.id.back_button).setOnClickListener {
            (parentFragment as RulesTournamentFragment).swipeToTheLeft()
        }

        view!!.findViewById<TextView>(R.id.title).text = Html.fromHtml(rule.titleDefault+" <font color='#ff1f56'>"+rule.titlePink+"</font>")
        view!!.findViewById<TextView>(R.id.main_text).text = rule.description
        view!!.findViewById<TextView>(R.id.textView5).text = rule.confirmationText

        Glide.with(App.self()).load(rule.image.url).into(view!!.findViewById<ImageView>(R.id.main_img))

        // The continue button unlocks only after the rule is confirmed, unless no confirmation is needed
        if (rule.needConfirmation) {
            // Checking turns the button on with the red background and white text; unchecking
            // disables it with the inactive background and faded text. Until the first change, the
            // button keeps whatever state the layout gives it.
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
        }else {
            view!!.findViewById<Button>(R.id.continue_button).isEnabled = true
            view!!.findViewById<Button>(R.id.continue_button).setBackgroundResource(R.drawable.red_background_button)
            view!!.findViewById<Button>(R.id.continue_button).setTextColor(resources.getColor(R.color.ef_white))
            // INVISIBLE rather than GONE keeps the space of the hidden views in the layout.
            view!!.findViewById<TextView>(R.id.textView5).visibility = View.INVISIBLE
            view!!.findViewById<CheckBox>(R.id.checkBox).visibility = View.INVISIBLE
        }

    }
}
