/*
 * Shows a tournament's matches as a RecyclerView list that mixes stage header rows with three
 * kinds of match rows. getItemViewType picks the row kind from each TourMatchDTO: a set stage, a
 * decided score or an isNodeIsByte side, status 1, or otherwise pending. onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder casts the holder back and calls its bind.
 * Every position is read from sortedList, which addData replaces as a whole before a full refresh.
 * The match holders share the adapter's Events callback and currentUserId, and take showSector as
 * it stood when each holder was built.
 */
package io.ajax.nta.modules.Main.Tournament.tournament_info

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide

import de.hdodenhof.circleimageview.CircleImageView

import io.ajax.nta.App
import io.ajax.nta.R
import io.ajax.nta.modals.TournamentModel.TourMatchDTO
import io.ajax.nta.utils.CommonActions
import io.ajax.nta.utils.SharedPrefsUtil

import java.util.ArrayList
import java.util.Locale

/**
 * listMatch is the caller's own list object; its contents are copied once into sortedList at
 * construction, and taps on match rows are passed on to events.
 */
class TournamentMatchAdapter(private val listMatch: ArrayList<TourMatchDTO>, private val events: Events) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list for every position-based method; it should change only through addData, so that
     * the RecyclerView is told about each change.
     */
    private var sortedList = ArrayList<TourMatchDTO>()
    /**
     * Read once when the adapter is built; a match row in the pending or finished layout whose
     * side has this userExtraId gets the highlighted background.
     */
    private val currentUserId = SharedPrefsUtil.getInstance().getInt("USER_ID")
    /**
     * View-type codes returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder, where STAGE_TYPE is the fallback branch.
     */
    private val STAGE_TYPE = 0
    private val NOT_FINISHED_MATCH_TYPE = 1
    private val FINISHED_MATCH_TYPE = 2
    private val LIVE_MATCH_TYPE = 3

    /**
     * Read only in onCreateViewHolder and copied into each new holder, so setting it after rows
     * exist leaves already-created holders with the old value; set it before the list is first
     * laid out.
     */
    var showSector = true

    init {
        // Copies the elements, so later edits to the caller's list do not reach the screen unless
        // they are passed in through addData.
        sortedList.addAll(listMatch)
    }



    /**
     * Replaces every row; passing an empty list clears the screen.
     */
    fun addData(data: List<TourMatchDTO>) {
        sortedList.clear()
        sortedList.addAll(data)
        // Rebinds every visible row, because no per-item change is computed.
        notifyDataSetChanged()
    }


    /**
     * Returns the position of the first stage row whose stageIndex equals stage. For example, with
     * rows [stage with stageIndex "1", match, stage with stageIndex "2"], the argument "2" gives
     * 2. Match rows are skipped even if their stageIndex matches, and when nothing matches the
     * result is 0, the first position.
     */
    fun findCurrectStagePosition(stage: String): Int {
        for(index in 0 until sortedList.size){
            if(sortedList[index].stage != null && sortedList[index].stageIndex == stage ){
                return index
            }
        }
        return 0
    }

    /**
     * Changes only listMatch, which is the caller's list object, so the caller sees it emptied and
     * refilled; sortedList and the displayed rows stay as they were, and the adapter is not
     * notified.
     */
    fun setAllMatches(data: List<TourMatchDTO>) {
        listMatch.clear()
        listMatch.addAll(data)
    }

    /**
     * Implemented by the owner of the list; only the three match holders call it, and stage rows
     * set no click handling.
     */
    interface Events {
        fun onMatchClicked(match: TourMatchDTO)

    }

    /**
     * Each view type gets its own layout and holder class; any code other than the three match
     * types falls through to the stage layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == NOT_FINISHED_MATCH_TYPE) {
            val view = inflater.inflate(R.layout.match_item, parent, false)
            NewBracketViewHolder(view, events, showSector, currentUserId)

        } else if (viewType == FINISHED_MATCH_TYPE) {
            val view = inflater.inflate(R.layout.final_match_item, parent, false)
            FinalMatchViewHolder(view, events, showSector, currentUserId)
        }
        else if (viewType == LIVE_MATCH_TYPE) {
            val view = inflater.inflate(R.layout.live_match_item, parent, false)
            LiveMatchViewHolder(view, events, showSector, currentUserId)
        }else {
            val view = inflater.inflate(R.layout.stage_item_layout, parent, false)
            StageViewHolder(view)
        }
    }

    /**
     * Counts stage headers and match rows alike, all taken from sortedList.
     */
    override fun getItemCount(): Int {
        return sortedList.size
    }

    /**
     * getItemViewType is evaluated again on the same element, so each cast matches the holder
     * created for that type as long as sortedList is not changed without notifying the adapter.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val element = sortedList[position]
        if (getItemViewType(position) == NOT_FINISHED_MATCH_TYPE) {
            (holder as NewBracketViewHolder).bind(element)
        } else if (getItemViewType(position) == FINISHED_MATCH_TYPE) {
            (holder as FinalMatchViewHolder).bind(element)
        } else if (getItemViewType(position) == LIVE_MATCH_TYPE) {
            (holder as LiveMatchViewHolder).bind(element)
        } else {
            (holder as StageViewHolder).bind(element)
        }
    }

    /**
     * The order of the checks decides the row kind: a set stage wins over everything, then unequal
     * scores or an isNodeIsByte side make the match finished, and only after that does status 1
     * mean live. For example, scores 2 and 1 with status 1 give FINISHED_MATCH_TYPE, 0 and 0 with
     * status 1 and no isNodeIsByte side give LIVE_MATCH_TYPE, and equal scores with any other
     * status give NOT_FINISHED_MATCH_TYPE.
     */
    override fun getItemViewType(position: Int): Int {
        if (sortedList[position].stage != null) {
            return STAGE_TYPE
        } else if (sortedList[position].nodeResult.scoreA != sortedList[position].nodeResult.scoreB || (sortedList[position].nodeA.isNodeIsByte || sortedList[position].nodeB.isNodeIsByte)) {
            return FINISHED_MATCH_TYPE
        } else if (sortedList[position].status == 1){
            return LIVE_MATCH_TYPE
        }
        return NOT_FINISHED_MATCH_TYPE
    }


    /**
     * Row for a match whose scores are equal, which has no isNodeIsByte side and whose status is
     * not 1, as chosen by getItemViewType.
     */
    class NewBracketViewHolder(itemView: View, val events: Events, val showSector: Boolean, val currentUserId: Int) : RecyclerView.ViewHolder(itemView) {
        val flagPlayerA: TextView = itemView.findViewById(R.id.flag_playerA)
        val flagPlayerB: TextView = itemView.findViewById(R.id.flag_playerB)
        val profileImgPlayerA: CircleImageView = itemView.findViewById(R.id.profile_img_player_A)
        val profileImgPlayerB: CircleImageView = itemView.findViewById(R.id.profile_img_player_B)
        val namePlayerA: TextView = itemView.findViewById(R.id.name_player_A)
        val namePlayerB: TextView = itemView.findViewById(R.id.name_player_B)
        val scorePlayerA: TextView = itemView.findViewById(R.id.score_player_A)
        val scorePlayerB: TextView = itemView.findViewById(R.id.score_player_B)
        val sectorLabel: TextView = itemView.findViewById(R.id.sector_label)
        val backgroundWinnerTop: FrameLayout = itemView.findViewById(R.id.winner_background_top_two)
        val backgroundWinnerBottom: FrameLayout = itemView.findViewById(R.id.winner_background_bottom_two)
        val container: ConstraintLayout = itemView.findViewById(R.id.container_match)

        /**
         * An empty code gives an empty flag; otherwise a Locale built with only a country part is
         * handed to CommonActions.localeToEmoji, and the result is turned into a String.
         */
        private fun getFlagIcon(countryCode: String): String {
            if (TextUtils.isEmpty(countryCode)) {
                return ""
            }
            return "" + CommonActions.localeToEmoji(Locale("", countryCode))
        }

        fun bind(tourMatch: TourMatchDTO) {

            // Without a country, a fixed regional-indicator pair is shown as the flag
            if (tourMatch.nodeA.userExtraCountry != null) {
                flagPlayerA.setText(getFlagIcon(tourMatch.nodeA.userExtraCountry.isoCode))
            } else {
                flagPlayerA.setText(String(Character.toChars(0x1F1E6)) + String(Character.toChars(0x1F1F6)))
            }

            if (tourMatch.nodeB.userExtraCountry != null) {
                flagPlayerB.setText(getFlagIcon(tourMatch.nodeB.userExtraCountry.isoCode))
            } else {
                flagPlayerB.setText(String(Character.toChars(0x1F1E6)) + String(Character.toChars(0x1F1F6)))
            }

            // An isNodeIsByte side shows a dash in place of a nickname.
            namePlayerA.setText(if (tourMatch.nodeA.isNodeIsByte) "-" else tourMatch.nodeA.userExtraNickName)
            namePlayerB.setText(if (tourMatch.nodeB.isNodeIsByte) "-" else tourMatch.nodeB.userExtraNickName)

            // A null or empty image URL loads the bundled default avatar, and a non-empty one is
            // first passed through CommonActions.convertLinkImage. Both branches load into the
            // view, so a reused holder does not keep the previous player's picture.
            if (tourMatch.nodeA.userExtraImageUrl != null && tourMatch.nodeA.userExtraImageUrl.isNotEmpty()) {
                Glide.with(App.self()).load(CommonActions.convertLinkImage(tourMatch.nodeA.userExtraImageUrl)).into(profileImgPlayerA)
            } else {
                Glide.with(App.self()).load(R.drawable.default_avatar).into(profileImgPlayerA)
            }

            if (tourMatch.nodeB.userExtraImageUrl != null && tourMatch.nodeB.userExtraImageUrl.isNotEmpty()) {
                Glide.with(App.self()).load(CommonActions.convertLinkImage(tourMatch.nodeB.userExtraImageUrl)).into(profileImgPlayerB)
            } else {
                Glide.with(App.self()).load(R.drawable.default_avatar).into(profileImgPlayerB)
            }

            // Any status other than 2 shows dashes and hides both winner highlights. With status
            // 2, unequal scores show the numbers, and equal scores with nodeResult.userExtraId 0
            // mark both sides with a red X. Otherwise each side is judged alone: userExtraId 0
            // gives a red X, and any other id gives BYE, where a BYE on side A also shows the top
            // highlight.
            if (tourMatch.status!=2) {
                backgroundWinnerTop.visibility = View.GONE
                backgroundWinnerBottom.visibility = View.GONE
                scorePlayerA.setText("-")
                scorePlayerB.setText("-")
                scorePlayerA.setTextColor(itemView.context.resources.getColor(R.color.ef_white))
                scorePlayerB.setTextColor(itemView.context.resources.getColor(R.color.ef_white))
            } else if (tourMatch.nodeResult.scoreA != tourMatch.nodeResult.scoreB) {
                scorePlayerA.setText(tourMatch.nodeResult.scoreA.toString())
                scorePlayerB.setText(tourMatch.nodeResult.scoreB.toString())
            } else if (tourMatch.nodeResult != null && tourMatch.nodeResult.userExtraId == 0) {
                scorePlayerA.setText("X")
                scorePlayerB.setText("X")
                scorePlayerA.setTextColor(itemView.context.resources.getColor(R.color.red))
                scorePlayerB.setTextColor(itemView.context.resources.getColor(R.color.red))

            } else {
                if (tourMatch.nodeA != null && tourMatch.nodeA.userExtraId == 0) {
                    scorePlayerA.setText("X")
                    scorePlayerA.setTextColor(itemView.context.resources.getColor(R.color.red))
                } else {
                    scorePlayerA.setText("BYE")
                    scorePlayerA.setTextColor(itemView.context.resources.getColor(R.color.ef_white))
                    backgroundWinnerTop.visibility = View.VISIBLE
                    backgroundWinnerBottom.visibility = View.GONE
                }
                if (tourMatch.nodeB != null && tourMatch.nodeB.userExtraId == 0) {
                    scorePlayerB.setText("X")
                    scorePlayerB.setTextColor(itemView.context.resources.getColor(R.color.red))
                } else {
                    scorePlayerB.setText("BYE")
                    scorePlayerB.setTextColor(itemView.context.resources.getColor(R.color.ef_white))
                }
            }

            // Reset to the plain background first because holders are reused; the highlighted
            // background replaces it when either side's userExtraId equals currentUserId.
            container.setBackgroundResource(R.drawable.bracket_item_background)
            if (tourMatch.nodeA != null && tourMatch.nodeA.userExtraId == currentUserId) {
                container.setBackgroundResource(R.drawable.bracket_item_live_background)

            } else if (tourMatch.nodeB != null && tourMatch.nodeB.userExtraId == currentUserId) {
                container.setBackgroundResource(R.drawable.bracket_item_live_background)
            }

            // The label text is always set; showSector controls only whether it is visible.
            sectorLabel.setText("SECTOR " + tourMatch.sectorName)

            if (showSector) {
                sectorLabel.visibility = View.VISIBLE
            } else {
                sectorLabel.visibility = View.GONE
            }

            // Set on every bind, so the callback receives the match now shown by this holder and
            // not one from an earlier bind.
            itemView.setOnClickListener { events.onMatchClicked(tourMatch) }
        }
    }

    /**
     * Row for a match that getItemViewType calls finished: its scores differ, or at least one side
     * is isNodeIsByte.
     */
    class FinalMatchViewHolder(itemView: View, val events: Events, val showSector: Boolean, val currentUserId: Int) : RecyclerView.ViewHolder(itemView) {
        val flagPlayerA: TextView = itemView.findViewById(R.id.flag_playerA_f)
        val flagPlayerB: TextView = itemView.findViewById(R.id.flag_playerB_f)
        val profileImgPlayerA: CircleImageView = itemView.findViewById(R.id.profile_img_player_A_f)
        val profileImgPlayerB: CircleImageView = itemView.findViewById(R.id.profile_img_player_B_f)
        val namePlayerA: TextView = itemView.findViewById(R.id.name_player_A_f)
        val namePlayerB: TextView = itemView.findViewById(R.id.name_player_B_f)
        val scorePlayerA: TextView = itemView.findViewById(R.id.score_player_A_f)
        val scorePlayerB: TextView = itemView.findViewById(R.id.score_player_B_f)
        val backgroundWinnerTop: FrameLayout = itemView.findViewById(R.id.winner_background_top)
        val backgroundWinnerBottom: FrameLayout = itemView.findViewById(R.id.winner_background_bottom)
        val sectorLabel: TextView = itemView.findViewById(R.id.sector_label_f)
        val container: ConstraintLayout = itemView.findViewById(R.id.container_final)
        /**
         * Values passed to TextView.setTextSize(Float), which reads them as scaled pixels; X marks
         * use the smaller size, and scores and BYE use the larger one.
         */
        private val SMALL_TEXT_SIZE: Float = 14.0f
        private val NORMAL_TEXT_SIZE: Float = 17.0f

        private fun getFlagIcon(countryCode: String): String {
            if (TextUtils.isEmpty(countryCode)) {
                return ""
            }
            return "" + CommonActions.localeToEmoji(Locale("", countryCode))
        }

        fun bind(tourMatch: TourMatchDTO) {

            // Without a country, a fixed regional-indicator pair is shown as the flag
            if (tourMatch.nodeA.userExtraCountry != null) {
                flagPlayerA.setText(getFlagIcon(tourMatch.nodeA.userExtraCountry.isoCode))
            } else {
                flagPlayerA.setText(String(Character.toChars(0x1F1E6)) + String(Character.toChars(0x1F1F6)))
            }

            if (tourMatch.nodeB.userExtraCountry != null) {
                flagPlayerB.setText(getFlagIcon(tourMatch.nodeB.userExtraCountry.isoCode))
            } else {
                flagPlayerB.setText(String(Character.toChars(0x1F1E6)) + String(Character.toChars(0x1F1F6)))
            }

            namePlayerA.setText(if (tourMatch.nodeA.isNodeIsByte) "-" else tourMatch.nodeA.userExtraNickName)
            namePlayerB.setText(if (tourMatch.nodeB.isNodeIsByte) "-" else tourMatch.nodeB.userExtraNickName)

            if (tourMatch.nodeA.userExtraImageUrl != null && tourMatch.nodeA.userExtraImageUrl.isNotEmpty()) {
                Glide.with(App.self()).load(CommonActions.convertLinkImage(tourMatch.nodeA.userExtraImageUrl)).into(profileImgPlayerA)
            } else {
                Glide.with(App.self()).load(R.drawable.default_avatar).into(profileImgPlayerA)
            }

            if (tourMatch.nodeB.userExtraImageUrl != null && tourMatch.nodeB.userExtraImageUrl.isNotEmpty()) {
                Glide.with(App.self()).load(CommonActions.convertLinkImage(tourMatch.nodeB.userExtraImageUrl)).into(profileImgPlayerB)
            } else {
                Glide.with(App.self()).load(R.drawable.default_avatar).into(profileImgPlayerB)
            }

            // With unequal scores the side with the higher score gets the highlight; for example,
            // 3 and 1 show the top highlight and hide the bottom one.
            if (tourMatch.nodeResult.scoreA != tourMatch.nodeResult.scoreB) {
                scorePlayerA.setTextColor(itemView.context.resources.getColor(R.color.ef_white))
                scorePlayerB.setTextColor(itemView.context.resources.getColor(R.color.ef_white))
                scorePlayerA.setTextSize(NORMAL_TEXT_SIZE)
                scorePlayerB.setTextSize(NORMAL_TEXT_SIZE)
                scorePlayerA.setText(tourMatch.nodeResult.scoreA.toString())
                scorePlayerB.setText(tourMatch.nodeResult.scoreB.toString())
                if (tourMatch.nodeResult.scoreA > tourMatch.nodeResult.scoreB) {
                    backgroundWinnerTop.visibility = View.VISIBLE
                    backgroundWinnerBottom.visibility = View.GONE
                } else if (tourMatch.nodeResult.scoreA < tourMatch.nodeResult.scoreB) {
                    backgroundWinnerTop.visibility = View.GONE
                    backgroundWinnerBottom.visibility = View.VISIBLE
                }
            } else {
                // Scores are equal here, so the row reached this holder through an isNodeIsByte
                // side. With a positive status, each side that is not isNodeIsByte gets BYE and
                // its highlight, and an isNodeIsByte side gets a small red X; a status of 0 or
                // below shows dashes and no highlight.
                if (tourMatch.status > 0) {
                    if (!tourMatch.nodeA.isNodeIsByte) {
                        scorePlayerA.setTextColor(itemView.context.resources.getColor(R.color.ef_white))
                        scorePlayerA.setTextSize(NORMAL_TEXT_SIZE)
                        scorePlayerA.setText("BYE")
                        backgroundWinnerTop.visibility = View.VISIBLE
                        backgroundWinnerBottom.visibility = View.GONE
                        backgroundWinnerTop.visibility = View.VISIBLE

                    } else {
                        scorePlayerA.setTextSize(SMALL_TEXT_SIZE)
                        scorePlayerA.setText("X")
                        backgroundWinnerTop.visibility = View.GONE
                        scorePlayerA.setTextColor(itemView.context.resources.getColor(R.color.red))

                    }
                    if (!tourMatch.nodeB.isNodeIsByte) {
                        scorePlayerB.setTextColor(itemView.context.resources.getColor(R.color.ef_white))
                        scorePlayerB.setTextSize(NORMAL_TEXT_SIZE)
                        scorePlayerB.setText("BYE")
                        backgroundWinnerBottom.visibility = View.VISIBLE


                    } else {
                        scorePlayerB.setTextColor(itemView.context.resources.getColor(R.color.red))
                        scorePlayerB.setTextSize(SMALL_TEXT_SIZE)
                        scorePlayerB.setText("X")
                    }
                } else {
                    backgroundWinnerTop.visibility = View.GONE
                    backgroundWinnerBottom.visibility = View.GONE
                    scorePlayerA.setText("-")
                    scorePlayerB.setText("-")
                    scorePlayerA.setTextColor(itemView.context.resources.getColor(R.color.ef_white))
                    scorePlayerB.setTextColor(itemView.context.resources.getColor(R.color.ef_white))
                }
            }

            // Uses the same current-user background rule as the pending-match row, reset first for
            // reused holders.
            container.setBackgroundResource(R.drawable.bracket_item_background)
            if (tourMatch.nodeA != null && tourMatch.nodeA.userExtraId == currentUserId) {
                container.setBackgroundResource(R.drawable.bracket_item_live_background)

            } else if (tourMatch.nodeB != null && tourMatch.nodeB.userExtraId == currentUserId) {
                container.setBackgroundResource(R.drawable.bracket_item_live_background)
            }

            sectorLabel.setText("SECTOR " + tourMatch.sectorName)

            if (showSector) {
                sectorLabel.visibility = View.VISIBLE
            } else {
                sectorLabel.visibility = View.GONE
            }

            itemView.setOnClickListener { events.onMatchClicked(tourMatch) }
        }
    }



    /**
     * Row for a match with equal scores, no isNodeIsByte side and status 1.
     */
    class LiveMatchViewHolder(itemView: View, val events: Events, val showSector: Boolean, val currentUserId: Int) : RecyclerView.ViewHolder(itemView) {
        val flagPlayerA: TextView = itemView.findViewById(R.id.flag_playerA_live)
        val flagPlayerB: TextView = itemView.findViewById(R.id.flag_playerB_live)
        val profileImgPlayerA: CircleImageView = itemView.findViewById(R.id.profile_img_player_A_live)
        val profileImgPlayerB: CircleImageView = itemView.findViewById(R.id.profile_img_player_B_live)
        val namePlayerA: TextView = itemView.findViewById(R.id.name_player_A_live)
        val namePlayerB: TextView = itemView.findViewById(R.id.name_player_B_live)
        val scorePlayerA: TextView = itemView.findViewById(R.id.score_player_A_live)
        val scorePlayerB: TextView = itemView.findViewById(R.id.score_player_B_live)
        val sectorLabel: TextView = itemView.findViewById(R.id.sector_label_live)
        val container: ConstraintLayout = itemView.findViewById(R.id.container_live)

        private fun getFlagIcon(countryCode: String): String {
            if (TextUtils.isEmpty(countryCode)) {
                return ""
            }
            return "" + CommonActions.localeToEmoji(Locale("", countryCode))
        }

        fun bind(tourMatch: TourMatchDTO) {
            // Without a country, a fixed regional-indicator pair is shown as the flag
            if (tourMatch.nodeA.userExtraCountry != null) {
                flagPlayerA.setText(getFlagIcon(tourMatch.nodeA.userExtraCountry.isoCode))
            } else {
                flagPlayerA.setText(String(Character.toChars(0x1F1E6)) + String(Character.toChars(0x1F1F6)))
            }

            if (tourMatch.nodeB.userExtraCountry != null) {
                flagPlayerB.setText(getFlagIcon(tourMatch.nodeB.userExtraCountry.isoCode))
            } else {
                flagPlayerB.setText(String(Character.toChars(0x1F1E6)) + String(Character.toChars(0x1F1F6)))
            }

            // getItemViewType sends no isNodeIsByte side here, so nicknames are shown without the
            // dash used by the other match rows.
            namePlayerA.setText(tourMatch.nodeA.userExtraNickName)
            namePlayerB.setText(tourMatch.nodeB.userExtraNickName)

            if (tourMatch.nodeA.userExtraImageUrl != null && tourMatch.nodeA.userExtraImageUrl.isNotEmpty()) {
                Glide.with(App.self()).load(CommonActions.convertLinkImage(tourMatch.nodeA.userExtraImageUrl)).into(profileImgPlayerA)
            } else {
                Glide.with(App.self()).load(R.drawable.default_avatar).into(profileImgPlayerA)
            }

            if (tourMatch.nodeB.userExtraImageUrl != null && tourMatch.nodeB.userExtraImageUrl.isNotEmpty()) {
                Glide.with(App.self()).load(CommonActions.convertLinkImage(tourMatch.nodeB.userExtraImageUrl)).into(profileImgPlayerB)
            } else {
                Glide.with(App.self()).load(R.drawable.default_avatar).into(profileImgPlayerB)
            }

            // A live match always shows dashes for both scores, whatever nodeResult holds.
            scorePlayerA.setText("-")
            scorePlayerB.setText("-")
            scorePlayerA.setTextColor(itemView.context.resources.getColor(R.color.ef_white))
            scorePlayerB.setTextColor(itemView.context.resources.getColor(R.color.ef_white))

            sectorLabel.setText("SECTOR " + tourMatch.sectorName)

            if (showSector) {
                sectorLabel.visibility = View.VISIBLE
            } else {
                sectorLabel.visibility = View.GONE
            }

            itemView.setOnClickListener { events.onMatchClicked(tourMatch) }
        }
    }


    /**
     * Header row that separates stages and shows the stage text of an item whose stage is
     * non-null.
     */
    class StageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val stageName: TextView = itemView.findViewById(R.id.stageName)
        val winnerText: TextView = itemView.findViewById(R.id.winnerText)

        fun bind(tourMatch: TourMatchDTO) {
            stageName.setText(tourMatch.stage)
        }
    }
}
