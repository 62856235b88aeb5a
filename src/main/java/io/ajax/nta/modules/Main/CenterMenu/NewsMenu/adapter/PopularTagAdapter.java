/*
 * Shows popular tags as toggleable items and keeps the ids of the selected ones. A tap adds or
 * removes the tag's id and rebinds that row, and binding picks the selected or normal background
 * depending on whether the id is in the selection. Callers read the selection with getSelection
 * and reset it with clearSelection.
 */
package io.ajax.nta.modules.Main.CenterMenu.NewsMenu.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.ajax.nta.R;
import io.ajax.nta.modals.AjaxNewsModel.PopularTagsResponse;

import java.util.ArrayList;
import java.util.List;

public class PopularTagAdapter extends RecyclerView.Adapter<PopularTagAdapter.PopularTagViewHolder> {

    private static final String TAG = "PopularTagAdapter";

    /**
     * Ids in the order they were selected. A tag appears at most once, because a tap removes the
     * id when it is already present.
     */
    private List<Long> mSelectedTags = new ArrayList<>();
    private List<PopularTagsResponse> tags;
    private int mSelectedBackGroundId;
    private int mNotSelectedBackGound;


    public PopularTagAdapter(List<PopularTagsResponse> tags, int backgroundResId, int notSelectedBackGroundId) {
        this.tags = tags;
        this.mSelectedBackGroundId = backgroundResId;
        this.mNotSelectedBackGound = notSelectedBackGroundId;
    }


    @Override
    public PopularTagViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.publish_tag_item, viewGroup, false);
        return new PopularTagViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final PopularTagViewHolder popularTagViewHolder, final int position) {
        Log.i(TAG, "onBindViewHolder, pos: " + position);
        final PopularTagsResponse tagsResponse = tags.get(position);
        // Capitalizes only the first letter, so "sport" becomes "Sport". The name must have at
        // least one character, or substring throws.
        String upperString = tagsResponse.getName().substring(0, 1).toUpperCase() + tagsResponse.getName().substring(1);
        popularTagViewHolder.categoryName.setText(upperString);
        popularTagViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mSelectedTags.contains(Long.valueOf(tagsResponse.getId()))){
                    // Passing a Long calls remove(Object), so the matching id is dropped by equals
                    // rather than treated as an index.
                    mSelectedTags.remove(Long.valueOf(tagsResponse.getId()));
                    // The listener captured the position at bind time. notifyItemChanged rebinds
                    // that row so its background reflects the new state.
                    notifyItemChanged(position);
                }else{
                    mSelectedTags.add(Long.valueOf(tagsResponse.getId()));
                    notifyItemChanged(position);
                }

            }
        });
        if(mSelectedTags.contains(Long.valueOf(tagsResponse.getId()))){
            popularTagViewHolder.container.setBackgroundResource(mSelectedBackGroundId);
        }else{
            popularTagViewHolder.container.setBackgroundResource(mNotSelectedBackGound);

        }
    }

    public List<Long> getSelection(){
        // Returns the live list, not a copy, so later taps change what the caller holds.
        return mSelectedTags;
    }

    public void clearSelection(){
        Log.i(TAG, "clearSelection");
        mSelectedTags.clear();
        // Every row is rebound so all backgrounds return to the not-selected one.
        notifyDataSetChanged();
    }



    @Override
    public int getItemCount() {
        return tags.size();
    }

    public class PopularTagViewHolder extends RecyclerView.ViewHolder {
        private TextView categoryName;
        private ViewGroup container;

        public PopularTagViewHolder(View itemView) {
            super(itemView);
            categoryName = itemView.findViewById(R.id.filter_category_name);
            container = itemView.findViewById(R.id.item_container);
        }
    }
}
