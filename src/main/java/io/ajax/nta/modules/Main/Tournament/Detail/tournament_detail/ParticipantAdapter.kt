/*
 * Renders Participant rows in a RecyclerView by inflating participant_layout for each row and
 * filling it by position from participantList. Each bound row shows the rank, an avatar loaded
 * through Glide with the application context, the nickname, the country name and a check-in icon.
 * Taps on a row pass the participant id to the listener.
 */
package io.ajax.nta.modules.Main.Tournament.Detail.tournament_detail

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide

import de.hdodenhof.circleimageview.CircleImageView

import io.ajax.nta.App
import io.ajax.nta.R

/**
 * participantList is held by reference and the item count follows its size, so the caller must
 * notify the adapter after changing the list.
 */
class ParticipantAdapter(
    val participantList: ArrayList<Participant>,
    val listener: ParticipantAdapterEvents
) : RecyclerView.Adapter<ParticipantAdapter.ParticipantViewHolder>() {
    override fun onBindViewHolder(viewHolder: ParticipantViewHolder, position: Int) {
        val participant = participantList[position]
        // Shows the global rank, so a globalRank of 12 displays as #12.
        viewHolder.number.text = "#${participant.globalRank}"
        // Both null and empty URLs fall back to the bundled default avatar.
        if (participant.avatarUrl.isNullOrEmpty()) {
            Glide.with(App.self()).load(R.drawable.default_avatar).into(viewHolder.profile_img)
        } else {
            Glide.with(App.self()).load(participant.avatarUrl).into(viewHolder.profile_img)
        }
        viewHolder.name.text = participant.nickname
        // When country is null, the text is set to null, and a TextView shows that as empty.
        viewHolder.country.text = participant.country?.name
        // Both branches set an icon, so a recycled holder never keeps the previous row's check-in
        // state.
        if (participant.checkedIn) {
            viewHolder.check_img.setImageResource(R.drawable.ic_checked_in_sign)
        } else {
            viewHolder.check_img.setImageResource(R.drawable.ic_dark_blue_circle)
        }
        // A new listener is set on each bind and captures this row's participant, replacing any
        // listener from an earlier binding.
        viewHolder.itemView.setOnClickListener {
            listener.participantClicked(participant.id)
        }
    }

    override fun getItemCount(): Int {
        return participantList.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ParticipantViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.participant_layout, viewGroup, false)
        return ParticipantViewHolder(view)
    }


    interface ParticipantAdapterEvents {
        fun participantClicked(id: Long)
    }


    /**
     * Looks up each child view once per holder, so binding does not repeat the findViewById calls.
     */
    class ParticipantViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val profile_img = itemView.findViewById<CircleImageView>(R.id.profile_img)
        val number = itemView.findViewById<TextView>(R.id.number)
        val name = itemView.findViewById<TextView>(R.id.name)
        val country = itemView.findViewById<TextView>(R.id.country)
        val check_img = itemView.findViewById<ImageView>(R.id.check_img)
    }
}
