/*
 * Binds CoinHistory entries to RecyclerView rows in list order, showing each entry's description,
 * a signed and coloured coin amount, and a reformatted creation date.
 */
package io.ajax.nta.modules.Main.Account.coins

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.ajax.nta.R
import io.ajax.nta.modals.Profile.CoinHistory
import io.ajax.nta.utils.ConvertDateTime

class TournamentCoinsEventAdapter(val tournamentsEventsList: ArrayList<CoinHistory>) :
        RecyclerView.Adapter<TournamentCoinsEventAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_coins_history_tournament_events, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = tournamentsEventsList[position]

        holder.title.text = item.description
        // Negative values keep their own minus sign and show red. Zero and positive values get an
        // explicit plus and show green, so 0 displays as "+0" and 15 as "+15".
        if (item.value < 0) {
            holder.value.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.red))
            holder.value.text = item.value.toString()
        } else {
            holder.value.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.coin_green))
            holder.value.text = "+" + item.value
        }

        // The stored timestamp is parsed with an ISO-like pattern whose trailing Z is a literal
        // character, then shown as day, month and year separated by dots.
        holder.date.text = ConvertDateTime.fromTo(item.createDateTime, "yyyy-MM-dd'T'HH:mm:ss'Z'", "dd.MM.yyyy")

    }

    override fun getItemCount(): Int = tournamentsEventsList.size

    /**
     * Looks up the three text views once per inflated row, so binding only sets text and colour.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title = itemView.findViewById<TextView>(R.id.title)
        val date = itemView.findViewById<TextView>(R.id.date)
        val value = itemView.findViewById<TextView>(R.id.value)
    }
}
