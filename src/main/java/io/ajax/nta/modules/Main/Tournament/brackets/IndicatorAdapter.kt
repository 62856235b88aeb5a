/*
 * Supplies a row of page dots for a RecyclerView, one per position, showing a red dot at the
 * selected position and a white dot everywhere else.
 */
package io.ajax.nta.modules.Main.Tournament.brackets

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import io.ajax.nta.R

class IndicatorAdapter(private var positionsCount: Int = 0,
                       private var selectedPosition: Int = 0)
            : RecyclerView.Adapter<IndicatorAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_indicator, null));
    }

    override fun getItemCount(): Int = positionsCount
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // The two visibilities are complementary, so each item shows exactly one dot.
        holder.dotRed.visibility = if(position == selectedPosition)  View.VISIBLE else View.INVISIBLE
        holder.dotWhite.visibility = if(position != selectedPosition)  View.VISIBLE else View.INVISIBLE
    }

    /**
     * Rebinds only the previous and new positions: moving from 1 to 3 refreshes items 1 and 3,
     * swapping their red and white dots.
     */
    fun setSelectedPosition(position: Int){
        val oldPosition = selectedPosition
        selectedPosition = position
        notifyItemChanged(oldPosition)
        notifyItemChanged(selectedPosition)
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var dotRed: ImageView = itemView.findViewById(R.id.dotRed)
        var dotWhite: ImageView = itemView.findViewById(R.id.dotWhite)
    }
}
