/*
 * Shows country names as a plain clickable text list and reports each tap to an OnClickItemRecycle
 * listener, passing the row view and its position.
 */
package io.ajax.nta.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.ajax.nta.R;
import io.ajax.nta.api.model.Country;
import io.ajax.nta.listener.OnClickItemRecycle;

import java.util.ArrayList;

public class RecycleTextAdapter extends RecyclerView.Adapter<RecycleTextAdapter.RecycleViewHolder> {

    private ArrayList<Country> listData = new ArrayList<>();
    private OnClickItemRecycle listener;

    public RecycleTextAdapter(ArrayList<Country> listData, OnClickItemRecycle listener){
        this.listData = listData;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecycleViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_text, viewGroup, false);

        return new RecycleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecycleViewHolder recycleViewHolder, int i) {
        // Only the country name is shown; no other Country field is bound.
        recycleViewHolder.mContent.setText(listData.get(i).getName());
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }


    public class RecycleViewHolder extends RecyclerView.ViewHolder {

        TextView mContent;

        public RecycleViewHolder(@NonNull View itemView) {
            super(itemView);

            // The text view id comes from the com.hbb20 library's R class rather than this app's,
            // so item_text must contain a view with that id.
            mContent = itemView.findViewById(com.hbb20.R.id.content);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the tapped row view, its adapter position at the time of the tap, and
                    // false as the third argument every time.
                    listener.onClick(itemView,getAdapterPosition(),false);
                }
            });
        }
    }
}
