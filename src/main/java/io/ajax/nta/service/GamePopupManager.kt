/*
 * Builds and shows a new confirmation dialog on every call, filling its title, message and cover
 * image from the arguments and wiring each button to the caller's lambda.
 */
package io.ajax.nta.service

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.annotation.DrawableRes
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import io.ajax.nta.R

/**
 * Yes/No popup with a cover image, used to confirm opening a mini game. Both buttons close the
 * popup before their callback runs; onDismiss runs whenever the popup closes.
 */
object GamePopupManager {

    fun showYesNo(context: Context, title: String, message: String, @DrawableRes image: Int,
                  onYes: () -> Int, onNo: () -> Int, onDismiss: () -> Unit) {
        val dialog = Dialog(context)
        // Must come before setContentView, since a window feature has to be requested before
        // content is added or the dialog throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_game_popup)
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog.findViewById<TextView>(R.id.game_popup_title).text = title
        dialog.findViewById<TextView>(R.id.game_popup_message).text = message
        dialog.findViewById<ImageView>(R.id.game_popup_image).setImageResource(image)
        dialog.findViewById<Button>(R.id.game_popup_yes).setOnClickListener {
            dialog.dismiss()
            // The Int results of onYes and onNo are not used; dismissing first means onDismiss
            // also runs after a tap.
            onYes()
        }
        dialog.findViewById<Button>(R.id.game_popup_no).setOnClickListener {
            dialog.dismiss()
            onNo()
        }
        // Also fires on a back press or outside tap, which call neither onYes nor onNo, so cleanup
        // belongs here.
        dialog.setOnDismissListener { onDismiss() }
        dialog.show()
    }
}
