/*
 * Shows every PublishOptions value as a single-choice list, highlighting one row and remembering
 * the chosen option. A tap or a call to initialSelection moves the highlight and records the
 * option that getSelection returns.
 */
package io.ajax.nta.modules.Main.CenterMenu.NewsMenu.adapter;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.ajax.nta.R;
import io.ajax.nta.modules.Main.CenterMenu.NewsMenu.PublishOptions;

import java.util.Arrays;
import java.util.List;

public class PublishDateAdapter extends RecyclerView.Adapter<PublishDateAdapter.PublishDateViewHolder> {

    private PublishOptions mSelectedPublishOption;

    /**
     * Rows follow the enum's declaration order, so position 0 is LATEST.
     */
    private List<PublishOptions> options = Arrays.asList(PublishOptions.values());

    /**
     * Row 0 is highlighted from the start, but mSelectedPublishOption stays null until
     * initialSelection or a tap sets it.
     */
    private Integer mPositionToHighLight = 0;

    private int mSelectedBackGroundId;

    public PublishDateAdapter(int backgroundResId){
        this.mSelectedBackGroundId = backgroundResId;
    }

    @Override
    public PublishDateViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.publish_date_item, viewGroup, false);
        return new PublishDateViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final PublishDateViewHolder publishDateViewHolder, final int position) {
        final PublishOptions option = options.get(position);
        Resources res = publishDateViewHolder.itemView.getContext().getResources();
        publishDateViewHolder.categoryName.setText(res.getString(option.getmRecourseId()));
        publishDateViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectionOnCategory(position, option);
            }
        });
        if(position == mPositionToHighLight){
            publishDateViewHolder.container.setBackgroundResource(mSelectedBackGroundId);
        }else{
            // Rows other than the highlighted one get no background at all rather than a second
            // drawable.
            publishDateViewHolder.container.setBackground(null);
        }
    }

    public void initialSelection(){
        // Selects the first option, which matches the default highlight and fills in the
        // selection.
        PublishOptions options = this.options.get(0);
        setSelectionOnCategory(0, options);
    }

    public PublishOptions getSelection(){
        return mSelectedPublishOption;
    }

    private void setSelectionOnCategory(int newSelectedPosition, PublishOptions options){
        int previousPosition = mPositionToHighLight;
        mPositionToHighLight = newSelectedPosition;
        // Both the new and the old rows are rebound so the old one loses its highlight. For
        // example, moving from 0 to 2 rebinds rows 2 and 0, while tapping the already highlighted
        // row just rebinds it twice.
        notifyItemChanged(mPositionToHighLight);
        notifyItemChanged(previousPosition);
        mSelectedPublishOption = options;
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    public class PublishDateViewHolder extends RecyclerView.ViewHolder {
        private TextView categoryName;
        private ViewGroup container;

        public PublishDateViewHolder(View itemView) {
            super(itemView);
            categoryName = itemView.findViewById(R.id.filter_category_name);
            container = itemView.findViewById(R.id.item_container);

        }
    }
}
