/*
 * Lists tournament regions, draws each row as selected or unselected from its own flag, and
 * reports taps to one listener. The region list is the one passed to the constructor and is read
 * directly at bind and click time. The adapter never changes the selection itself, so the caller
 * updates the flags and notifies the adapter to redraw.
 */
package io.ajax.nta.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.ajax.nta.R;
import io.ajax.nta.modals.TournamentModel.TournamentRegion;

import java.util.ArrayList;

public class TournamentRegionAdapter extends RecyclerView.Adapter<TournamentRegionAdapter.RegionViewHolder> {
    /**
     * May be null; taps are then ignored.
     */
    private OnItemClicklistener mListener;
    private ArrayList<TournamentRegion> listRegion = new ArrayList<>();

    public interface OnItemClicklistener {
        void onItemRegionClick(TournamentRegion region, int position);
    }

    /**
     * Replaces the listener given to the constructor.
     */
    public void setOnItemClickListener(OnItemClicklistener listener) {
        mListener = listener;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so the caller's later edits show
     * up after a notify call.
     */
    public TournamentRegionAdapter(ArrayList<TournamentRegion> listRegion, OnItemClicklistener listener) {
        this.listRegion = listRegion;
        mListener = listener;
    }

    @NonNull
    @Override
    public RegionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_region, parent, false);
        return new RegionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RegionViewHolder holder, int position) {
        holder.tvRegionName.setText(listRegion.get(position).getRegionName());
        // Both branches set a background, so a recycled row never keeps the previous region's
        // selection look.
        if (listRegion.get(position).isSelected()) {
            holder.regionSelect.setBackgroundResource(R.drawable.bg_select_filter_tournament);
        } else {
            holder.regionSelect.setBackgroundResource(R.drawable.bg_unselect_filter_tournament);
        }
    }

    @Override
    public int getItemCount() {
        return listRegion.size();
    }

    public class RegionViewHolder extends RecyclerView.ViewHolder {
        TextView tvRegionName;
        RelativeLayout regionSelect;

        public RegionViewHolder(View itemView) {
            super(itemView);
            tvRegionName = itemView.findViewById(R.id.region_name);
            regionSelect = itemView.findViewById(R.id.regionSelect);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        int pos = getAdapterPosition();
                        // A tap during removal or a data reset has no position and is dropped,
                        // which avoids a wrong index into listRegion.
                        if (pos != RecyclerView.NO_POSITION) {
                            mListener.onItemRegionClick(listRegion.get(pos), pos);
                        }
                    }
                }
            });
        }
    }
}
