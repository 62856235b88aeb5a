/*
 * Builds the app's custom full-screen dialogs by filling a Dialog the caller passes in with a
 * layout, texts, images and click listeners. Every method except the image slider follows the same
 * order: set the window animation, clear the window background, install a layout with
 * setContentView, stretch the window to MATCH_PARENT, then look up views and wire listeners. The
 * class holds no state, so each call affects only the dialog it receives. Showing the dialog is
 * left to the caller, except in the update popup's dismiss listener. In the rule-based dialogs, a
 * rule row hides its icons when its text is empty.
 */
package io.ajax.nta.utils

import android.app.Dialog
import android.graphics.Color.TRANSPARENT
import android.graphics.drawable.ColorDrawable
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import io.ajax.nta.R
import io.ajax.nta.adapter.ImagePagerAdapter
import io.ajax.nta.modals.intro.TournamentIntro
import me.relex.circleindicator.CircleIndicator

/**
 * Has no fields, so one instance can serve any number of dialogs, and repeated calls on one dialog
 * simply replace its content view.
 */
class DialogHandlerImpl : DialogHandler {
    override fun initAcceptScoreSubmiting(dialog: Dialog, acceptOnClickListener: View.OnClickListener, denyOnClickListener: View.OnClickListener) {
        // The !! operator throws if the dialog has no window, so this line fails before the later
        // ?. call could quietly skip it.
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        // A transparent window background lets the layout's own shapes and corners show instead of
        // the platform's default dialog frame.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(TRANSPARENT))
        // The findViewById lookups below only find views after this layout is installed, so this
        // call must come before them.
        dialog.setContentView(R.layout.custom_submit_score_dialog)
        // Filling the window in both directions lets the layout, rather than the platform's
        // default dialog width, decide the visible area.
        dialog.window?.setLayout(MATCH_PARENT, MATCH_PARENT)

        val acceptButton = dialog.findViewById<Button>(R.id.accept_button_in_accept_score)
        val denyButton = dialog.findViewById<Button>(R.id.deny_button_in_accept_score)
        // Both listeners are attached as given; neither dismisses the dialog, so the caller's
        // listener must do that if it is wanted.
        acceptButton.setOnClickListener(acceptOnClickListener)
        denyButton.setOnClickListener(denyOnClickListener)
    }


    override fun initNewVersionPopup(dialog: Dialog, acceptOnClickListener: View.OnClickListener) {
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setBackgroundDrawable(ColorDrawable(TRANSPARENT))
        dialog.setContentView(R.layout.new_version_popup_layout)
        dialog.window?.setLayout(MATCH_PARENT, MATCH_PARENT)
        // The update popup cannot be dismissed; it is shown again right away
        dialog.setOnDismissListener {
            dialog.show()
        }
        val updateButton = dialog.findViewById<TextView>(R.id.update_btn)
        // The update control is looked up as a TextView, and the caller's listener is its only
        // handler.
        updateButton.setOnClickListener(acceptOnClickListener)
    }

    /**
     * The brackets layout supplies all of its content; the only thing wired here is the close
     * icon.
     */
    override fun initBracketsDialog(dialog: Dialog, closeOnClickListener: View.OnClickListener) {
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setBackgroundDrawable(ColorDrawable(TRANSPARENT))
        dialog.setContentView(R.layout.custom_brackets_dialog)
        dialog.window?.setLayout(MATCH_PARENT, MATCH_PARENT)
        val closeButton = dialog.findViewById<ImageView>(R.id.close_brackets_dialog)
        closeButton.setOnClickListener(closeOnClickListener)
    }

    /**
     * The tournament name and nickname are shown as given, and the close listener goes on the
     * next_round button.
     */
    override fun initByeDialog(tournamentName: String, nickname: String, dialog: Dialog, closeOnClickListener: View.OnClickListener) {
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setBackgroundDrawable(ColorDrawable(TRANSPARENT))
        dialog.setContentView(R.layout.custom_bye_dialog)
        dialog.window?.setLayout(MATCH_PARENT, MATCH_PARENT)

        val tournamentNameTV = dialog.findViewById<TextView>(R.id.tournament_name)
        tournamentNameTV.text = tournamentName

        val nicknameTV = dialog.findViewById<TextView>(R.id.player_nick_name)
        nicknameTV.text = nickname

        val closeButton = dialog.findViewById<Button>(R.id.next_round)
        closeButton.setOnClickListener(closeOnClickListener)
    }

