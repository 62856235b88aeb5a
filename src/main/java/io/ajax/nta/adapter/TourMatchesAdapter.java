/*
 * Binds each tournament match to an item_matches row: two player sides (name or BYE, avatar,
 * country flag text), the score, a win/lose icon, and a background highlight when either side has
 * the user id stored under USER_ID in SharedPrefsUtil. The adapter keeps the list it was given by
 * reference, so addItems and clear change the caller's list. addItems refreshes every row, while
 * clear leaves the refresh to the caller. Each bound view is set in every branch, so a recycled
 * row keeps nothing from the match it showed before.
 */
package io.ajax.nta.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.ajax.nta.App;
import io.ajax.nta.R;
import io.ajax.nta.modals.TournamentModel.TourMatchDTO;
import io.ajax.nta.utils.CommonActions;
import io.ajax.nta.utils.SharedPrefsUtil;

import java.util.List;
import java.util.Locale;

public class TourMatchesAdapter extends RecyclerView.Adapter<TourMatchesAdapter.TourMatchesViewHolder> {

    /**
     * Backing list handed in by the constructor; addItems and clear do nothing when it is null.
     */
    private List<TourMatchDTO> listTourMatchDTO;

    public TourMatchesAdapter(List<TourMatchDTO> list) {
        this.listTourMatchDTO = list;
    }

