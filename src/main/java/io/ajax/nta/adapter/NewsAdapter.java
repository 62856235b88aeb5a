/*
 * Shows inbox news in an HFRecyclerView, choosing layouts from the newOrBefore string given at
 * construction. Item rows get a title, content and a short creation time; header rows are inflated
 * from one of two layouts and get no data. A tap on a row's inner view reports its adapter
 * position through ListItemClickListener.
 */
package io.ajax.nta.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mikhaellopez.hfrecyclerview.HFRecyclerView;

import io.ajax.nta.R;
import io.ajax.nta.modals.UserModel.InboxNews;
import io.ajax.nta.utils.ConvertDateTime;

import java.util.ArrayList;
import java.util.Date;

public class NewsAdapter extends HFRecyclerView<InboxNews> {
    private ArrayList<InboxNews> listNews = new ArrayList<>(0);
    private ListItemClickListener listener;
    private String newOrBefore;

    public NewsAdapter(ArrayList<InboxNews> data, String newOrBefore, ListItemClickListener listener){
        // The two flags go to HFRecyclerView; getFooterView below returns null, so no footer
        // layout is built here.
        super(true, false);
        this.listNews = data;
        this.listener = listener;
        this.newOrBefore = newOrBefore;
    }
    public interface ListItemClickListener {
        void onListItemClick(int clickedItemIndex);
    }
    @Override
    protected RecyclerView.ViewHolder getItemView(LayoutInflater inflater, ViewGroup parent) {
        //item view
        if(newOrBefore.equalsIgnoreCase("new")) {
            return new ItemViewHolder(inflater.inflate(R.layout.items_news_new, parent, false));

        }else{
            return new ItemViewHolder(inflater.inflate(R.layout.items_news_before, parent, false));
        }
    }

    @Override
    protected RecyclerView.ViewHolder getHeaderView(LayoutInflater inflater, ViewGroup parent) {
        //header view
        if(newOrBefore.equalsIgnoreCase("before")) {
            return new HeaderViewHolder(inflater.inflate(R.layout.item_news_header_before, parent, false));
        }else{
            return new HeaderViewHolder(inflater.inflate(R.layout.item_news_header_new, parent, false));
        }

    }

    @Override
    protected RecyclerView.ViewHolder getFooterView(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder)holder;
            // bind fills the three views first. The lines after it set title and content again and
            // replace the raw createDateTime with a formatted time.
            itemHolder.bind(getItem(position));
            itemHolder.mContent.setText(listNews.get(position).getContent());
            itemHolder.mTitle.setText(listNews.get(position).getTitle());
            // Date.toString follows the pattern "EEE MMM dd HH:mm:ss zzz yyyy", so characters 4
            // through 15 are "MMM dd HH:mm": the month, the day and the time to the minute.
            Date dateTime = ConvertDateTime.conventCETTimeToCalendar(listNews.get(position).getCreateDateTime()).getTime();
            String momentTime = dateTime.toString();
            itemHolder.mTime.setText(momentTime.substring(4,16));


        } else if (holder instanceof HeaderViewHolder) {

        } else if (holder instanceof FooterViewHolder) {

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        int listCount = 0;
        if(listNews != null) {
            listCount = listNews.size();
        }
        return listCount;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View headerView) {
            super(headerView);

        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(View footerView) {
            super(footerView);

        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView mTitle;
        TextView mContent;
        TextView mTime;
        View mRelative;
        ItemViewHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.title_news_item);
            mContent = itemView.findViewById(R.id.content_news_item);
            mTime = itemView.findViewById(R.id.time_news_item);
            mRelative = itemView.findViewById(R.id.item_news_relative_view);
            ShapeDrawable mDrawable = new ShapeDrawable();
            Paint paint = mDrawable.getPaint();
            paint.setColor(Color.GRAY);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5);

            // Only the inner view item_news_relative_view takes clicks, not the whole row.
            mRelative.setOnClickListener(this);
        }
        void bind(InboxNews position) {
            mContent.setText(position.getContent());
            mTime.setText(position.getCreateDateTime());
            mTitle.setText(position.getTitle());

        }
        @Override
        public void onClick(View v) {
            // A holder being removed reports NO_POSITION, and its click is dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            listener.onListItemClick(getAdapterPosition());
        }
    }
}