    /**
     * imageRes goes on the central image and borderRes on its ring, while smallCircleRes and
     * checkRes are shared by both rule rows.
     */
    override fun initNewAcceptDialog(titleText: String, subTitleText: String, firstRuleText: String, secondRuleText: String, dialog: Dialog, imageRes: Int, borderRes: Int, smallCircleRes: Int, checkRes: Int, acceptOnClickListener: View.OnClickListener, denyOnClickListener: View.OnClickListener) {
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setBackgroundDrawable(ColorDrawable(TRANSPARENT))
        dialog.setContentView(R.layout.custom_accept_happy_dialog)
        dialog.window?.setLayout(MATCH_PARENT, MATCH_PARENT)

        val acceptButton = dialog.findViewById<Button>(R.id.accept_button_in_accept_dialog)
        val denyButton = dialog.findViewById<Button>(R.id.deny_button_in_accept_dialog)

        val dialogImage = dialog.findViewById<ImageView>(R.id.dialog_image)
        val dialogImageBorder = dialog.findViewById<ImageView>(R.id.dialog_image_border)

        // Both rows get the same circle and check drawables, so the rows differ only in their
        // text.
        dialog.findViewById<ImageView>(R.id.first_small_circle_in_accept_dialog).setImageResource(smallCircleRes)
        dialog.findViewById<ImageView>(R.id.second_small_circle_in_accept_dialog).setImageResource(smallCircleRes)
        dialog.findViewById<ImageView>(R.id.first_check_in_accept_dialog).setImageResource(checkRes)
        dialog.findViewById<ImageView>(R.id.second_check_in_accept_dialog).setImageResource(checkRes)
        dialogImage.setImageResource(imageRes)
        dialogImageBorder.setImageResource(borderRes)

        val titleText1 = dialog.findViewById<TextView>(R.id.title_of_custom_accept_happy_dialog)
        titleText1.text = titleText

        val subTitle = dialog.findViewById<TextView>(R.id.sub_title_of_custom_accept_happy_dialog)
        subTitle.text = subTitleText

        val firstRule = dialog.findViewById<TextView>(R.id.first_rule_text_in_accept_dialog)
        firstRule.text = firstRuleText
        // An empty rule still sets its empty text, but its circle and check become GONE and take
        // no space. For example, an empty firstRuleText with secondRuleText "Be on time" leaves
        // only the second row's icons visible.
        if (firstRuleText == ""){
            dialog.findViewById<ImageView>(R.id.first_small_circle_in_accept_dialog).visibility = View.GONE
            dialog.findViewById<ImageView>(R.id.first_check_in_accept_dialog).visibility = View.GONE
        }

        val secondRule = dialog.findViewById<TextView>(R.id.second_rule_text_in_accept_dialog)
        secondRule.text = secondRuleText
        // This check is independent of the first one, so either row, both rows or neither can lose
        // its icons.
        if (secondRuleText == ""){
            dialog.findViewById<ImageView>(R.id.second_small_circle_in_accept_dialog).visibility = View.GONE
            dialog.findViewById<ImageView>(R.id.second_check_in_accept_dialog).visibility = View.GONE
        }

        acceptButton.setOnClickListener(acceptOnClickListener)
        denyButton.setOnClickListener(denyOnClickListener)
    }

