/*
 * Binds news items to rows that show an image loaded with Glide, a title, a reformatted creation
 * date and, in one work mode, a favorite star. The adapter reads the caller's list directly, so
 * the caller adds or clears items and then notifies the adapter. Taps on a row or on its image go
 * to the NewsDTOOnClick callback along with the item, the owning fragment and the views needed for
 * a transition.
 */
package io.ajax.nta.modules.Main.CenterMenu.NewsMenu.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.ajax.nta.App;
import io.ajax.nta.R;
import io.ajax.nta.modals.AjaxNewsModel.NewsDTO;
import io.ajax.nta.utils.ConvertDateTime;

import java.util.List;

public class AjaxNewAdapter extends RecyclerView.Adapter<AjaxNewAdapter.AjaxNewViewHolder> {
    private Context context;
    /**
     * This is the same list object the caller passed in; the adapter never copies it.
     */
    private List<NewsDTO> listNewsDTO;
    private NewsDTOOnClick newsDTOOnClick;
    private WorkMode mWorkMode;
    private Fragment fragment;

    /**
     * Selects whether favorite stars can appear; in WITHOUT_FAVOURITES mode the star is always
     * hidden.
     */
    public enum WorkMode {
        WITH_FAVOIRITES,
        WITHOUT_FAVOURITES;
    }


    public interface NewsDTOOnClick {
        void itemClick(NewsDTO newsDTO, Fragment fragment, View containerImage, View itemView);
    }

    public AjaxNewAdapter(Context context, List<NewsDTO> listNewsDTO, NewsDTOOnClick newsDTOOnClick, Fragment fragment, WorkMode workMode) {
        this.context = context;
        this.listNewsDTO = listNewsDTO;
        this.newsDTOOnClick = newsDTOOnClick;
        this.fragment = fragment;
        this.mWorkMode = workMode;
    }

    @Override
    public AjaxNewAdapter.AjaxNewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false);
        return new AjaxNewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AjaxNewAdapter.AjaxNewViewHolder holder, int position) {
        NewsDTO newsDTO = listNewsDTO.get(position);
        Glide.with(App.self()).load(newsDTO.getImgUrl()).into(holder.imgUrl);
        holder.txtTitle.setText(newsDTO.getTitle());
        // The star shows only when both conditions hold. The else branch hides it, which also
        // clears a star left behind on a recycled row.
        if(mWorkMode == WorkMode.WITH_FAVOIRITES && newsDTO.isFavorite()){
            holder.starIcon.setVisibility(View.VISIBLE);
            holder.starIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_filled));
        } else {
            holder.starIcon.setVisibility(View.GONE);
        }
        // Converts a timestamp in the yyyy-MM-dd'T'HH:mm:ss'Z' form into day, full month name and
        // year.
        holder.txtNewsDate.setText(ConvertDateTime.fromTo(newsDTO.getCreateDate(), "yyyy-MM-dd'T'HH:mm:ss'Z'", "dd MMMM yyyy"));
    }

    @Override
    public int getItemCount() {
        return listNewsDTO.size();
    }

    public class AjaxNewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imgUrl;
        private TextView txtTitle;
        private TextView txtNewsDate;
        private ImageView starIcon;
        private View imageContainer;

        public AjaxNewViewHolder(final View itemView) {
            super(itemView);
            imgUrl = itemView.findViewById(R.id.img_url);
            txtTitle = itemView.findViewById(R.id.txt_new_title);
            txtNewsDate = itemView.findViewById(R.id.txt_news_date);
            starIcon = itemView.findViewById(R.id.favourite_star);
            imageContainer = itemView.findViewById(R.id.imageContainer);
            // The image uses the holder's own onClick below, while the row uses an anonymous
            // listener; both send the same item to the callback.
            imgUrl.setOnClickListener(this);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is looked up at tap time, and NO_POSITION is ignored, so a tap
                    // during an update or after removal does nothing instead of reading a wrong
                    // index.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    NewsDTO dto = listNewsDTO.get(getAdapterPosition());
                    newsDTOOnClick.itemClick(dto, fragment, imageContainer, itemView);
                }
            });
        }

        @Override
        public void onClick(View view) {
            // The id check limits this listener to the image view it was attached to.
            if (view.getId() == R.id.img_url && getAdapterPosition() != RecyclerView.NO_POSITION) {
                NewsDTO dto = listNewsDTO.get(getAdapterPosition());
                newsDTOOnClick.itemClick(dto, fragment, imageContainer, itemView);
            }
        }
    }
}
