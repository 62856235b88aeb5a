/*
 * Shows tournament matches in a RecyclerView, one row per match with each side's flag, name or
 * BYE, avatar and score, and reports row taps through Events. Rows come only from sortedList,
 * which starts empty. Nothing appears until sortByStage, showAll or sortByGroup fills it from
 * listMatch and calls notifyDataSetChanged.
 */
package io.ajax.nta.modules.Main.Tournament.tournament_info.tournament_brackets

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
import io.ajax.nta.modules.Main.Tournament.tournament_info.for_future.TournamentResultsPresenter
import io.ajax.nta.utils.CommonActions

import java.util.Locale

class MatchAdapter(private val listMatch: List<TourMatchDTO>, private val events: Events) :
    RecyclerView.Adapter<MatchAdapter.NewBracketViewHolder>(){

    /**
     * Holds the rows currently shown. getItemCount and onBindViewHolder both read it, so every
     * change to it must be followed by a notify call.
     */
    private val sortedList = arrayListOf<TourMatchDTO>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewBracketViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.match_item, parent, false)

        return NewBracketViewHolder(v)
    }

    override fun getItemCount(): Int {
        return sortedList.size
    }

    /**
     * Every view is set in both branches, so a recycled holder never keeps text, images or a
     * listener from its previous match.
     */
    override fun onBindViewHolder(holder: NewBracketViewHolder, position: Int) {
        val tourMatch = sortedList[position]

        // Without a country, regional indicators A + Q are shown as the flag
        if (tourMatch.nodeA.userExtraCountry != null)
            // getFlagIcon returns an empty string for an empty isoCode, which leaves the flag
            // blank instead of showing the placeholder pair.
            holder.flagPlayerA.text = getFlagIcon(tourMatch.nodeA.userExtraCountry.isoCode)
        else
            holder.flagPlayerA.text = String(Character.toChars(0x1F1E6)) + String(Character.toChars(0x1F1F6))
        if (tourMatch.nodeB.userExtraCountry != null)
            holder.flagPlayerB.text = getFlagIcon(tourMatch.nodeB.userExtraCountry.isoCode)
        else
            holder.flagPlayerB.text = String(Character.toChars(0x1F1E6)) + String(Character.toChars(0x1F1F6))

        if (tourMatch.nodeA.isNodeIsByte) {
            holder.namePlayerA.text = "BYE"
        } else {
            holder.namePlayerA.text = tourMatch.nodeA.userExtraNickName
        }
        if (tourMatch.nodeB.isNodeIsByte) {
            holder.namePlayerB.text = "BYE"
        } else {
            holder.namePlayerB.text = tourMatch.nodeB.userExtraNickName
        }

        // Images load through the application context from App.self(). A null URL falls back to
        // the bundled default avatar; any other URL passes through CommonActions.convertLinkImage
        // first.
        if (tourMatch.nodeA.userExtraImageUrl == null)
            Glide.with(App.self()).load(R.drawable.default_avatar).into(holder.profileImgPlayerA)
        else
            Glide.with(App.self()).load(CommonActions.convertLinkImage(tourMatch.nodeA.userExtraImageUrl)).into(holder.profileImgPlayerA)
        if (tourMatch.nodeB.userExtraImageUrl == null)
            Glide.with(App.self()).load(R.drawable.default_avatar).into(holder.profileImgPlayerB)
        else
            Glide.with(App.self()).load(CommonActions.convertLinkImage(tourMatch.nodeB.userExtraImageUrl)).into(holder.profileImgPlayerB)

        // Equal scores show a dash on both sides, including 0 to 0. For example, scores 2 and 1
        // show as 2 and 1, while 1 and 1 show as - and -.
        if (tourMatch.nodeResult.scoreA == tourMatch.nodeResult.scoreB) {
            holder.scorePlayerA.text = "-"
            holder.scorePlayerB.text = "-"
        } else {
            holder.scorePlayerA.text = tourMatch.nodeResult.scoreA.toString()
            holder.scorePlayerB.text = tourMatch.nodeResult.scoreB.toString()
        }

        // The lambda captures tourMatch, so a tap reports the match that was bound to this row.
        holder.itemView.setOnClickListener{
            events.onMatchClicked(tourMatch)
        }
    }

    /**
     * Keeps the matches whose stageIndex equals stage, in listMatch order, and STAGE_ALL keeps
     * every match. A stage that no match has leaves the list empty.
     */
    fun sortByStage(stage: String){
        sortedList.clear()
        if (stage == TournamentResultsPresenter.STAGE_ALL){
            sortedList.addAll(listMatch)
        }else{
            for (match in listMatch){
                if (match.stageIndex == stage){
                    sortedList.add(match)
                }
            }
        }
        notifyDataSetChanged()
    }

    fun showAll(){
        sortedList.clear()
        sortedList.addAll(listMatch)
        notifyDataSetChanged()
    }

    /**
     * Refills sortedList with all of listMatch, the same as showAll.
     */
    fun sortByGroup(group: String){
        sortedList.clear()
        sortedList.addAll(listMatch)
        notifyDataSetChanged()
    }

    /**
     * Builds a Locale with an empty language and the given country code, and returns whatever
     * CommonActions.localeToEmoji produces for it.
     */
    private fun getFlagIcon(countryCode: String): String {
        if (TextUtils.isEmpty(countryCode)) {
            return ""
        }
        var flagEmoji = ""
        val locale = Locale("", countryCode)
        flagEmoji += CommonActions.localeToEmoji(locale)
        return flagEmoji
    }

    class NewBracketViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val flagPlayerA: TextView = itemView.findViewById(R.id.flag_playerA)
        val flagPlayerB: TextView = itemView.findViewById(R.id.flag_playerB)
        val profileImgPlayerA: CircleImageView = itemView.findViewById(R.id.profile_img_player_A)
        val profileImgPlayerB: CircleImageView = itemView.findViewById(R.id.profile_img_player_B)
        val namePlayerA: TextView = itemView.findViewById(R.id.name_player_A)
        val namePlayerB: TextView = itemView.findViewById(R.id.name_player_B)
        val scorePlayerA: TextView = itemView.findViewById(R.id.score_player_A)
        val scorePlayerB: TextView = itemView.findViewById(R.id.score_player_B)
    }

    interface Events{
        fun onMatchClicked(match: TourMatchDTO)
    }
}
