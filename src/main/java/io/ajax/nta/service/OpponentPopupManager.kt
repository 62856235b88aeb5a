/*
 * Builds and shows a confirmation dialog describing the opponent, turning nullable profile fields
 * into display text and loading the avatar from a backend link. Missing fields become empty text
 * instead of failing.
 */
package io.ajax.nta.service

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import io.ajax.nta.R
import io.ajax.nta.utils.CommonActions
import java.util.Locale

/**
 * Yes/No popup about the opponent: nickname, flag and country, gamer tag and avatar. Both buttons
 * close the popup before their callback runs. A null context shows nothing.
 */
object OpponentPopupManager {

    fun showYesNo(context: Context?, nickName: String?, gamerTag: String?, countryCode: String?, avatarUrl: String?,
                  onYes: () -> Int, onNo: () -> Int) {
        // With no context there is no dialog and neither callback runs, so the caller hears no
        // answer at all.
        if (context == null) return
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_opponent_popup)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog.findViewById<TextView>(R.id.opponent_popup_title).text = nickName ?: ""
        // For NL this gives the flag emoji, a space, NL and a newline above the gamer tag line; a
        // code that is not two letters gives just a space, the code and the newline.
        val flag = if (countryCode.isNullOrEmpty()) "" else CommonActions.localeToEmoji(Locale("", countryCode)) + " " + countryCode + "\n"
        dialog.findViewById<TextView>(R.id.opponent_popup_message).text = flag + context.getString(R.string.gamer_tag) + " " + (gamerTag ?: "")
        // convertLinkImage turns a backend path into a full URL first; with no avatar the layout's
        // own image stays.
        if (!avatarUrl.isNullOrEmpty()) Glide.with(context).load(CommonActions.convertLinkImage(avatarUrl)).into(dialog.findViewById<ImageView>(R.id.opponent_popup_avatar))
        val yes = dialog.findViewById<Button>(R.id.opponent_popup_yes)
        val no = dialog.findViewById<Button>(R.id.opponent_popup_no)
        // There is no dismiss listener here, so closing by back press or outside tap calls neither
        // lambda.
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
