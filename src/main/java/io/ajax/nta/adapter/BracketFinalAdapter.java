/*
 * Renders each TourMatchDTO as a bracket row showing two players, node A and node B, and the
 * match's result node. For each side it shows a flag emoji and an ISO code, falling back to "AQ"
 * when the node has no country, shows "BYE" when the node is flagged as a bye, and shows a default
 * avatar when no image URL is set. The result node decides the winner caption, the winner name,
 * which side's winner marker is visible, and whether scores or dashes appear. getFlagIcon turns a
 * country code into emoji text through CommonActions.localeToEmoji.
 */
package io.ajax.nta.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import io.ajax.nta.App;
import io.ajax.nta.R;
import io.ajax.nta.modals.TournamentModel.TourMatchDTO;
import io.ajax.nta.utils.CommonActions;

import java.util.List;
import java.util.Locale;

public class BracketFinalAdapter extends RecyclerView.Adapter<BracketFinalAdapter.BracketViewHolder> {
    private List<TourMatchDTO> listMatch;

    public BracketFinalAdapter(List<TourMatchDTO> listMatch) {
        this.listMatch = listMatch;
    }

    @NonNull
    @Override
    public BracketViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.brackets_finale_item, viewGroup, false);
        return new BracketViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BracketViewHolder holder, int i) {

        TourMatchDTO tourMatchDTO = listMatch.get(i);
        // A node without a country still gets a flag: "AQ" is substituted, and the same fallback
        // is used for the country label further down.
        if (tourMatchDTO.getNodeA().getUserExtraCountry() != null)
            holder.imgFlagPlayerA.setText(getFlagIcon(tourMatchDTO.getNodeA().getUserExtraCountry().getIsoCode()));
        else
            holder.imgFlagPlayerA.setText(getFlagIcon("AQ"));
        if (tourMatchDTO.getNodeB().getUserExtraCountry() != null)
            holder.imgFlagPlayerB.setText(getFlagIcon(tourMatchDTO.getNodeB().getUserExtraCountry().getIsoCode()));
            else
            holder.imgFlagPlayerB.setText(getFlagIcon("AQ"));

            // A bye node shows the fixed text "BYE" instead of a nickname; each side is checked on
            // its own.
            if (tourMatchDTO.getNodeA().isNodeIsByte()){
            holder.namePlayerA.setText("BYE");
        } else {
            holder.namePlayerA.setText(tourMatchDTO.getNodeA().getUserExtraNickName());
        } if (tourMatchDTO.getNodeB().isNodeIsByte()){
            holder.namePlayerB.setText("BYE");
        } else {
            holder.namePlayerB.setText(tourMatchDTO.getNodeB().getUserExtraNickName());
        }

        // image user
        if (tourMatchDTO.getNodeA().getUserExtraImageUrl() == null) {
            Glide.with(App.self()).load(R.drawable.default_avatar).into(holder.circleImageViewPlayerA);
        } else {
            Glide.with(App.self()).load(CommonActions.convertLinkImage(tourMatchDTO.getNodeA().getUserExtraImageUrl())).into(holder.circleImageViewPlayerA);
        }
        if (tourMatchDTO.getNodeB().getUserExtraImageUrl() == null) {
            Glide.with(App.self()).load(R.drawable.default_avatar).into(holder.circleImageViewPlayerB);
        } else {
            Glide.with(App.self()).load(CommonActions.convertLinkImage(tourMatchDTO.getNodeB().getUserExtraImageUrl())).into(holder.circleImageViewPlayerB);
        }
        if (tourMatchDTO.getNodeA().getUserExtraCountry() != null)
            holder.countryPlayerA.setText(tourMatchDTO.getNodeA().getUserExtraCountry().getIsoCode());
        else holder.countryPlayerA.setText("AQ");
        if (tourMatchDTO.getNodeB().getUserExtraCountry() != null)
            holder.countryPlayerB.setText(tourMatchDTO.getNodeB().getUserExtraCountry().getIsoCode());
        else holder.countryPlayerB.setText("AQ");

        // Bottom Result
        holder.winnerTextView.setText(tourMatchDTO.getNodeResult().getNodeIsByte()?R.string.there_is_no_winner:R.string.winner_is);
        // When the result node is a bye the winner name is blank and the caption switches to the
        // no-winner string.
        holder.winner.setText(tourMatchDTO.getNodeResult().getNodeIsByte()?"":tourMatchDTO.getNodeResult().getUserExtraNickName());
        // A marker shows only when the result id equals that side's id and is nonzero, so an unset
        // result id of 0 never marks a side with id 0. Example: result 42, A 42, B 17 makes A's
        // marker visible and B's invisible.
        holder.imgPlayerAWinner.setVisibility(tourMatchDTO.getNodeResult().getUserExtraId() == tourMatchDTO.getNodeA().getUserExtraId()&&tourMatchDTO.getNodeResult().getUserExtraId()!=0 ? View.VISIBLE:View.INVISIBLE);
        holder.imgPlayerBWinner.setVisibility(tourMatchDTO.getNodeResult().getUserExtraId() == tourMatchDTO.getNodeB().getUserExtraId()&&tourMatchDTO.getNodeResult().getUserExtraId()!=0 ? View.VISIBLE:View.INVISIBLE);
        // The caption stays hidden until the match has a finish time, though its text is already
        // set above.
        holder.winnerTextView.setVisibility(tourMatchDTO.getFinishDateTime()==null? View.INVISIBLE:View.VISIBLE);
             // Equal scores show "-" on both sides, so 0 and 0 and also 2 and 2 display as dashes,
             // while 3 and 1 display as numbers.
             if (tourMatchDTO.getNodeResult().getScoreA()!=tourMatchDTO.getNodeResult().getScoreB()){
                 holder.scoreA.setText(String.valueOf(tourMatchDTO.getNodeResult().getScoreA()));
                 holder.scoreB.setText(String.valueOf(tourMatchDTO.getNodeResult().getScoreB()));
               }else{
                 holder.scoreA.setText("-");
                 holder.scoreB.setText("-");
             }


    }
    /**
     * An empty or null code returns "" with no flag; otherwise a Locale with an empty language and
     * the given country is passed to localeToEmoji, and the result is turned into a String by
     * concatenation.
     */
    private String getFlagIcon(String countryCode)
    {
        if (TextUtils.isEmpty(countryCode))
            return "";

        return ""+ CommonActions.localeToEmoji(new Locale("", countryCode));
    }

    @Override
    public int getItemCount() {
        // One row per match, with no header or footer rows.
        return listMatch.size();
    }

    /**
     * Caches the row's views once so binds only set text, images and visibility.
     */
    class BracketViewHolder extends RecyclerView.ViewHolder {

        CircleImageView circleImageViewPlayerA, circleImageViewPlayerB;
        View imgPlayerAWinner, imgPlayerBWinner;
        TextView namePlayerA, namePlayerB, scoreA, scoreB, countryPlayerA, countryPlayerB, winner, winnerTextView;
        TextView imgFlagPlayerA, imgFlagPlayerB;

        BracketViewHolder(@NonNull View itemView) {
            super(itemView);
            circleImageViewPlayerA = itemView.findViewById(R.id.imgPlayerA);
            circleImageViewPlayerB = itemView.findViewById(R.id.imgPlayerB);
            imgFlagPlayerA = itemView.findViewById(R.id.imgFlagPlayerA);
            imgFlagPlayerB = itemView.findViewById(R.id.imgFlagPlayerB);
            namePlayerA = itemView.findViewById(R.id.namePlayerA);
            namePlayerB = itemView.findViewById(R.id.namePlayerB);
            countryPlayerA = itemView.findViewById(R.id.countryPlayerA);
            countryPlayerB = itemView.findViewById(R.id.countryPlayerB);
            winner = itemView.findViewById(R.id.winner);
            winnerTextView = itemView.findViewById(R.id.winnerTextView);
            imgPlayerAWinner = itemView.findViewById(R.id.imgPlayerAWinner);
            imgPlayerBWinner = itemView.findViewById(R.id.imgPlayerBWinner);
            scoreA = itemView.findViewById(R.id.scoreA);
            scoreB = itemView.findViewById(R.id.scoreB);

        }

    }

}
