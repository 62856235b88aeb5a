/*
 * Lists TournamentConsole items as item_console rows whose background shows whether each item is
 * selected, and passes row taps to an OnItemClicklistener. The adapter only reads isSelected;
 * changing the selection and refreshing the rows is left to whoever owns the listener. The
 * listener can be replaced through setOnItemClickListener, and taps are ignored while it is null.
 */
package io.ajax.nta.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.ajax.nta.R;
import io.ajax.nta.modals.TournamentModel.TournamentConsole;

import java.util.ArrayList;

public class TournamentConsoleAdapter extends RecyclerView.Adapter<TournamentConsoleAdapter.ConsoleViewHolder> {

    private ArrayList<TournamentConsole> listConsole = new ArrayList<>();
    private OnItemClicklistener mListener;

    public TournamentConsoleAdapter(ArrayList<TournamentConsole> listItemConsole, OnItemClicklistener mOnItemClicklistener) {
        this.listConsole = listItemConsole;
        this.mListener = mOnItemClicklistener;
    }

    public interface OnItemClicklistener {
        void onItemConsoleClick(TournamentConsole consoleItem, int position);
    }

    public class ConsoleViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout consoleSelected;
        TextView tvConsoleName;

        public ConsoleViewHolder(View itemView) {
            super(itemView);
            tvConsoleName = itemView.findViewById(R.id.console_name);
            consoleSelected = itemView.findViewById(R.id.consoleSelected);
            // mListener is read when the tap happens, so a listener set later through
            // setOnItemClickListener also applies to rows that already exist. Taps that arrive
            // with NO_POSITION, for example during removal, are dropped.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            mListener.onItemConsoleClick(listConsole.get(position), position);
                        }
                    }
                }
            });
        }
    }


    public void setOnItemClickListener(OnItemClicklistener mListener) {
        this.mListener = mListener;
    }

    @Override
    public ConsoleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View viewHolder = inflater.inflate(R.layout.item_console, parent, false);
        return new ConsoleViewHolder(viewHolder);
    }

    @Override
    public void onBindViewHolder(ConsoleViewHolder holder, int position) {
        holder.tvConsoleName.setText(listConsole.get(position).getTitle());
        // Both branches set a background, so a recycled row never keeps the selected look of a
        // previous item.
        if (listConsole.get(position).isSelected()) {
            holder.consoleSelected.setBackgroundResource(R.drawable.bg_select_filter_tournament);
        } else
            holder.consoleSelected.setBackgroundResource(R.drawable.bg_unselect_filter_tournament);
    }

    @Override
    public int getItemCount() {
        return listConsole.size();
    }

}
