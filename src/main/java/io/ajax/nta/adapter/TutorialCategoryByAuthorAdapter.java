/*
 * Shows influencer names as selectable filter rows and keeps exactly one highlighted position. A
 * click on a bound row calls setSelectionOnCategory, which moves the highlight, rebinds the old
 * and new rows so their backgrounds update, and stores that row's id for getSelectedInfluencerId.
 * initInitialChoose selects position 0 with a null id.
 */
package io.ajax.nta.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.ajax.nta.R;
import io.ajax.nta.modals.TutorialModel.TutorialInfluencersData;

import java.util.List;

/**
 * Used for tutorial category recycler view
 */

public class TutorialCategoryByAuthorAdapter extends RecyclerView.Adapter<TutorialCategoryByAuthorAdapter.TutorialCategoryByAuthorViewHolder> {

    private static final String TAG = "TutorialCategoryAdapter";
    private static final String ALL_ELEMENT = "All";

    private List<TutorialInfluencersData> mInfluencers;
    private int mSelectedBackgroundId;

    /**
     * Position drawn with the selected background; it starts at 0, so the first row is highlighted
     * before any click.
     */
    private Integer mPositionToHighLight = 0;

    /**
     * Id of the last selected row; it is null before any selection and after choosing the "All"
     * row.
     */
    private Long mSelectedAuthorId = null;

    public TutorialCategoryByAuthorAdapter(List<TutorialInfluencersData> influencers, int selectedBackgroundId) {
        this.mInfluencers = influencers;
        this.mSelectedBackgroundId = selectedBackgroundId;
        // Appends to the caller's own list, so that list grows by one and the "All" row comes
        // after every given influencer.
        this.mInfluencers.add(new TutorialInfluencersData(null, ALL_ELEMENT));
    }

    @Override
    public TutorialCategoryByAuthorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TutorialCategoryByAuthorViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.tutorial_filter_item, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(TutorialCategoryByAuthorViewHolder holder, final int i) {
        Log.i(TAG, "onBindViewHolder, i: " + i + " position to hightLight: " + mPositionToHighLight);
        final String name = mInfluencers.get(i).getName();
        final Long id = mInfluencers.get(i).getId();
        holder.categoryName.setText(name);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClick, click on \"" + name + "\" category");
                // Uses the position captured when this row was bound; a recycled row gets a new
                // listener on its next bind.
                setSelectionOnCategory(i, id);
            }
        });

        // The background is either set or cleared on every bind, because a recycled view may still
        // carry another row's highlight.
        if (i == mPositionToHighLight) {
            holder.container.setBackgroundResource(mSelectedBackgroundId);
        } else {
            holder.container.setBackground(null);
        }
    }

    private void setSelectionOnCategory(int pos, Long authorId) {
        int oldItemPos = mPositionToHighLight;
        mPositionToHighLight = pos;
        // Both rows are refreshed so the old highlight is cleared; when they are the same
        // position, that row is simply rebound twice.
        notifyItemChanged(pos);
        notifyItemChanged(oldItemPos);
        mSelectedAuthorId = authorId;
    }

    public Long getSelectedInfluencerId() {
        return mSelectedAuthorId;
    }

    /**
     * Highlights position 0 and sets the stored id to null, whatever row sits at position 0.
     */
    public void initInitialChoose() {
        setSelectionOnCategory(0, null);
    }

    @Override
    public int getItemCount() {
        return mInfluencers.size();
    }

    public class TutorialCategoryByAuthorViewHolder extends RecyclerView.ViewHolder {
        private TextView categoryName;
        private ViewGroup container;

        public TutorialCategoryByAuthorViewHolder(View itemView) {
            super(itemView);
            categoryName = (TextView) itemView.findViewById(R.id.filter_category_name);
            container = (ViewGroup) itemView.findViewById(R.id.item_container);
        }
    }
}
