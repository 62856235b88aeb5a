/*
 * Shows one nested vertical list per year. Each list holds a year header and twelve month rows
 * built by loadSideBarDataForYear and is shown through a DateAdapter that shares the monthClick
 * listener. setSelectedMonth stores a year and month, then rebinds every row. During binding, only
 * the row whose year matches calls selectMonth on its nested adapter.
 */
package io.ajax.nta.modules.Main.CenterMenu.agenda.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.ajax.nta.R
import io.ajax.nta.modules.Main.CenterMenu.agenda.calendar.utils.loadSideBarDataForYear
import org.threeten.bp.Month
import org.threeten.bp.YearMonth

class YearAdapter(private val years: ArrayList<Int>, private val monthClick: DateAdapter.ListItemClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var MONTH_TYPE = 0
    private val YEAR_TYPE = 1
    /**
     * At -1 no row is highlighted until setSelectedMonth runs, unless the years list itself holds
     * -1.
     */
    private var currentYear = -1
    private var currentMonth: Month? = null


    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): DateHolder {
        val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.year_item_view, viewGroup, false)
        return DateHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        val year = years[i]
        val data = year.loadSideBarDataForYear()
        // A fresh DateAdapter is made on every bind, so any nested selection is lost and has to be
        // reapplied from currentYear and currentMonth below.
        val yearAdapter = DateAdapter(data, monthClick)
        // The cast holds because onCreateViewHolder only ever returns DateHolder.
        viewHolder as YearAdapter.DateHolder
        viewHolder.recyclerView.adapter = yearAdapter
        viewHolder.recyclerView.layoutManager = LinearLayoutManager(viewHolder.itemView.context,
            RecyclerView.VERTICAL, false)
        if (currentYear == year) {
            yearAdapter.selectMonth(currentMonth)
        }
    }

    fun setSelectedMonth(month: YearMonth) {
        currentYear = month.year
        currentMonth = month.month
        // Rebinding every row clears the highlight in the previously selected year's row, since
        // that row gets a new adapter with no selection.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return years.size
    }

    class DateHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var recyclerView: RecyclerView

        init {
            recyclerView = itemView.findViewById(R.id.month_list)
        }
    }


}