    @Override
    public TourMatchesViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View viewHolder = inflater.inflate(R.layout.item_matches, parent, false);
        return new TourMatchesViewHolder(viewHolder);
    }

    @Override
    public void onBindViewHolder(TourMatchesViewHolder holder, int position) {
        final TourMatchDTO tourMatchDTO = listTourMatchDTO.get(position);
        // When the match code is empty, this text view is cleared.
        if (!TextUtils.isEmpty(tourMatchDTO.getMatchCode())) {
            holder.txtMatchCode.setText(tourMatchDTO.getMatchCode());
        } else {
            holder.txtMatchCode.setText("");
        }

        holder.txtNameRound.setText(tourMatchDTO.getMatchCode());
        // A 0 : 0 result is shown as "- : -"; any other pair is joined with " : ", so scoreA 3 and
        // scoreB 1 gives "3 : 1".
        if (tourMatchDTO.getNodeResult().getScoreA() == 0 && tourMatchDTO.getNodeResult().getScoreB() == 0) {
            holder.txtScore.setText("- : -");
        } else {
            String score = tourMatchDTO.getNodeResult().getScoreA() + " : " + tourMatchDTO.getNodeResult().getScoreB();
            holder.txtScore.setText(score);
        }
        // Only a strictly higher scoreA shows the cup, so the icon is read from side A's point of
        // view; equal scores (including 0 : 0) and a higher scoreB both show the lose icon.
        if (tourMatchDTO.getNodeResult().getScoreA() > tourMatchDTO.getNodeResult().getScoreB()) {
            holder.winStatus.setImageResource(R.drawable.ic_circle_cup);
        } else {
            holder.winStatus.setImageResource(R.drawable.ic_lose_game);
        }

        // A bye node shows the fixed text BYE in place of a nickname.
        if (tourMatchDTO.getNodeA().isNodeIsByte()) {
            holder.txtPlayerAName.setText("BYE");
        } else {
            holder.txtPlayerAName.setText(tourMatchDTO.getNodeA().getUserExtraNickName());
        }
        // Glide's clear cancels any load still aimed at this recycled ImageView, so a late image
        // from a previous row cannot replace the default avatar set on the next line.
        if (tourMatchDTO.getNodeA().getUserExtraImageUrl() == null) {
            Glide.with(App.self()).clear(holder.imgPlayerA);
            holder.imgPlayerA.setImageResource(R.drawable.default_avatar);
        } else {
            // A non-null URL passes through CommonActions.convertLinkImage before Glide loads it;
            // side B below follows the same steps.
            Glide.with(App.self()).load(CommonActions.convertLinkImage(tourMatchDTO.getNodeA().getUserExtraImageUrl())).into(holder.imgPlayerA);
        }
        if (tourMatchDTO.getNodeB().isNodeIsByte()) {
            holder.txtPlayerBName.setText("BYE");
        } else {
            holder.txtPlayerBName.setText(tourMatchDTO.getNodeB().getUserExtraNickName());
        }
        if (tourMatchDTO.getNodeB().getUserExtraImageUrl() == null) {
            Glide.with(App.self()).clear(holder.imgPlayerB);
            holder.imgPlayerB.setImageResource(R.drawable.default_avatar);
        } else {
            Glide.with(App.self()).load(CommonActions.convertLinkImage(tourMatchDTO.getNodeB().getUserExtraImageUrl())).into(holder.imgPlayerB);
        }

        // The flag text is cleared when no country is present.
        if (tourMatchDTO.getNodeA().getUserExtraCountry() != null) {
            holder.txtPlayerAFlag.setText(getAFlagIcon(tourMatchDTO.getNodeA().getUserExtraCountry().getIsoCode()));
        } else {
            holder.txtPlayerAFlag.setText("");
        }
        if (tourMatchDTO.getNodeB().getUserExtraCountry() != null) {
            holder.txtPlayerBFlag.setText(getBFlagIcon(tourMatchDTO.getNodeB().getUserExtraCountry().getIsoCode()));
        } else {
            holder.txtPlayerBFlag.setText("");
        }

        // The stored user id is compared with both sides' user ids, and a match on either side
        // selects the highlight drawable. Otherwise the background is set to null, so a recycled
        // row that was highlighted does not stay highlighted.
        int userId = SharedPrefsUtil.getInstance().get("USER_ID", Integer.class);
        boolean highlight = (tourMatchDTO.getNodeA() != null && tourMatchDTO.getNodeA().getUserExtraId() == userId)
                || (tourMatchDTO.getNodeB() != null && tourMatchDTO.getNodeB().getUserExtraId() == userId);
        if (highlight)
            holder.background.setBackgroundResource(R.drawable.match_highlight);
        else
            holder.background.setBackground(null);
    }

    /**
     * Builds side A's flag text: the result of CommonActions.localeToEmoji for a Locale with an
     * empty language and the code as its country, then a space, then the code. For "DE" this gives
     * "<emoji> DE". A null or empty code returns an empty string.
     */
    private String getAFlagIcon(String br) {
        if (TextUtils.isEmpty(br))
            return "";
        else {
            return CommonActions.localeToEmoji(new Locale("", br)) + " " + br;
        }
    }

    /**
     * Same as getAFlagIcon but in mirrored order for side B: code first, then a space, then the
     * emoji, so "DE" gives "DE <emoji>".
     */
    private String getBFlagIcon(String br) {
        if (TextUtils.isEmpty(br))
            return "";
        else {
            return br + " " + CommonActions.localeToEmoji(new Locale("", br));
        }
    }

    @Override
    public int getItemCount() {
        return listTourMatchDTO.size();
    }

    /**
     * Appends to the shared list and redraws every row with notifyDataSetChanged.
     */
    public void addItems(List<TourMatchDTO> list) {
        if (listTourMatchDTO != null) {
            listTourMatchDTO.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the list but sends no change notification, so a caller has to notify the adapter
     * itself for the view to match the new size of zero.
     */
    public void clear() {
        if (listTourMatchDTO != null) {
            listTourMatchDTO.clear();
        }
    }

    /**
     * Holds the child views of one inflated item_matches layout, so each bind reuses these lookups
     * instead of calling findViewById again.
     */
    class TourMatchesViewHolder extends RecyclerView.ViewHolder {
        TextView txtMatchCode;
        TextView txtNameRound;
        TextView txtPlayerAName;
        TextView txtPlayerBName;
        TextView txtScore;
        TextView txtPlayerAFlag;
        TextView txtPlayerBFlag;
        ImageView imgPlayerA;
        ImageView imgPlayerB;
        ImageView winStatus;
        View background;

        private TourMatchesViewHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.background);
            txtMatchCode = itemView.findViewById(R.id.tv_match_code);
            txtNameRound = itemView.findViewById(R.id.txt_name_round);
            txtPlayerAName = itemView.findViewById(R.id.txt_playerA_name);
            txtPlayerBName = itemView.findViewById(R.id.txt_playerB_name);
            txtPlayerAFlag = itemView.findViewById(R.id.txt_playerA_flag);
            txtPlayerBFlag = itemView.findViewById(R.id.txt_playerB_flag);
            txtScore = itemView.findViewById(R.id.txt_score);
            imgPlayerA = itemView.findViewById(R.id.img_playerA);
            imgPlayerB = itemView.findViewById(R.id.img_playerB);
            winStatus = itemView.findViewById(R.id.win_status_image_view);
        }
    }
}
