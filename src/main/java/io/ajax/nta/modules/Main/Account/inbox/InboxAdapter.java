/*
 * Binds the inbox list to a RecyclerView and picks one of four row layouts from each item's
 * typeView. Types 0 and 1 are message rows filled through NewsViewHolder; type 2 and any other
 * value are fixed rows that carry no data. The adapter keeps the list reference it is given, so
 * the owner edits that list and then calls notifyDataSetChanged. A tap on a message row goes to
 * one of two listeners, chosen by whether the row's type is 0 or 1, and the listener gets the
 * row's adapter position.
 */
package io.ajax.nta.modules.Main.Account.inbox;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.ajax.nta.R;
import io.ajax.nta.modals.UserModel.InboxNews;
import io.ajax.nta.utils.ConvertDateTime;

import java.util.ArrayList;

public class InboxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Shared with the caller, not copied, so binding and click handling always read the owner's
     * current contents.
     */
    private ArrayList<InboxNews> newsList;
    /**
     * Receives taps on type 0 rows; beforeItemListener receives taps on type 1 rows.
     */
    private ListItemClickListener newItemListener;
    private ListItemClickListener beforeItemListener;

    private static final String INCOMMING_PATTERN_OLD = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    /**
     * Timestamps are parsed with this millisecond pattern first, then with INCOMMING_PATTERN_OLD
     * if that fails.
     */
    private static final String INCOMMING_PATTERN_NEW = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String PATTERN_TO_SHOW = "yyyy-MM-dd HH:mm";

    public InboxAdapter(ArrayList<InboxNews> list, ListItemClickListener newItemListener, ListItemClickListener beforeItemListener) {
        this.newsList = list;
        this.newItemListener = newItemListener;
        this.beforeItemListener = beforeItemListener;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                return null;
            }

            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is the item's typeView. Type 2, and any value other than 0, 1 or 2, gets
        // an EmptyViewHolder because those rows show only their layout's fixed content.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_news_new, parent, false);
            return new NewsViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_news_before, parent, false);
            return new NewsViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_news_empty, parent, false);
            return new EmptyViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_news_text, parent, false);
            return new EmptyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only message rows have fields to fill; spacer and heading rows are left as inflated.
        if (getItemViewType(position) == 0 || getItemViewType(position) == 1) {
            ((NewsViewHolder) viewHolder).setNewsDetails(newsList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes straight from the data, so whoever sets typeView on an item decides which
        // layout its row uses.
        return newsList.get(position).getTypeView();
    }

    /**
     * Receives the adapter position of the tapped row, which the owner uses as an index into its
     * own list.
     */
    public interface ListItemClickListener {
        void onListItemClick(int clickItemIndex);
    }


    class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mTitle, mContent, mTime;
        ConstraintLayout mRelative;
        ImageView card;

        public NewsViewHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.title_news_item);
            mContent = itemView.findViewById(R.id.content_news_item);
            mTime = itemView.findViewById(R.id.time_news_item);
            mRelative = itemView.findViewById(R.id.item_news_relative_view);
            card = itemView.findViewById(R.id.card_image_view);

            ShapeDrawable drawable = new ShapeDrawable();
            Paint paint = drawable.getPaint();
            paint.setColor(Color.GRAY);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5);

            // Clicks are taken on the container view, so a tap anywhere in the row reaches
            // onClick.
            mRelative.setOnClickListener(this);
        }

        private void setNewsDetails(InboxNews current) {
            mContent.setText(current.getContent());
            // Shown as day.month.year hour:minute, with the fallbacks that convertDate applies.
            mTime.setText(convertDate(current.getCreateDateTime(), INCOMMING_PATTERN_NEW));
            mTitle.setText(current.getTitle());

            // With an image, the content text gets a 40 pixel start margin and the card is shown.
            // Without one, the margin goes back to 0 and the card is hidden; this reset is needed
            // because holders are reused for other items.
            if (current.getImageUrl() != null) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mContent.getLayoutParams();
                params.setMargins(40, 0, 0, 0);
                mContent.setLayoutParams(params);
                card.setVisibility(View.VISIBLE);
                // The item's image path is appended to a fixed base address before Glide loads it
                // into the card.
                Glide.with(card.getContext()).load("https://media-api.example" + current.getImageUrl()).into(card);
            } else {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mContent.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                mContent.setLayoutParams(params);
                card.setVisibility(View.GONE);
            }
        }


        // falls back to the pattern without milliseconds once, then shows the raw value
        private String convertDate(String date, String incomingPattern) {
            try {
                // Any exception thrown here triggers the fallback, not only a parse error; the
                // INCOMMING_PATTERN_OLD check below is what ends the recursion after the second
                // attempt.
                return ConvertDateTime.fromTo(date, incomingPattern, "dd.MM.yyyy HH:mm");
            } catch (Exception e) {
                if (INCOMMING_PATTERN_OLD.equals(incomingPattern)) {
                    return date;
                }
                return convertDate(date, INCOMMING_PATTERN_OLD);
            }
        }

        @Override
        public void onClick(View v) {
            // The position is NO_POSITION while the adapter has pending changes or after the row
            // was removed; indexing the list with it would fail.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // checks if it is a new news
            if (newsList.get(getAdapterPosition()).getTypeView() == 0) {
                newItemListener.onListItemClick(getAdapterPosition());
            }
            // checks if it a item of old news
            else if (newsList.get(getAdapterPosition()).getTypeView() == 1) {
                // Spacer and heading rows match neither check, so taps on them do nothing.
                beforeItemListener.onListItemClick(getAdapterPosition());
            }
        }
    }

    /**
     * Holds spacer and heading rows, which bind no data.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

}
