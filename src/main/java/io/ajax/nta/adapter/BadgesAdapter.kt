/*
 * Flattens a list of badges into one RecyclerView list in which each category is preceded by a
 * title row, and binds title rows and badge rows with separate holders. addAll fills items and
 * headersPositions together, and getItemViewType reads headersPositions, so the two collections
 * must stay in step.
 */
package io.ajax.nta.adapter

import android.annotation.SuppressLint
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide

import io.ajax.nta.R
import io.ajax.nta.api.model.BadgesResponce

class BadgesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds category strings for title rows and BadgesResponce objects for badge rows, in display
     * order; onBindViewHolder casts each entry according to the view type.
     */
    var items: MutableList<Any> = ArrayList()
    /**
     * Absolute indexes into items that hold category titles, so inserting or removing items
     * without updating this set shifts every later row type.
     */
    var headersPositions: MutableSet<Int> = HashSet()

    private var VIEW_TYPE_TITLE = 0
    private var VIEW_TYPE_BADGE = 1

    /**
     * Appends to the existing items without clearing them or notifying the adapter. Example:
     * badges in categories B, A, A sort to A, A, B and give items [A, a1, a2, B, b1] with
     * headersPositions {0, 3}.
     */
    fun addAll(badges: List<BadgesResponce>) {
        val sortedBadges = badges.sortedBy { it.category }
        val uniqueCategoryItem = mutableSetOf<String>()
        // A category title item is inserted before the first badge of each category
        for (i in 0 until sortedBadges.size) {
            val badgesResponce: BadgesResponce = sortedBadges[i]
            if (!uniqueCategoryItem.contains(badgesResponce.category)) {
                uniqueCategoryItem.add(badgesResponce.category)
                items.add(badgesResponce.category)
                // Records the index the title just took, before its first badge is appended.
                headersPositions.add(items.size - 1)
            }
            items.add(badgesResponce)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (getItemViewType(viewType) == VIEW_TYPE_TITLE) {
            return TitleHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.layout_item_badges_title, viewGroup, false))
        } else {
            return BadgeHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.bages_item, viewGroup, false))
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == VIEW_TYPE_TITLE) {
            bindHeader(items[position] as String, viewHolder as TitleHolder)
        } else {
            bindBadge(items[position] as BadgesResponce, viewHolder as BadgeHolder)
        }
    }

    @SuppressLint("CheckResult")
    private fun bindBadge(badge: BadgesResponce, viewHolder: BadgeHolder) {
        // The badge's imageUrl is appended to a fixed base address, and Glide loads the result
        // asynchronously into the holder's image view.
        Glide.with(viewHolder.itemView.context)
                .load("https://app-api.example" + badge.imageUrl)
                .into(viewHolder.badgeImage)
        viewHolder.badeTitle.text = badge.title
        viewHolder.bageSupTitle.text = badge.subtitle
    }

    @SuppressLint("SetTextI18n")
    private fun bindHeader(header: String, viewHolder: TitleHolder) {
        // Builds the header from the category name, a space, and the localized badges string.
        viewHolder.title.text = header + " " + viewHolder.title.resources.getString(R.string.badges)
    }

    /**
     * A position is a title only if addAll recorded it; every other position is treated as a
     * badge.
     */
    override fun getItemViewType(position: Int): Int {
        return if (headersPositions.contains(position)) {
            VIEW_TYPE_TITLE
        } else {
            VIEW_TYPE_BADGE
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class TitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: AppCompatTextView = itemView.findViewById(R.id.title)
    }

    class BadgeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var badgeImage: ImageView = itemView.findViewById(R.id.bage_image)
        val badeTitle: AppCompatTextView = itemView.findViewById(R.id.badge_title)
        val bageSupTitle: AppCompatTextView = itemView.findViewById(R.id.badge_description)
    }
}
