/*
 * Binds a list of tournament matches to RecyclerView rows, each row showing two players side by
 * side. onCreateViewHolder inflates bracket_item, and the view holder looks up its eight views
 * once. onBindViewHolder then fills the flag, name, avatar and score for both nodes of the match
 * at that position. It uses getFlagIcon to turn a country code into emoji text. The list is only
 * read, so the item count and positions follow it directly.
 */
package io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch.Brackets

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.bumptech.glide.Glide

import de.hdodenhof.circleimageview.CircleImageView

import io.ajax.nta.App
import io.ajax.nta.R
import io.ajax.nta.modals.TournamentModel.TourMatchDTO
import io.ajax.nta.utils.CommonActions

import java.util.Locale

class NewBracketsAdapter(private val listMatch: List<TourMatchDTO>) : RecyclerView.Adapter<NewBracketsAdapter.NewBracketViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewBracketViewHolder {
        val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.bracket_item, parent, false)

        return NewBracketViewHolder(view)
    }


    override fun getItemCount(): Int {
        return listMatch.size
    }

    /**
     * Each side falls back on its own: a node with no country gets a fixed two-code-point flag
     * string, and one with no image URL gets the default avatar.
     */
    override fun onBindViewHolder(holder: NewBracketViewHolder, position: Int) {
        val match = listMatch[position]
        if (match.nodeA.userExtraCountry != null)
          holder.flagPlayerA.text = getFlagIcon(match.nodeA.userExtraCountry.isoCode)
         else
            holder.flagPlayerA.text = String(Character.toChars(0x1F1E6)) + String(Character.toChars(0x1F1F6))
         if (match.nodeB.userExtraCountry != null)
            holder.flagPlayerB.text = getFlagIcon(match.nodeB.userExtraCountry.isoCode)
        else
            holder.flagPlayerB.text = String(Character.toChars(0x1F1E6)) + String(Character.toChars(0x1F1F6))



        // A node with isNodeIsByte set shows the literal text BYE instead of its nickname.
        if (match.nodeA.isNodeIsByte) {
            holder.namePlayerA.text = "BYE"
        } else {
            holder.namePlayerA.text = match.nodeA.userExtraNickName
        }
        if (match.nodeB.isNodeIsByte) {
            holder.namePlayerB.text = "BYE"
        } else {
            holder.namePlayerB.text = match.nodeB.userExtraNickName
        }

        // Images load through the application context from App.self(), not the row's context. A
        // null URL loads the bundled default_avatar drawable; any other URL is first passed
        // through CommonActions.convertLinkImage.
        if (match.nodeA.userExtraImageUrl == null)
            Glide.with(App.self() as Context).load(R.drawable.default_avatar).into(holder.profileImgPlayerA)
        else Glide.with(App.self() as Context).load(CommonActions.convertLinkImage(match.nodeA.userExtraImageUrl)).into(holder.profileImgPlayerA)

        if (match.nodeB.userExtraImageUrl == null)
            Glide.with(App.self() as Context).load(R.drawable.default_avatar).into(holder.profileImgPlayerB)
        else Glide.with(App.self() as Context).load(CommonActions.convertLinkImage(match.nodeB.userExtraImageUrl)).into(holder.profileImgPlayerB)


        // Scores appear only when they differ: 3 and 1 show "3" and "1", while 2 and 2, or 0 and
        // 0, both show "-".
        if (match.nodeResult.scoreA != match.nodeResult.scoreB) {
            holder.scorePlayerA.text = match.nodeResult.scoreA.toString()
            holder.scorePlayerB.text = match.nodeResult.scoreB.toString()
        } else {
            holder.scorePlayerA.text = "-"
            holder.scorePlayerB.text = "-"

        }


    }

    /**
     * An empty code returns an empty string and leaves the flag blank. Otherwise a Locale with no
     * language and the code as its country is handed to CommonActions.localeToEmoji.
     */
    private fun getFlagIcon(countryCode: String): String {
            if (TextUtils.isEmpty(countryCode)) return ""
            var flag = ""
            // Convert the country code to emoji.
            val locale = Locale("", countryCode)
            flag += CommonActions.localeToEmoji(locale)
            return  flag
    }

    /**
     * The casts throw ClassCastException if bracket_item declares any of these ids as a different
     * view type.
     */
    class NewBracketViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val flagPlayerA: TextView = itemView.findViewById<View>(R.id.flag_playerA) as TextView
        val flagPlayerB: TextView = itemView.findViewById<View>(R.id.flag_playerB) as TextView

        val profileImgPlayerA: CircleImageView = itemView.findViewById<View>(R.id.profile_img_player_A) as CircleImageView
        val profileImgPlayerB: CircleImageView = itemView.findViewById<View>(R.id.profile_img_player_B) as CircleImageView

        val namePlayerA: TextView = itemView.findViewById<View>(R.id.name_player_A) as TextView
        val namePlayerB: TextView = itemView.findViewById<View>(R.id.name_player_B) as TextView
        val scorePlayerA: TextView = itemView.findViewById<View>(R.id.score_player_A) as TextView
        val scorePlayerB: TextView = itemView.findViewById<View>(R.id.score_player_B) as TextView

    }
}
