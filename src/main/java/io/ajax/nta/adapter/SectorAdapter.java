/*
 * Shows sectors as selectable items whose background follows each Sector's own selected flag. A
 * tap only reports the sector and its position to OnItemClicklistener, and the adapter changes no
 * state itself. The caller must update the flags and notify the adapter before the background
 * changes.
 */
package io.ajax.nta.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.ajax.nta.R;
import io.ajax.nta.modals.TournamentModel.Sector;

import java.util.ArrayList;

public class SectorAdapter extends RecyclerView.Adapter<SectorAdapter.SectorViewHolder> {

    ArrayList<Sector> listSector = new ArrayList<>();
    private OnItemClicklistener mListener;

    public SectorAdapter (ArrayList<Sector> listSector, OnItemClicklistener listener){
        this.listSector = listSector;
        this.mListener = listener;
    }

    public interface OnItemClicklistener{
        void onItemSectorClick(Sector sector, int position);
    }

    @NonNull
    @Override
    public SectorViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sector, viewGroup, false);

        return new SectorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SectorViewHolder sectorViewHolder, int i) {
        sectorViewHolder.sectorName.setText(listSector.get(i).getSectorName());

        // Both branches set a background, so a recycled holder never keeps the previous sector's
        // look.
        if (listSector.get(i).isSelected()) {
            sectorViewHolder.sectorSelected.setBackgroundResource(R.drawable.bg_select_filter_tournament);
        } else {
            sectorViewHolder.sectorSelected.setBackgroundResource(R.drawable.bg_unselect_filter_tournament);
        }
    }

    @Override
    public int getItemCount() {
        return listSector.size();
    }

    public class SectorViewHolder extends RecyclerView.ViewHolder {

        LinearLayout sectorSelected;
        TextView sectorName;

        public SectorViewHolder(@NonNull View itemView) {
            super(itemView);

            sectorSelected = itemView.findViewById(R.id.sectorSelected);
            sectorName = itemView.findViewById(R.id.sector_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The listener can be replaced or left null through setOnItemClickListener, so
                    // it is checked on each tap. Taps on removed holders, which report
                    // NO_POSITION, are skipped.
                    if (mListener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            mListener.onItemSectorClick(listSector.get(position),position);
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns the same list the adapter displays, so changes to it need a notify call before they
     * show.
     */
    public ArrayList<Sector> getListSector() {
        return listSector;
    }

    public void setOnItemClickListener(OnItemClicklistener listener) {
        mListener = listener;
    }

}
