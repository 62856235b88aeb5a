/*
 * A contract for code that fills a passed-in Dialog's views and wires its buttons. Each method
 * takes the Dialog along with the texts, resource ids and click listeners that kind of dialog
 * needs. The caller creates the Dialog and chooses when to show it; implementations only set it
 * up.
 */
package io.ajax.nta.utils

import android.app.Dialog
import android.view.View
import io.ajax.nta.modals.intro.TournamentIntro

interface DialogHandler {
    /**
     * imageRes, borderRes, smallCircleRes and checkRes are Android resource ids passed as Int;
     * this variant takes three rule texts and one listener.
     */
    fun initNewInfoDialog(titleText: String, subTitleText: String, firstRuleText: String,
                          secondRuleText: String, thirdRuleText: String, dialog: Dialog,
                          imageRes: Int, borderRes: Int, smallCircleRes: Int, checkRes: Int,
                          onClickListener: View.OnClickListener)

    /**
     * Takes the same resource ids as initNewInfoDialog but only two rule texts, with separate
     * listeners for accepting and denying.
     */
    fun initNewAcceptDialog(titleText: String, subTitleText: String, firstRuleText: String,
                            secondRuleText: String, dialog: Dialog, imageRes: Int,
                            borderRes: Int, smallCircleRes: Int, checkRes: Int,
                            acceptOnClickListener: View.OnClickListener, denyOnClickListener: View.OnClickListener)


    fun initByeDialog(tournamentName: String, nickname: String, dialog: Dialog,
                      closeOnClickListener: View.OnClickListener)

    fun initAcceptScoreSubmiting(dialog: Dialog,
                                 acceptOnClickListener: View.OnClickListener,
                                 denyOnClickListener: View.OnClickListener)

    fun initPushNotificationsDialog(dialog: Dialog,
                                    acceptOnClickListener: View.OnClickListener,
                                    denyOnClickListener: View.OnClickListener)

    fun initCoinsDialog(dialog: Dialog, closeOnClickListener: View.OnClickListener)

    /**
     * Besides the title and explanation, the dialog gets a list of TournamentIntro items and one
     * listener for closing.
     */
    fun initImageSliderDialog(titleText: String, explanationText: String, dialog: Dialog,
                              items: List<TournamentIntro>,
                              closeOnClickListener: View.OnClickListener)

    fun initBracketsDialog(dialog: Dialog, closeOnClickListener: View.OnClickListener)

    fun initNewVersionPopup(dialog: Dialog, acceptOnClickListener: View.OnClickListener)

    /**
     * Separate listeners are kept for the unlock and cancel actions.
     */
    fun initUnlockTutorial(dialog: Dialog, unlockClickListener: View.OnClickListener,
                           cancelClickListener: View.OnClickListener)
}
