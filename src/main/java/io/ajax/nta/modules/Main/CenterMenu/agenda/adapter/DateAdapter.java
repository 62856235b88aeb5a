/*
 * Backs a side list of year headers and month buttons and tracks one selected month by adapter
 * position. A month is selected either by a tap, which also reports the Date to the
 * ListItemClickListener, or from code through selectMonth. Both repaint the old and new rows, and
 * onBindViewHolder colours the selected month red and the rest white. Year rows are shown but
 * ignore taps.
 */
package io.ajax.nta.modules.Main.CenterMenu.agenda.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.ajax.nta.R;
import io.ajax.nta.modules.Main.CenterMenu.agenda.model.Date;
import io.ajax.nta.modules.Main.CenterMenu.agenda.model.DateType;

import java.util.ArrayList;

import org.threeten.bp.Month;

public class DateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int MONTH_TYPE = 0;
    private final int YEAR_TYPE = 1;
    private ArrayList<Date> dates;
    private ListItemClickListener monthClick;
    /**
     * Adapter position of the highlighted month. -1 means nothing is selected yet.
     */
    private int mSelectedPosition = -1;

    public DateAdapter(ArrayList<Date> dates, ListItemClickListener monthClick) {
        this.dates = dates;
        this.monthClick = monthClick;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == YEAR_TYPE)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.side_year_item_layout, parent, false);
        else
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.side_month_item_layout, parent, false);

        return new DateHolder(view);
    }

    /**
     * Uses the month's 1-based value as the position, so MARCH selects position 3. This lines up
     * with the rows only when exactly one item comes before January. Unlike a tap, it does not
     * notify the listener.
     */
    public void selectMonth(Month month) {
        int previous = mSelectedPosition;
        mSelectedPosition = month.getValue();
        notifyItemChanged(previous);
        notifyItemChanged(mSelectedPosition);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Date date = dates.get(position);
        ((DateHolder) holder).setNewDetails(date);
        DateHolder currentDate = ((DateHolder) holder);
        // Colour is set on every bind because a recycled month view would otherwise keep the red
        // of an earlier row.
        if (date.getType() == DateType.MONTH) {
            if (mSelectedPosition == position)
                currentDate.dateTextView.setTextColor(Color.RED);
            else
                currentDate.dateTextView.setTextColor(Color.WHITE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (date.getType() == DateType.MONTH) {
                    // Updating old as well as new positions
                    if (mSelectedPosition != -1) {
                        int previousSelect = mSelectedPosition;
                        mSelectedPosition = position;
                        notifyItemChanged(previousSelect);
                        notifyItemChanged(mSelectedPosition);
                    } else {
                        // Updating the newly selected item's view
                        mSelectedPosition = position;
                        notifyItemChanged(mSelectedPosition);
                    }

                    monthClick.onListItemClick(date);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return dates.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than YEAR is treated as a month row.
        if (dates.get(position).getType() == DateType.YEAR) return YEAR_TYPE;
        else
            return MONTH_TYPE;

    }

    class DateHolder extends RecyclerView.ViewHolder {
        TextView dateTextView;

        public DateHolder(View itemView) {
            super(itemView);
            dateTextView = itemView.findViewById(R.id.text_button);
        }

        private void setNewDetails(Date date) {
            // The year is an int turned into text by concatenation. Month rows show getMonth() as
            // given.
            if (date.getType() == DateType.YEAR) dateTextView.setText(date.getYear() + "");
            else
                dateTextView.setText(date.getMonth());
        }
    }


    public interface ListItemClickListener {
        void onListItemClick(Date clickedMonth);

    }


}
