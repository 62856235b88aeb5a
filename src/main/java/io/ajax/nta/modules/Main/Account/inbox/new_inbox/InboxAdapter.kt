/*
 * Shows a flat list where section-title rows and message rows are interleaved, and picks a layout
 * for each row from the item's isTitle flag. getItemViewType maps each position to TITLE_VIEW or
 * DATA_VIEW, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder
 * fills the holder and wires a click that hands the item to Events. The list is used as given, so
 * the owner must call a notify method after changing dataList before the RecyclerView shows the
 * change.
 */
package io.ajax.nta.modules.Main.Account.inbox.new_inbox

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide

import io.ajax.nta.App
import io.ajax.nta.R
import io.ajax.nta.api.repository.InboxRepository
import io.ajax.nta.utils.ConvertDateTime

class InboxAdapter(
        private val dataList: ArrayList<InboxData>,
        private val events: Events
):RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * Callback for row taps; it receives the InboxData behind the tapped row, which can be a title
     * row.
     */
    interface Events{
        fun onItemClicked(match: InboxData)
    }

    companion object {
        private const val TITLE_VIEW = 0
        private const val DATA_VIEW = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        val inflater = LayoutInflater.from(parent.context)
        // Any type other than the two constants falls back to the title layout; getItemViewType
        // itself only returns those two.
        when(viewType){
            TITLE_VIEW -> {
                holder = InboxAdapter.SectionTitleViewHolder(inflater.inflate(R.layout.inbox_title_view, parent, false))
            }
            DATA_VIEW -> {
                holder = InboxAdapter.InboxDataViewHolder(inflater.inflate(R.layout.inbox_item_view, parent, false))
            }
            else -> {
                holder = InboxAdapter.SectionTitleViewHolder(inflater.inflate(R.layout.inbox_title_view, parent, false))
            }
        }
        return holder
    }

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val inboxData = dataList[position]
        when {
            // The view type is recomputed from the same position, so each cast matches the holder
            // that was created for that type.
            getItemViewType(position) == TITLE_VIEW -> (holder as InboxAdapter.SectionTitleViewHolder).bind(inboxData)
            getItemViewType(position) == DATA_VIEW -> (holder as InboxAdapter.InboxDataViewHolder).bind(inboxData)
        }
        // Set on every bind, title rows included, so a recycled holder always reports the item it
        // currently shows.
        holder.itemView.setOnClickListener {
            events.onItemClicked(inboxData)
        }
    }


    override fun getItemViewType(position: Int): Int {
        if (!dataList[position].isTitle){
            return DATA_VIEW
        } else {
            return TITLE_VIEW
        }
    }

    class InboxDataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val image: ImageView = itemView.findViewById(R.id.card)
        val descriprion = itemView.findViewById<TextView>(R.id.description)
        val date: TextView = itemView.findViewById(R.id.date)
        val cardBackground = itemView.findViewById<ImageView>(R.id.card_background)
        /**
         * Captured once at creation as the layout's default background so it can be restored for
         * read messages; without it, a recycled row that last showed an unread item would keep the
         * coloured background.
         */
        private val readBackground = itemView.findViewById<ConstraintLayout>(R.id.root).background
        fun bind(data: InboxData){
            title.text = data.title
            // Each listed branch sets cardBackground visibility explicitly because holders are
            // reused and would otherwise keep the previous row's card backdrop.
            when (data.type){
                InboxRepository.ANNOUNCEMENT -> {
                    Glide.with(App.self()).load(R.drawable.ic_ajax_logo_home).into(image)
                    cardBackground.visibility = View.GONE
                }
                InboxRepository.YELLOW_CARD -> {
                    Glide.with(App.self()).load(R.drawable.ic_yellow_card).into(image)
                    cardBackground.visibility = View.VISIBLE
                    cardBackground.setImageResource(R.drawable.ic_yellow_background_for_card)
                }
                InboxRepository.RED_CARD -> {
                    Glide.with(App.self()).load(R.drawable.ic_red_card).into(image)
                    cardBackground.visibility = View.VISIBLE
                    cardBackground.setImageResource(R.drawable.ic_red_background_for_card)
                }
                InboxRepository.TOURNAMENT -> {
                    cardBackground.visibility = View.GONE
                    Glide.with(App.self()).load(R.drawable.ic_ajax_logo_home).into(image)
                }
            }
            // A null read flag counts as unread; unread announcements get the red background and
            // every other type gets the blue one.
            if (data.read != true){
                if (data.type != InboxRepository.ANNOUNCEMENT)
                    itemView.findViewById<ConstraintLayout>(R.id.root).setBackgroundResource(R.drawable.blue_background_for_unread_message_in_inbox)
                else
                    itemView.findViewById<ConstraintLayout>(R.id.root).setBackgroundResource(R.drawable.red_background_for_unread_message_in_inbox)
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.root).background = readBackground
            }
            descriprion.text = data.content
            // Parses the stored timestamp with the first pattern, which expects a literal trailing
            // Z, and reformats it as day, short month name and time.
            date.text = ConvertDateTime.fromTo(data.createDateTime, "yyyy-MM-dd'T'HH:mm:ss'Z'", "dd MMM HH:mm")
        }
    }


    /**
     * Holder for header rows; only titleName is shown.
     */
    class SectionTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val sectionName = itemView.findViewById<TextView>(R.id.title_text)
        fun bind (data: InboxData){
            sectionName.text = data.titleName
        }
    }

}
