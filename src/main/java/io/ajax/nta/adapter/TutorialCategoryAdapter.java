/*
 * Lists tutorial categories as image tiles, swaps the image for a selection overlay on selected
 * ones, and reports taps to one listener. The category list is the one handed to the constructor,
 * read directly at bind and click time. The adapter never changes selection itself, so the caller
 * flips each category's flag and notifies the adapter to redraw.
 */
package io.ajax.nta.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.ajax.nta.App;
import io.ajax.nta.R;
import io.ajax.nta.modals.TutorialModel.TutorialCategory;
import io.ajax.nta.utils.CommonActions;

import java.util.ArrayList;

public class TutorialCategoryAdapter extends RecyclerView.Adapter<TutorialCategoryAdapter.CategoryViewHolder> {

    /**
     * May be null; taps are then ignored.
     */
    private onItemClicklistener mListener;
    private ArrayList<TutorialCategory> listCateGories = new ArrayList<>();

    public interface onItemClicklistener {
        void onItemClick(TutorialCategory tutorialCategory, int pos);
    }

    /**
     * Replaces the listener given to the constructor.
     */
    public void setOnItemClickListener(onItemClicklistener listener) {
        mListener = listener;
    }

    /**
     * Keeps the caller's list reference, so edits the caller makes show after a notify call.
     */
    public TutorialCategoryAdapter(ArrayList<TutorialCategory> listCategories, onItemClicklistener listener) {
        this.listCateGories = listCategories;
        mListener = listener;
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        // Any exception while binding is only printed. The row can then keep parts of whatever it
        // showed before.
        try {
            // The image link goes through CommonActions.convertLinkImage before Glide loads it
            // into the tile background.
            Glide.with(App.self())
                    .load(CommonActions.convertLinkImage(listCateGories.get(position).getImgBackground()))
                    .into(holder.imgBgCategory);
            holder.tvCategoryName.setText(listCateGories.get(position).getName());
            // Selected hides the image but keeps its space and shows the overlay; unselected does
            // the opposite. Setting both views each time keeps recycled rows from showing an old
            // selection.
            if (listCateGories.get(position).isSelected()) {
                holder.imgBgCategory.setVisibility(View.INVISIBLE);
                holder.totalFilterSelected.setVisibility(View.VISIBLE);
            } else {
                holder.imgBgCategory.setVisibility(View.VISIBLE);
                holder.totalFilterSelected.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return listCateGories.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCategoryName;
        private ImageView imgBgCategory;
        private RelativeLayout totalFilterSelected;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            imgBgCategory = itemView.findViewById(R.id.bg_category);
            tvCategoryName = itemView.findViewById(R.id.tv_category_name);
            totalFilterSelected = itemView.findViewById(R.id.totalFilterSelected);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The position is read at tap time so inserts or moves since binding still
                        // map to the right category; NO_POSITION taps are dropped.
                        int pos = getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            mListener.onItemClick(listCateGories.get(pos), pos);
                        }
                    }
                }
            });
        }
    }
}
