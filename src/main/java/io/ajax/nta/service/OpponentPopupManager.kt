package io.ajax.nta.service

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.Button
import android.widget.TextView
import io.ajax.nta.R

/**
 * Yes/No popup about the opponent. The button labels are given by the caller; both buttons close
 * the popup before their callback runs. A null context shows nothing.
 */
object OpponentPopupManager {

    fun showYesNo(context: Context?, title: String?, message: String?, yesText: String?, noText: String?,
                  onYes: () -> Int, onNo: () -> Int) {
        if (context == null) return
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_opponent_popup)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog.findViewById<TextView>(R.id.opponent_popup_title).text = title ?: ""
        dialog.findViewById<TextView>(R.id.opponent_popup_message).text = message ?: ""
        val yes = dialog.findViewById<Button>(R.id.opponent_popup_yes)
        val no = dialog.findViewById<Button>(R.id.opponent_popup_no)
        if (!yesText.isNullOrEmpty()) yes.text = yesText
        if (!noText.isNullOrEmpty()) no.text = noText
        yes.setOnClickListener {
            dialog.dismiss()
            onYes()
        }
        no.setOnClickListener {
            dialog.dismiss()
            onNo()
        }
        dialog.show()
    }
}
