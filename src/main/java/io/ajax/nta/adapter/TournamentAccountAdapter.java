/*
 * Shows tournaments in item_tournament_account rows: cover image, name, the start date followed by
 * a 12-hour time, a cup icon, and one or two console icons. A tap anywhere on a row goes to the
 * TournamentAccountOnClick listener with the tournament and its adapter position. The list is held
 * by reference, and addAll swaps in a new list without notifying the RecyclerView, so the caller
 * has to notify the adapter afterwards.
 */
package io.ajax.nta.adapter;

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
import io.ajax.nta.modals.TournamentModel.Tournament;
import io.ajax.nta.utils.CommonActions;
import io.ajax.nta.utils.ConvertDateTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TournamentAccountAdapter extends RecyclerView.Adapter<TournamentAccountAdapter.TournamentViewHolder> {

    /**
     * The empty list created here is replaced by the constructor's argument.
     */
    private List<Tournament> listTournament = new ArrayList<>();
    private TournamentAccountOnClick tournamentOnClick;

    public TournamentAccountAdapter(List<Tournament> list, TournamentAccountOnClick listener) {
        this.listTournament = list;
        tournamentOnClick = listener;
    }

    @Override
    public TournamentViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View viewHolder = inflater.inflate(R.layout.item_tournament_account, parent, false);
        return new TournamentViewHolder(viewHolder);
    }

    @Override
    public void onBindViewHolder(TournamentViewHolder holder, int position) {
        final Tournament tournaments = listTournament.get(position);
        Glide.with(App.self()).load(CommonActions.convertLinkImage(tournaments.getImgUrl())).into(holder.imgBgCover);
        holder.TVtitle.setText(tournaments.getName());

        // The start time is parsed once into a Calendar. The date text is set first, and the time
        // is later appended to the same TextView.
        Calendar startData = ConvertDateTime.conventCETTimeToCalendar(tournaments.getStartDateTime());
        holder.TVregion.setText(ConvertDateTime.convertCETtpDateMonth(startData));
        // Midnight keeps hour 0, so 00:15 is shown as "00:15 AM" rather than 12.
        int hour = startData.get(Calendar.HOUR_OF_DAY);
        int minute = startData.get(Calendar.MINUTE);
        String unit;
        // 24-hour to 12-hour conversion: 13:05 becomes "01:05 PM", 09:40 stays "09:40 AM". Hour 12
        // stays 12 PM.
        if (hour < 12) {
            unit = "AM";
        } else {
            unit = "PM";
            if (hour > 12) hour -= 12;
        }

        // twoDigitString pads each part, so 13:05 is appended as " 01:05 PM" after the date text.
        holder.TVregion.append(" " + ConvertDateTime.twoDigitString(hour) + ":" + ConvertDateTime.twoDigitString(minute) + " " + unit);

        holder.imgCup.setImageResource(R.drawable.ic_cup_gold);
        // The second console icon is cleared first, so a recycled row shows it only when the
        // console value is neither 1 nor 2.
        holder.imgPsXbox2.setImageDrawable(null);

        // Console 1 shows ps_white and console 2 shows ic_xbox. Any other value shows ic_xbox in
        // the first icon and ps_white in the second.
        if (tournaments.getConsole() == 1) {
            holder.imgPsXbox.setImageResource(R.drawable.ps_white);
        } else if (tournaments.getConsole() == 2) {
            holder.imgPsXbox.setImageResource(R.drawable.ic_xbox);
        } else {
            holder.imgPsXbox.setImageResource(R.drawable.ic_xbox);
            holder.imgPsXbox2.setImageResource(R.drawable.ps_white);
        }


    }

    @Override
    public int getItemCount() {
        return listTournament.size();
    }

    public void addAll(List<Tournament> list) {
        this.listTournament = list;
    }

    public class TournamentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView TVregion;
        private TextView TVtitle;
        private ImageView imgBgCover;
        private ImageView imgCup;
        private ImageView imgPsXbox;
        private ImageView imgPsXbox2;
        private RelativeLayout tournamentView;

        public TournamentViewHolder(View itemView) {
            super(itemView);
            TVregion = itemView.findViewById(R.id.txt_region);
            TVtitle = itemView.findViewById(R.id.txt_title_tournament);
            imgBgCover = itemView.findViewById(R.id.img_background_cover);
            imgCup = itemView.findViewById(R.id.img_cup);
            imgPsXbox = itemView.findViewById(R.id.img_ps_xbox);
            tournamentView = itemView.findViewById(R.id.item_account_relative_view);
            imgPsXbox2 = itemView.findViewById(R.id.img_ps_xbox_2);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION, for example while the row is being removed,
            // and such taps are dropped instead of indexing the list with -1.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            tournamentOnClick.onClickListener(listTournament.get(position), position);
        }
    }

    /**
     * Interface create ontouch event item tournament
     */
    public interface TournamentAccountOnClick {
        /**
         * Receives the tapped tournament together with its adapter position.
         */
        void onClickListener(Tournament item, int position);
    }
}
