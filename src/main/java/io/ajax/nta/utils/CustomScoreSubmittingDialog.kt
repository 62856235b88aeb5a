/*
 * Shows a score confirmation for two players, filling each side's avatar, nickname, country label
 * and score. Avatars are loaded by Glide from links passed through CommonActions.convertLinkImage;
 * a null or empty URL falls back to the bundled default avatar instead.
 */
package io.ajax.nta.utils

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import io.ajax.nta.App
import io.ajax.nta.R
import java.util.Locale

class CustomScoreSubmittingDialog(context: Context) : Dialog(context) {

    fun showDialog(urlA: String?, urlB: String?,
                   nicknameA: String, nicknameB: String,
                   countryA: String?, countryB: String?,
                   scoreA: String, scoreB: String) {
        // The dialog is shown before its views are filled, so the values appear once the lookups
        // below run.
        show()

        if (!urlA.isNullOrEmpty()) {
            // Glide is given the application context, so this load follows the application's
            // lifecycle rather than this dialog's.
            Glide.with(App.self() as Context)
                    .load(CommonActions.convertLinkImage(urlA))
                    .into(findViewById<ImageView>(R.id.player_A_img))
        } else {
            findViewById<ImageView>(R.id.player_A_img).setImageResource(R.drawable.default_avatar)
        }

        if (!urlB.isNullOrEmpty()) {
            Glide.with(App.self() as Context)
                    .load(CommonActions.convertLinkImage(urlB))
                    .into(findViewById<ImageView>(R.id.player_B_img))
        } else {
            findViewById<ImageView>(R.id.player_B_img).setImageResource(R.drawable.default_avatar)
        }

        findViewById<TextView>(R.id.name_player_A).text = nicknameA
        findViewById<TextView>(R.id.name_player_B).text = nicknameB
        // A null country becomes an empty string, which getFlagIcon turns into an empty label.
        findViewById<TextView>(R.id.country_player_A).text = getFlagIcon(countryA ?: "")
        findViewById<TextView>(R.id.country_player_B).text = getFlagIcon(countryB ?: "")
        findViewById<TextView>(R.id.scoreA).text = scoreA
        findViewById<TextView>(R.id.scoreB).text = scoreB
    }

    private fun getFlagIcon(countryCode: String): String {
        if (TextUtils.isEmpty(countryCode)) return ""

        // For "FR" this builds a locale with no language and region FR, then gives its emoji from
        // CommonActions.localeToEmoji, a space and "FR".
        return CommonActions.localeToEmoji(Locale("", countryCode)) + " " + countryCode
    }

}
