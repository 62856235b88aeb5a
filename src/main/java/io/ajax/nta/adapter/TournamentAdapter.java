/*
 * Binds tournaments to item_tournament rows, choosing badges, console icons and the join button's
 * label from the tournament's status, its join and notify flags, and its TournamentState. Two
 * kinds of tap reach the same TournamentOnClick listener. The button's listener is set on each
 * bind with that bind's tournament and position. The cover image is handled by the view holder
 * using the current adapter position. The list is held by reference, and nothing here changes it.
 */
package io.ajax.nta.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.ajax.nta.App;
import io.ajax.nta.R;
import io.ajax.nta.modals.TournamentModel.Tournament;
import io.ajax.nta.modules.Main.Tournament.Detail.tournament_detail.State;
import io.ajax.nta.utils.CommonActions;
import io.ajax.nta.utils.ConvertDateTime;

import java.util.Calendar;
import java.util.List;

public class TournamentAdapter extends RecyclerView.Adapter<TournamentAdapter.TournamentViewHolder> {
    private List<Tournament> listTournament;
    private TournamentOnClick tournamentOnClick;

    public TournamentAdapter(List<Tournament> list, TournamentOnClick listener) {
        this.listTournament = list;
        tournamentOnClick = listener;
    }

    @Override
    public TournamentViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View viewHolder = inflater.inflate(R.layout.item_tournament, parent, false);
        return new TournamentViewHolder(viewHolder);
    }

    @Override
    public void onBindViewHolder(final TournamentViewHolder holder, final int position) {
        final Tournament tournament = listTournament.get(position);

        Glide.with(App.self()).load(CommonActions.convertLinkImage(tournament.getImgUrl())).into(holder.imgBgCover);
        Calendar startData = ConvertDateTime.conventCETTimeToCalendar(tournament.getStartDateTime());
        holder.tvTitleTournament.setText(tournament.getName());
        holder.tvDate.setText(ConvertDateTime.convertCETtpDayMonth(startData));
        int hour = startData.get(Calendar.HOUR_OF_DAY);
        int minute = startData.get(Calendar.MINUTE);
        String unit;
        if (hour < 12) {
            unit = "AM";
        } else {
            unit = "PM";
            if (hour > 12) hour -= 12;
        }
        // Status 2 shows the played badge, but the notify-me branch below hides it again, so
        // notify-me wins when both apply.
        if (tournament.getStatus()==2) {
            holder.imgPlayedTournament.setVisibility(View.VISIBLE);
        }
        else {
            holder.imgPlayedTournament.setVisibility(View.GONE);
        }
        if (tournament.getNotiMe()) {
            holder.imgNotifyMe.setVisibility(View.VISIBLE);
            holder.imgPlayedTournament.setVisibility(View.GONE);
        }
        else {
            holder.imgNotifyMe.setVisibility(View.GONE);
        }

        // A start of 18:30 is appended as "06:30 PM" after "Region - " and the region name. unit
        // is already upper case, so toUpperCase leaves it unchanged.
        holder.tvRegion.setText("Region - " + tournament.getRegion().getName() + " " + ConvertDateTime.twoDigitString(hour) + ":" + ConvertDateTime.twoDigitString(minute) + " "
                + unit.toUpperCase());

        // A joined tournament shows only the console it was joined with: joinConsole 1 gives
        // ps_red, any other value gives xbox_red, and the second icon is made invisible.
        if (tournament.getAlreadyJoined()) {
            holder.imgXbox.setVisibility(View.INVISIBLE);
            holder.txtParticipant.setVisibility(View.VISIBLE);
            if (tournament.getJoinConsole() == 1) {
                holder.imgPs.setImageResource(R.drawable.ps_red);
            } else holder.imgPs.setImageResource(R.drawable.xbox_red);
        } else {
            holder.txtParticipant.setVisibility(View.INVISIBLE);
            int console = tournament.getConsole();
            // For a tournament that has not been joined, consoles 1 and 2 show one blue icon in
            // imgPs and hide imgXbox. Console 3 shows ps_blue and xbox_blue and makes both visible
            // again, undoing the INVISIBLE left on a recycled row.
            switch (console) {
                case 1:
                    holder.imgPs.setImageResource(R.drawable.ps_blue);
                    holder.imgXbox.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    holder.imgPs.setImageResource(R.drawable.xbox_blue);
                    holder.imgXbox.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    holder.imgPs.setImageResource(R.drawable.ps_blue);
                    holder.imgXbox.setImageResource(R.drawable.xbox_blue);
                    holder.imgPs.setVisibility(View.VISIBLE);
                    holder.imgXbox.setVisibility(View.VISIBLE);
                    break;
            }
        }

        /*
         * Button join tournament
         * 1: Tournament live
         * 2: Tournament played
         */

        holder.btnJoinNow.setVisibility(View.VISIBLE);
        // The branches are tried in order and the first match wins. Status 1 reads now_playing
        // whatever the state; otherwise the label follows the TournamentState. The button is made
        // visible just above because the final else hides it, and without that reset a recycled
        // row would stay hidden.
        if (tournament.getStatus() == 1) {
            holder.btnJoinNow.setText(holder.itemView.getContext().getResources().getString(R.string.now_playing));
        } else if (tournament.getTournamentState().getState() == State.CAN_JOIN) {
            holder.btnJoinNow.setText(holder.itemView.getContext().getResources().getString(R.string.join));
        } else if (tournament.getTournamentState().getState() == State.WAITING_FOR_CHECK_IN || tournament.getTournamentState().getState() == State.CAN_UNSUBSCRIBE) {
            holder.btnJoinNow.setText(holder.itemView.getContext().getResources().getString(R.string.joined));
        } else if (tournament.getTournamentState().getState() == State.CAN_CHECK_IN && !tournament.isAlreadyCheckIn()) {
            holder.btnJoinNow.setText(holder.itemView.getContext().getResources().getString(R.string.check_in));
        } else if (tournament.getTournamentState().getState() == State.WAIT_FOR_GO_TO_YOUR_MATCH ||
                (tournament.getTournamentState().getState() == State.CAN_CHECK_IN && tournament.isAlreadyCheckIn())) {
            holder.btnJoinNow.setText(holder.itemView.getContext().getResources().getString(R.string.checked_in_text));
        } else if (tournament.getTournamentState().getState() == State.CAN_GO_TO_YOUR_MATCH) {
            holder.btnJoinNow.setText(holder.itemView.getContext().getResources().getString(R.string.play));
        } else if (tournament.getTournamentState().getState() == State.CAN_SPECTATE&& tournament.getStatus() == 1) {
            holder.btnJoinNow.setText(holder.itemView.getContext().getResources().getString(R.string.spectate));
        } else if (tournament.getTournamentState().getState() == State.CAN_SPECTATE&& tournament.getStatus() == 2) {
            holder.btnJoinNow.setText(holder.itemView.getContext().getResources().getString(R.string.results));
        } else if (tournament.getTournamentState().getState() == State.CAN_NOT_JOIN_ALREADY) {
            holder.btnJoinNow.setText(holder.itemView.getContext().getResources().getString(R.string.played));
        }  else {
            holder.btnJoinNow.setVisibility(View.INVISIBLE);
        }
        // A new listener is attached on every bind and captures that bind's tournament and
        // position, so a row that moves without being rebound reports the position it had when it
        // was bound.
        holder.btnJoinNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tournamentOnClick.onClickListener(tournament, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listTournament.size();
    }

    public class TournamentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvTitleTournament;
        private ImageView imgBgCover;
        private TextView tvRegion;
        private TextView tvDate;
        private ImageView imgXbox;
        private ImageView imgPs;
        private TextView txtParticipant;
        private Button btnJoinNow;
        private ImageView imgPlayedTournament;
        private ImageView imgNotifyMe;

        TournamentViewHolder(View v) {
            super(v);
            tvDate = v.findViewById(R.id.txt_name);
            tvRegion = v.findViewById(R.id.txt_region_tournament);
            tvTitleTournament = v.findViewById(R.id.txt_title_tournament);
            imgBgCover = v.findViewById(R.id.img_background_cover);
            imgPs = v.findViewById(R.id.img_ps);
            imgXbox = v.findViewById(R.id.img_xbox);
            txtParticipant = v.findViewById(R.id.txt_participant);
            imgPlayedTournament = v.findViewById(R.id.tournament_is_played_image_view);
            imgNotifyMe = v.findViewById(R.id.notify_me_image_view);
            btnJoinNow = v.findViewById(R.id.btnJoinNow);
            // Only the cover image uses the holder as its click listener; the join button is wired
            // in onBindViewHolder instead.
            imgBgCover.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The single case reads the list only when it is non-empty and the adapter position is
            // not negative, which rules out NO_POSITION.
            switch (v.getId()) {
                case R.id.img_background_cover:
                    if (listTournament != null && listTournament.size() > 0
                            && getAdapterPosition() >= 0) {
                        tournamentOnClick.onClickListener(listTournament.get(getAdapterPosition()), getAdapterPosition());
                    }
            }
        }


    }

    /**
     * Interface create ontouch event item tournament
     */
    public interface TournamentOnClick {
        /**
         * Called with the tapped tournament and its position, from both the join button and the
         * cover image.
         */
        void onClickListener(Tournament item, int position);
    }


}
