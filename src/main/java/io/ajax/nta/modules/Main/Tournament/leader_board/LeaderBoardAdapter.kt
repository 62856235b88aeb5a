/*
 * Binds a list of ranked participants to RecyclerView rows that show avatar, rank text, rank
 * number, nickname and level. Row taps are reported to a LeaderBoardAdapterEvents listener with
 * the participant's id. onCreateViewHolder inflates a row, and the view holder looks up its child
 * views once, so onBindViewHolder only fills them in.
 */
package io.ajax.nta.modules.Main.Tournament.leader_board

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import de.hdodenhof.circleimageview.CircleImageView
import io.ajax.nta.App
import io.ajax.nta.R

class LeaderBoardAdapter(val participantList: ArrayList<ParticipantRanked>, val listener: LeaderBoardAdapterEvents) : RecyclerView.Adapter<LeaderBoardAdapter.LeaderBoardViewHolder>(){
    override fun onBindViewHolder(viewHolder: LeaderBoardViewHolder, position: Int) {
        val participant = participantList[position]
        viewHolder.rank.text = participant.rank
        // Shown with a leading hash, so rank_number 3 becomes "#3".
        viewHolder.rank_number.text = "#${participant.rank_number}"

        // Both branches set the background and the winner label because rows are recycled. Without
        // this, a row that held rank 1 and is rebound for rank 4 would keep the winner styling.
        when(participant.rank_number){
            1 -> {
                viewHolder.background.setBackgroundResource(R.drawable.background_for_winner_ranked_participant)
                viewHolder.winnerText.visibility = View.VISIBLE
            }
            else -> {
                viewHolder.background.setBackgroundResource(R.drawable.background_for_ranked_participants)
                viewHolder.winnerText.visibility = View.GONE
            }
        }

        // A null or empty avatar_url loads the bundled default avatar instead. Images load through
        // the application context from App.self() rather than the row's context.
        if(participant.avatar_url.isNullOrEmpty()){
            Glide.with(App.self()).load(R.drawable.default_avatar).into(viewHolder.profile_img)
        } else {
            Glide.with(App.self()).load(participant.avatar_url).into(viewHolder.profile_img)
        }

        viewHolder.nickname.text = participant.nickname
        // For example, level 12 is shown as "LVL 12".
        viewHolder.level.text = "LVL "+participant.level

        // A new listener is set on every bind, replacing the one from the row's previous item.
        // This way a tap reports the id of the participant currently shown.
        viewHolder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                listener.participantClicked(participant.id)
            }
        })
    }

    override fun getItemCount(): Int {
        return participantList.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): LeaderBoardViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.participant_ranked_layout,viewGroup, false)
        return LeaderBoardViewHolder(view)
    }

    /**
     * The child views are found once per holder here, so rebinding a recycled row does not search
     * the layout again.
     */
    class LeaderBoardViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        val profile_img = itemView.findViewById<CircleImageView>(R.id.profile_img)
        val rank_number = itemView.findViewById<TextView>(R.id.number)
        val nickname = itemView.findViewById<TextView>(R.id.nickname)
        val rank = itemView.findViewById<TextView>(R.id.rank_text)
        val level = itemView.findViewById<TextView>(R.id.level)
        val background = itemView.findViewById<FrameLayout>(R.id.background_of_view)
        val winnerText = itemView.findViewById<TextView>(R.id.winner_text)
    }

    interface LeaderBoardAdapterEvents{
        fun participantClicked(id:Long)
    }
}