    /**
     * Reuses the layout from initNewAcceptDialog but fills it with fixed drawables and string
     * resources instead of caller arguments.
     */
    override fun initPushNotificationsDialog(dialog: Dialog, acceptOnClickListener: View.OnClickListener, denyOnClickListener: View.OnClickListener) {
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setBackgroundDrawable(ColorDrawable(TRANSPARENT))
        dialog.setContentView(R.layout.custom_accept_happy_dialog)
        dialog.window?.setLayout(MATCH_PARENT, MATCH_PARENT)

        val acceptButton = dialog.findViewById<Button>(R.id.accept_button_in_accept_dialog)
        val denyButton = dialog.findViewById<Button>(R.id.deny_button_in_accept_dialog)

        val dialogImage = dialog.findViewById<ImageView>(R.id.dialog_image)
        val dialogImageBorder = dialog.findViewById<ImageView>(R.id.dialog_image_border)

        // All four row icons use one drawable here, while initNewAcceptDialog uses separate circle
        // and check resources.
        dialog.findViewById<ImageView>(R.id.first_small_circle_in_accept_dialog).setImageResource(R.drawable.ic_red_circle_with_check)
        dialog.findViewById<ImageView>(R.id.second_small_circle_in_accept_dialog).setImageResource(R.drawable.ic_red_circle_with_check)
        dialog.findViewById<ImageView>(R.id.first_check_in_accept_dialog).setImageResource(R.drawable.ic_red_circle_with_check)
        dialog.findViewById<ImageView>(R.id.second_check_in_accept_dialog).setImageResource(R.drawable.ic_red_circle_with_check)
        dialogImage.setImageResource(R.drawable.ic_x)
        dialogImageBorder.setImageResource(R.drawable.ic_red_circle)

        val titleText1 = dialog.findViewById<TextView>(R.id.title_of_custom_accept_happy_dialog)
        // The title is blanked, but no row is hidden here because both rule texts always come from
        // string resources.
        titleText1.text = ""

        val subTitle = dialog.findViewById<TextView>(R.id.sub_title_of_custom_accept_happy_dialog)
        subTitle.setText(R.string.warning)

        val firstRule = dialog.findViewById<TextView>(R.id.first_rule_text_in_accept_dialog)
        firstRule.setText(R.string.push_description_one)

        val secondRule = dialog.findViewById<TextView>(R.id.second_rule_text_in_accept_dialog)
        secondRule.setText(R.string.push_description_two)

        // Only the deny button's label is replaced; the accept button keeps whatever text the
        // layout gives it.
        denyButton.setText(R.string.later)

        acceptButton.setOnClickListener(acceptOnClickListener)
        denyButton.setOnClickListener(denyOnClickListener)
    }

    /**
     * Extends the accept dialog's rule layout to three rows and uses a single close icon instead
     * of accept and deny buttons.
     */
    override fun initNewInfoDialog(titleText: String, subTitleText: String, firstRuleText: String, secondRuleText: String, thirdRuleText: String, dialog: Dialog, imageRes: Int, borderRes: Int, smallCircleRes: Int, checkRes: Int, onClickListener: View.OnClickListener) {
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setBackgroundDrawable(ColorDrawable(TRANSPARENT))
        dialog.setContentView(R.layout.custom_new_info_dialog)
        dialog.window?.setLayout(MATCH_PARENT, MATCH_PARENT)

        val subTitle = dialog.findViewById<TextView>(R.id.sub_title_of_custom_happy_dialog)
        val firstRule = dialog.findViewById<TextView>(R.id.first_rule_text)
        val secondRule = dialog.findViewById<TextView>(R.id.second_rule_text)
        val thirdRule = dialog.findViewById<TextView>(R.id.third_rule_text)
        val closeButton = dialog.findViewById<ImageView>(R.id.close_happy_dialog)

        val titleText1 = dialog.findViewById<TextView>(R.id.title_of_custom_happy_dialog)
        titleText1.text = titleText
        subTitle.text = subTitleText
        firstRule.text = firstRuleText
        secondRule.text = secondRuleText
        thirdRule.text = thirdRuleText

        dialog.findViewById<ImageView>(R.id.image_in_info_dialog).setImageResource(imageRes)
        dialog.findViewById<ImageView>(R.id.border_of_image_in_info_dialog).setImageResource(borderRes)
        dialog.findViewById<ImageView>(R.id.first_small_circle_in_info_dialog).setImageResource(smallCircleRes)
        dialog.findViewById<ImageView>(R.id.first_check_in_info_dialog).setImageResource(checkRes)
        // Each of the three rows checks its own text, so an empty thirdRuleText alone hides only
        // the third circle and check.
        if (firstRuleText == ""){
            dialog.findViewById<ImageView>(R.id.first_small_circle_in_info_dialog).visibility = View.GONE
            dialog.findViewById<ImageView>(R.id.first_check_in_info_dialog).visibility = View.GONE
        }

        dialog.findViewById<ImageView>(R.id.second_small_circle_in_info_dialog).setImageResource(smallCircleRes)
        dialog.findViewById<ImageView>(R.id.second_check_in_info_dialog).setImageResource(checkRes)
        if (secondRuleText == ""){
            dialog.findViewById<ImageView>(R.id.second_small_circle_in_info_dialog).visibility = View.GONE
            dialog.findViewById<ImageView>(R.id.second_check_in_info_dialog).visibility = View.GONE
        }

        dialog.findViewById<ImageView>(R.id.third_small_circle_in_info_dialog).setImageResource(smallCircleRes)
        dialog.findViewById<ImageView>(R.id.third_check_in_info_dialog).setImageResource(checkRes)
        if (thirdRuleText == ""){
            dialog.findViewById<ImageView>(R.id.third_small_circle_in_info_dialog).visibility = View.GONE
            dialog.findViewById<ImageView>(R.id.third_check_in_info_dialog).visibility = View.GONE
        }

        // The close icon gets the caller's listener unchanged; whether the dialog is dismissed
        // depends on that listener.
        closeButton.setOnClickListener(onClickListener)
    }

