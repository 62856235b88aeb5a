/*
 * Dialog for unlocking a tutorial with coins. showDialog shows it and writes the price into two
 * labels, showLoader swaps the unlock and cancel buttons for a progress overlay, and dismissing
 * always brings the buttons back.
 */
package io.ajax.nta.utils

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import io.ajax.nta.R

class CustomUnlockTutorialDialog(context: Context) : Dialog(context) {

    fun showDialog(amountToUnlock: String) {
        show()

        findViewById<TextView>(R.id.amount_of_coins).text = amountToUnlock
        // Given "50", this label reads "50 TO UNLOCK".
        findViewById<TextView>(R.id.to_unlock_text).text = amountToUnlock + " TO UNLOCK"
    }

    fun showLoader() {
        findViewById<FrameLayout>(R.id.loading_frame_layout_in_unlock_tutorial_dialog).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.progress_bar_in_unlock_tutorial_dialog).visibility = View.VISIBLE
        findViewById<Button>(R.id.unlock_btn).visibility = View.GONE
        findViewById<Button>(R.id.cancel_btn).visibility = View.GONE
    }

    private fun hideLoader() {
        // Safe calls let this reset run even when the views are not there.
        findViewById<FrameLayout>(R.id.loading_frame_layout_in_unlock_tutorial_dialog)?.visibility = View.GONE
        findViewById<ProgressBar>(R.id.progress_bar_in_unlock_tutorial_dialog)?.visibility = View.GONE
        findViewById<Button>(R.id.unlock_btn)?.visibility = View.VISIBLE
        findViewById<Button>(R.id.cancel_btn)?.visibility = View.VISIBLE
    }

    /**
     * Resetting before dismissal means a reused instance does not reopen in its loading state.
     */
    override fun dismiss() {
        hideLoader()

        super.dismiss()
    }
}
