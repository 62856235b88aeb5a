/*
 * Shows tutorial video cards with their price, lock state, creator tag and thumbnail, and forwards
 * play and share taps to a TutorialOnClick. setData drops tutorials without a video URL and
 * appends the rest, and clearData empties the list. Binding decides between a coin price and a
 * share icon, and between a play and a lock icon, from the tutorial's flags. A share tap calls the
 * callback and also opens the system share chooser from the Context given to the constructor.
 */
package io.ajax.nta.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.ajax.nta.App;
import io.ajax.nta.R;
import io.ajax.nta.modals.TutorialModel.Tutorial;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TutorialAdapter extends RecyclerView.Adapter<TutorialAdapter.TutorialViewHolder> {

    private List<Tutorial> listTutorial = new ArrayList<>();
    private TutorialOnClick tutorialOnClick;
    /**
     * Passed back with each play callback; the adapter itself does nothing else with it.
     */
    private Fragment fragment;
    /**
     * Used only to start the share chooser.
     */
    private Context context;

    public interface TutorialOnClick {
        void clickShare(Tutorial tutorial);

        void clickPurcharse(Tutorial tutorial);

        void clickPlayVideo(Tutorial tutorial, Fragment fragment);
    }

    public TutorialAdapter(Context context, TutorialOnClick tutorialOnClick, Fragment fragment) {
        this.tutorialOnClick = tutorialOnClick;
        this.fragment = fragment;
        this.context = context;
    }

    public List<Tutorial> getData() {
        return listTutorial;
    }

    /**
     * A null or empty argument changes nothing, so it cannot be used to clear; use clearData. The
     * new items are appended, not swapped in.
     */
    public void setData(List<Tutorial> adds) {
        if (adds == null || adds.isEmpty()) {
            return;
        }
        // Removal goes through the iterator, so the caller's list itself loses every tutorial
        // whose video URL is null or empty. Example: three tutorials with one missing URL leave
        // two in the caller's list and two more rows here.
        Iterator<Tutorial> iterator = adds.iterator();
        while (iterator.hasNext()) {
            if (TextUtils.isEmpty(iterator.next().getVideoUrl())) {
                iterator.remove();
            }
        }
        listTutorial.addAll(adds);
        notifyDataSetChanged();
    }

    public void clearData() {
        listTutorial.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TutorialViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_home, parent, false);
        return new TutorialViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TutorialViewHolder holder, final int position) {
        final Tutorial tutorial = listTutorial.get(position);
        // The state label is hidden on every bind.
        holder.tvState.setVisibility(View.INVISIBLE);
        // A price of 0 counts as free: no coin tag, and sharing is offered. Any other price shows
        // the coin count and hides sharing.
        if (tutorial.getChargeCoin() == 0) {
            holder.layoutPay.setVisibility(View.INVISIBLE);
            holder.imgShare.setVisibility(View.VISIBLE);
        } else {
            holder.layoutPay.setVisibility(View.VISIBLE);
            holder.tvCoinNb.setText(String.valueOf(tutorial.getChargeCoin()));
            holder.imgShare.setVisibility(View.INVISIBLE);
        }
        // The checks run in order: upcoming, then no video URL, then unlocked. Only an unlocked
        // tutorial with a URL that is not upcoming gets the play icon.
        if (tutorial.isUpcomming()) {
            holder.imgPlay.setImageResource(R.drawable.ic_lock);
        } else if (tutorial.getVideoUrl() == null || tutorial.getVideoUrl().length() == 0) {
            holder.imgPlay.setImageResource(R.drawable.ic_lock);
        } else if (tutorial.getUnlock()) {
            holder.imgPlay.setImageResource(R.drawable.ic_play);
            // An unlocked paid tutorial also hides the coin tag that the price check above had
            // shown.
            holder.layoutPay.setVisibility(View.INVISIBLE);
        } else {
            holder.imgPlay.setImageResource(R.drawable.ic_lock);
        }

        holder.tvTitle.setText(tutorial.getTitle());
        // Both branches set visibility, so a recycled card never keeps the last tutorial's creator
        // tag.
        if (tutorial.getIsByAjax()) {
            holder.tvCreater.setVisibility(View.VISIBLE);
        } else {
            holder.tvCreater.setVisibility(View.INVISIBLE);
        }
        Glide.with(App.self())
                .load(tutorial.getThumbnail())
                .into(holder.imgThumbnail);
    }

    @Override
    public int getItemCount() {
        return listTutorial.size();
    }

    /**
     * The holder listens on the video wrapper and the share icon, and looks the tutorial up by its
     * current adapter position when tapped.
     */
    public class TutorialViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvState;
        private TextView tvTitle;
        private TextView tvCreater;
        private LinearLayout layoutPay;
        private TextView tvCoinNb;
        private ImageView imgPlay;
        private ImageView imgThumbnail;
        private ImageView imgShare;
        private RelativeLayout playVideo;

        public TutorialViewHolder(View itemView) {
            super(itemView);
            tvState = itemView.findViewById(R.id.tv_state);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvCreater = itemView.findViewById(R.id.tv_creater);
            layoutPay = itemView.findViewById(R.id.layout_pay);
            tvCoinNb = itemView.findViewById(R.id.tv_coin_number);
            imgPlay = itemView.findViewById(R.id.img_play);
            imgThumbnail = itemView.findViewById(R.id.img_thumbnail);
            imgShare = itemView.findViewById(R.id.img_share);
            playVideo = itemView.findViewById(R.id.wrapper_video);
            playVideo.setOnClickListener(this);
            imgShare.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap while the row has no position, such as during removal, is ignored so the list
            // index below is valid.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            switch (v.getId()) {
                case R.id.wrapper_video:
                    tutorialOnClick.clickPlayVideo(listTutorial.get(getAdapterPosition()), fragment);
                    break;
                case R.id.img_share:
                    // The callback runs first; the share chooser is then opened here whatever the
                    // callback did.
                    tutorialOnClick.clickShare(listTutorial.get(getAdapterPosition()));
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = listTutorial.get(getAdapterPosition()).getVideoUrl();
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    // The chooser wraps the intent so the user picks the target app. It is started
                    // from the constructor's Context, which must be able to start activities.
                    context.startActivities(new Intent[]{Intent.createChooser(sharingIntent, "")});
                    break;
            }
        }
    }
}