    /**
     * Unlike the other methods, this one sets no window animation and no MATCH_PARENT layout, so
     * the window keeps the dialog's default size and animation.
     */
    override fun initImageSliderDialog(titleText: String, explanationText: String, dialog: Dialog, items: List<TournamentIntro>, closeOnClickListener: View.OnClickListener) {
        dialog.window!!.setBackgroundDrawable(ColorDrawable(TRANSPARENT))
        dialog.setContentView(R.layout.custom_image_slider_dialog)
        dialog.findViewById<TextView>(R.id.title_of_image_slider_dialog).text = titleText
        dialog.findViewById<TextView>(R.id.explanation_of_image_slider_dialog).text = explanationText

        val closeButton = dialog.findViewById<ImageView>(R.id.close_pop_up)
        val pager = dialog.findViewById<ViewPager>(R.id.view_pager)
        val indicator = dialog.findViewById<CircleIndicator>(R.id.circle)

        // The adapter gets the pager's own context and the caller's items; an empty list gives a
        // pager with no pages.
        pager.adapter = ImagePagerAdapter(pager.context, items)
        // The indicator is bound after the adapter is set, so the pager already has its pages when
        // the indicator attaches.
        indicator.setViewPager(pager)
        // The close button dismisses the dialog and then runs the caller's close listener.
        closeButton.setOnClickListener{view: View ->
            dialog.dismiss()
            // The dialog is already dismissed when the caller's listener runs, and the view it
            // receives is the close icon.
            closeOnClickListener.onClick(view)
        }
    }

    /**
     * Has two buttons, each bound to its own caller listener, and neither one dismisses the dialog
     * itself.
     */
    override fun initUnlockTutorial(dialog: Dialog, unlockClickListener: View.OnClickListener,  cancelClickListener: View.OnClickListener) {
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setBackgroundDrawable(ColorDrawable(TRANSPARENT))
        dialog.setContentView(R.layout.custom_unlock_tutorial_dialog)
        dialog.window?.setLayout(MATCH_PARENT, MATCH_PARENT)

        val cancelButton = dialog.findViewById<Button>(R.id.cancel_in_unlock_tutorial_dialog)
        val unlockButton = dialog.findViewById<Button>(R.id.unlock_in_unlock_tutorial_dialog)

        cancelButton.setOnClickListener(cancelClickListener)
        unlockButton.setOnClickListener(unlockClickListener)
    }

    /**
     * Like the brackets dialog, this takes all content from its layout and wires only the close
     * icon.
     */
    override fun initCoinsDialog(dialog: Dialog, closeOnClickListener: View.OnClickListener) {
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setBackgroundDrawable(ColorDrawable(TRANSPARENT))
        dialog.setContentView(R.layout.custom_coins_dialg)
        dialog.window?.setLayout(MATCH_PARENT, MATCH_PARENT)
        val closeButton = dialog.findViewById<ImageView>(R.id.close_coins_dialog)
        closeButton.setOnClickListener(closeOnClickListener)
    }
}
