/*
 * Turns each Warning in a list into a row of the warning layout, with a coloured circle, its time
 * and its message. The adapter keeps the list it was given rather than a copy, so later changes to
 * that list appear only once the adapter is notified.
 */
package io.ajax.nta.modules.Main.Tournament.live.card

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import io.ajax.nta.R

class CardAdapter(private val warningList: ArrayList<Warning>) : RecyclerView.Adapter<CardAdapter.CardViewHolder>() {

    /**
     * The three views are looked up once per holder, so binding a recycled row only sets values.
     */
    class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val circleImage: ImageView = itemView.findViewById(R.id.circle_img)
        val time: TextView = itemView.findViewById(R.id.time_text)
        val message: TextView = itemView.findViewById(R.id.message_text)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): CardViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.warning_layout, viewGroup, false)
        return CardViewHolder(view)
    }

    override fun getItemCount(): Int {
        return warningList.size
    }

    override fun onBindViewHolder(cardViewHolder: CardViewHolder, position: Int) {
        val warning = warningList[position]
        // Any warning that is not yellow gets the red circle.
        if (warning.isYellow) cardViewHolder.circleImage.setImageResource(R.drawable.ic_yellow_circle)
        else cardViewHolder.circleImage.setImageResource(R.drawable.ic_red_small_circle)

        cardViewHolder.time.text = warning.time
        cardViewHolder.message.text = warning.message
    }
}
