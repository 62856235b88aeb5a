/*
 * Binds a list of AjaxTeam entries into RecyclerView rows that all use one layout, with three
 * title and info pairs chosen by a view type fixed at construction. onCreateViewHolder inflates
 * the row, and the holder caches its child views and installs a click listener that reports the
 * tapped row's entry through AjaxTeamOnClick, together with the fragment, the avatar view and the
 * row view. onBindViewHolder loads the avatar through Glide or falls back to a default drawable,
 * then fills the name and the three label and value pairs. The list is kept by reference, so its
 * current size and order drive both getItemCount and the click lookup.
 */
package io.ajax.nta.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import de.hdodenhof.circleimageview.CircleImageView;

import io.ajax.nta.App;
import io.ajax.nta.R;
import io.ajax.nta.modals.AjaxTeamModel.AjaxTeam;
import io.ajax.nta.utils.CommonActions;

import java.util.List;

public class AjaxTeamAdapter extends RecyclerView.Adapter<AjaxTeamAdapter.AjaxTeamViewHolder> {

    /**
     * Values accepted for viewType; each selects which labels and AjaxTeam fields fill the three
     * rows in onBindViewHolder.
     */
    public static final int ESPORT = 1;
    public static final int LEGENDS = 2;
    public static final int INFLUENCERS = 3;
    private List<AjaxTeam> listAjaxTeam;
    private AjaxTeamOnClick ajaxTeamOnClick;
    private Fragment fragment;
    /**
     * Default of 1 (ESPORT) is always replaced by the constructor argument.
     */
    private int mViewType=1;
    /**
     * Reassigned from the avatar view on every bind, so string lookups use the context of the row
     * being bound.
     */
    private Context context;

    public AjaxTeamAdapter(Context context,List<AjaxTeam> listAjaxTeam, AjaxTeamOnClick ajaxTeamOnClick, Fragment fragment, int viewType) {
        this.listAjaxTeam = listAjaxTeam;
        this.ajaxTeamOnClick = ajaxTeamOnClick;
        this.fragment = fragment;
        this.context=context;
        this.mViewType =viewType;
    }


    @Override
    public AjaxTeamViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ajax_team, viewGroup, false);
        return new AjaxTeamViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final AjaxTeamViewHolder holder, int i) {


        final AjaxTeam ajaxTeam = listAjaxTeam.get(i);

        // Both listener callbacks hide the progress bar, and returning false lets Glide go on with
        // its own handling of the result or the failure.
        if (ajaxTeam.getAvatarUrl() != null && !ajaxTeam.getAvatarUrl().isEmpty())
            Glide.with(App.self()).load(CommonActions.convertLinkImage(ajaxTeam.getAvatarUrl())).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                    holder.progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                    holder.progressBar.setVisibility(View.GONE);
                    return false;
                }
            }).into(holder.imgAvatar);
        else {
            // Clearing cancels any load still pending on a recycled holder, so an earlier request
            // cannot later replace the default avatar.
            Glide.with(App.self()).clear(holder.imgAvatar);
            holder.imgAvatar.setImageResource(R.drawable.default_avatar);
        }

        holder.txtName.setText(ajaxTeam.getNickName());

        context = holder.imgAvatar.getContext();
        // A viewType other than 1, 2 or 3 matches no case, so the titles and info keep whatever
        // the recycled holder showed last.
        switch (mViewType) {
            case ESPORT:
                holder.txtFirstTitle.setText(context.getString(R.string.label_name));
                holder.txtSecondTitle.setText(context.getString(R.string.label_role));
                holder.txtThirdTitle.setText(context.getString(R.string.label_date_joined));

                holder.txtFirstInfo.setText(ajaxTeam.getName());
                holder.txtSecondInfo.setText(ajaxTeam.getRole());
                holder.txtThirdInfo.setText(ajaxTeam.getJoined());
                break;
            case LEGENDS:
                holder.txtFirstTitle.setText(context.getString(R.string.label_date_of_birth));
                holder.txtSecondTitle.setText(context.getString(R.string.label_role));
                holder.txtThirdTitle.setText(context.getString(R.string.label_date_joined));

                holder.txtFirstInfo.setText(ajaxTeam.getDob());
                holder.txtSecondInfo.setText(ajaxTeam.getRole());
                holder.txtThirdInfo.setText(ajaxTeam.getJoined());
                break;
            case INFLUENCERS:
                holder.txtFirstTitle.setText(context.getString(R.string.label_date_of_birth));
                holder.txtSecondTitle.setText(context.getString(R.string.label_foot));
                holder.txtThirdTitle.setText(context.getString(R.string.label_date_joined));

                holder.txtFirstInfo.setText(ajaxTeam.getDob());
                holder.txtSecondInfo.setText(ajaxTeam.getFoot());
                holder.txtThirdInfo.setText(ajaxTeam.getJoined());
                break;
        }

    }

    @Override
    public int getItemCount() {
        return listAjaxTeam.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, so all holders are interchangeable and
        // onCreateViewHolder needs no branching.
        return mViewType;
    }

    public class AjaxTeamViewHolder extends RecyclerView.ViewHolder {
        CircleImageView imgAvatar;
        TextView txtName, txtFirstTitle, txtSecondTitle, txtThirdTitle, txtFirstInfo, txtSecondInfo, txtThirdInfo;
        View thirdSection;
        ProgressBar progressBar;

        public AjaxTeamViewHolder(@NonNull final View itemView) {
            super(itemView);
            imgAvatar = itemView.findViewById(R.id.img_avatar);
            txtName = itemView.findViewById(R.id.txt_name);
            txtFirstInfo = itemView.findViewById(R.id.txt_first_info);
            txtSecondInfo = itemView.findViewById(R.id.txt_second_info);
            txtThirdInfo = itemView.findViewById(R.id.txt_third_info);
            txtFirstTitle = itemView.findViewById(R.id.firstTitle);
            txtSecondTitle = itemView.findViewById(R.id.secondTitle);
            txtThirdTitle = itemView.findViewById(R.id.thirdTitle);
            thirdSection = itemView.findViewById(R.id.thirdSection);
            progressBar = itemView.findViewById(R.id.progressBar);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION is returned while the row is being removed or a layout is
                    // pending; the click is dropped rather than indexing the list with -1.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    ajaxTeamOnClick.itemClick(listAjaxTeam.get(position), fragment, imgAvatar, itemView);
                }
            });

        }
    }


    /**
     * Callback receiving the tapped entry plus the fragment and views passed in at construction or
     * taken from the row.
     */
    public interface AjaxTeamOnClick {
        void itemClick(AjaxTeam ajaxTeam, Fragment fragment, View img, View row);
    }
}
