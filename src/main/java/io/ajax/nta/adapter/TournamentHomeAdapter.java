/*
 * Shows up to three tournament cards on a home list, with joined tournaments first and then the
 * earliest start. setData sorts the incoming list in place and replaces the adapter's contents.
 * onBindViewHolder then picks the platform icons, the participant badge and the action button's
 * label and callback. These choices depend on the joined flag, the console values, the status and
 * the tournament's detail State. Taps reach the TournamentHomeOnClick passed to the constructor,
 * either through listeners set at bind time or through the holder's own onClick.
 */
package io.ajax.nta.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.ajax.nta.App;
import io.ajax.nta.R;
import io.ajax.nta.modals.TournamentModel.Tournament;
import io.ajax.nta.modules.Main.Tournament.Detail.tournament_detail.State;
import io.ajax.nta.utils.CommonActions;
import io.ajax.nta.utils.ConvertDateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The adapter owns listTournament; callers only hand lists in, and getData exposes the same list
 * object.
 */
public class TournamentHomeAdapter extends RecyclerView.Adapter<TournamentHomeAdapter.TournamentViewHolder> {
    private List<Tournament> listTournament = new ArrayList<>();
    private TournamentHomeOnClick tournamentOnClick;
    /**
     * getItemCount never reports more than this many rows, even when listTournament holds more.
     */
    private final int MAX_DISPLAY_ITEMS_COUNT = 3;

    /**
     * onClickListener serves card taps and most button states; onBtnJoinClick serves the join
     * button only when the tournament can be joined.
     */
    public interface TournamentHomeOnClick {
        void onClickListener(Tournament tournament, int position);

        void onBtnJoinClick(Tournament tournament, int position);
    }


    public TournamentHomeAdapter(TournamentHomeOnClick tournamentOnClick) {
        this.tournamentOnClick = tournamentOnClick;
    }

    /**
     * The sort runs on the caller's list itself, so the caller sees its list reordered. Passing
     * null fails at the sort.
     */
    public void setData(List<Tournament> adds) {
        listTournament.clear();
        listTournament.addAll(filter(adds));
        notifyDataSetChanged();
    }

    public void clearData() {
        listTournament.clear();
        notifyDataSetChanged();
    }

    public List<Tournament> getData() {
        return listTournament;
    }

    /**
     * Unlike setData, the list is copied over as given, without sorting.
     */
    public void resetData(List<Tournament> listTemp) {
        listTournament.clear();
        listTournament.addAll(listTemp);
        notifyDataSetChanged();
    }

    /**
     * This only reorders; nothing is removed despite the name, and the same list is returned.
     */
    private List<Tournament> filter(List<Tournament> source) {
        Collections.sort(source, new Comparator<Tournament>() {
            @Override
            public int compare(Tournament o1, Tournament o2) {
                // getAlreadyJoined is compared with compareTo, so it must not be null for either
                // item.
                if (o1.getAlreadyJoined().compareTo(o2.getAlreadyJoined()) == 0)
                    return o1.getStartDateTime().compareToIgnoreCase(o2.getStartDateTime());
                // Boolean order puts false before true; negating it puts joined tournaments first.
                // Example: joined A starting later still sorts above not-joined B starting
                // earlier.
                return o1.getAlreadyJoined().compareTo(o2.getAlreadyJoined()) * (-1);
            }
        });
        return source;
    }

    @NonNull
    @Override
    public TournamentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tournament_home, parent, false);
        return new TournamentViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull TournamentViewHolder holder, final int position) {
        final Tournament tournament = listTournament.get(position);
        Glide.with(App.self())
                .load(CommonActions.convertLinkImage(tournament.getImgUrl()))
                .into(holder.imgBgCover);

        holder.dateTextView.setText(convertDate(tournament.getStartDateTime()));
        holder.nameTextView.setText(String.format("%s %s", tournament.getName(), tournament.getRegion().getName()));
        holder.tvDescription.setText(tournament.getDescription());

        // For a joined tournament, the badge gets back the text and background the layout had at
        // inflation, which the holder cached. This undoes a "FOLLOWER" badge left on a recycled
        // view.
        if (tournament.getAlreadyJoined()) {
            holder.imgXbox.setVisibility(View.INVISIBLE);
            holder.tvParticipant.setVisibility(View.VISIBLE);
            holder.tvParticipant.setText(holder.participantText);
            holder.tvParticipant.setBackgroundDrawable(holder.participantBackground);
            // A join console of 1 shows only the red PS icon; any other value shows only the red
            // Xbox icon.
            if (tournament.getJoinConsole() == 1) {
                holder.imgPs.setImageResource(R.drawable.ps_red);
                holder.imgPs.setVisibility(View.VISIBLE);
                holder.imgXbox.setVisibility(View.GONE);
            } else {
                holder.imgXbox.setImageResource(R.drawable.xbox_red);
                holder.imgXbox.setVisibility(View.VISIBLE);
                holder.imgPs.setVisibility(View.GONE);
            }
        } else {
            // Followed but not joined shows a "FOLLOWER" badge with its own background; otherwise
            // the badge is hidden but still takes its space.
            if (tournament.isInterested()) {
                holder.tvParticipant.setVisibility(View.VISIBLE);
                holder.tvParticipant.setText("FOLLOWER");
                holder.tvParticipant.setBackgroundResource(R.drawable.background_for_deny_button);
            } else {
                holder.tvParticipant.setVisibility(View.INVISIBLE);
                //hide text join
            }
            // Console 1 shows PS only, 2 shows Xbox only and 3 shows both, in blue. Any other
            // value leaves both icons as they were.
            switch (tournament.getConsole()) {
                case 1: {
                    holder.imgPs.setImageResource(R.drawable.ps_blue);
                    holder.imgPs.setVisibility(View.VISIBLE);
                    holder.imgXbox.setVisibility(View.GONE);
                    break;
                }
                case 2: {
                    holder.imgXbox.setImageResource(R.drawable.xbox_blue);
                    holder.imgXbox.setVisibility(View.VISIBLE);
                    holder.imgPs.setVisibility(View.GONE);
                    break;
                }
                case 3: {
                    holder.imgPs.setImageResource(R.drawable.ps_blue);
                    holder.imgXbox.setImageResource(R.drawable.xbox_blue);
                    holder.imgPs.setVisibility(View.VISIBLE);
                    holder.imgXbox.setVisibility(View.VISIBLE);
                }
            }
        }

        // Status 1 wins over every detail state: the button reads "now playing" and opens the
        // tournament rather than joining it.
        if (tournament.getStatus() == 1) {
            holder.btnJoinNow.setText(holder.itemView.getContext().getResources().getString(R.string.now_playing));
            holder.btnJoinNow.setVisibility(View.VISIBLE);
            // Setting a listener at bind time replaces the one from the holder's constructor. The
            // callback then gets the tournament and position captured when the row was bound.
            holder.btnJoinNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tournamentOnClick.onClickListener(tournament, position);
                }
            });
        } else {
            if (tournament.getTournamentState().getState() == State.CAN_JOIN) {
                // Example: 16 places and 16 joined gives the "full" label. The click still goes to
                // onBtnJoinClick, so the callback must handle a full tournament.
                if (tournament.getParticipantNumber() == tournament.getTotalJoined()) {
                    holder.btnJoinNow.setText(holder.itemView.getContext().getResources().getString(R.string.full_tournament));
                } else {
                    holder.btnJoinNow.setText(holder.itemView.getContext().getResources().getString(R.string.join));
                }
                holder.btnJoinNow.setVisibility(View.VISIBLE);
                holder.btnJoinNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tournamentOnClick.onBtnJoinClick(tournament, position);
                    }
                });
            } else if (tournament.getTournamentState().getState() == State.WAITING_FOR_CHECK_IN
                    || tournament.getTournamentState().getState() == State.CAN_UNSUBSCRIBE) {
                setButtonState(holder, holder.itemView.getContext().getResources().getString(R.string.joined),
                        tournament, position);
            } else if (tournament.getTournamentState().getState() == State.CAN_CHECK_IN && !tournament.isAlreadyCheckIn()) {
                setButtonState(holder, holder.itemView.getContext().getResources().getString(R.string.check_in),
                        tournament, position);
            } else if (tournament.getTournamentState().getState() == State.WAIT_FOR_GO_TO_YOUR_MATCH
                    || (tournament.getTournamentState().getState() == State.CAN_CHECK_IN && tournament.isAlreadyCheckIn())) {
                setButtonState(holder, holder.itemView.getContext().getResources().getString(R.string.checked_in_text),
                        tournament, position);
            } else if (tournament.getTournamentState().getState() == State.CAN_GO_TO_YOUR_MATCH) {
                setButtonState(holder, holder.itemView.getContext().getResources().getString(R.string.play),
                        tournament, position);
            } else if (tournament.getTournamentState().getState() == State.CAN_SPECTATE) {
                setButtonState(holder, holder.itemView.getContext().getResources().getString(R.string.spectate),
                        tournament, position);
            } else {
                // Any other state hides the button and keeps its space, and its earlier click
                // listener is left in place.
                holder.btnJoinNow.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Shared by the non-join states: it sets the label, makes the button visible and routes clicks
     * to onClickListener with the bound tournament and position.
     */
    private void setButtonState(@NonNull TournamentViewHolder holder, String stateButtonText,
                                final Tournament tournament, final int position) {
        holder.btnJoinNow.setText(stateButtonText);
        holder.btnJoinNow.setVisibility(View.VISIBLE);
        holder.btnJoinNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tournamentOnClick.onClickListener(tournament, position);
            }
        });
    }

    /**
     * Formatting for the device locale is left to ConvertDateTime.
     */
    private String convertDate(String date) {
        return ConvertDateTime.convertDateForCurrentLocale(date);
    }

    @Override
    public int getItemCount() {
        // Example: five tournaments give three rows, which after setData are the first three in
        // sorted order.
        return listTournament.size() > MAX_DISPLAY_ITEMS_COUNT ? MAX_DISPLAY_ITEMS_COUNT : listTournament.size();
    }

    /**
     * The holder listens on the cover image, the bottom card and the join button, and resolves the
     * tournament from the current adapter position when tapped.
     */
    public class TournamentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameTextView;
        private TextView dateTextView;
        private TextView tvDescription;
        private ImageView imgBgCover;
        private ImageView imgLock;
        private RelativeLayout playVideo;
        private Button btnJoinNow;
        private TextView tvParticipant;
        private CharSequence participantText;
        private Drawable participantBackground;
        private ImageView imgPs;
        private ImageView imgXbox;
        private LinearLayout bottomCard;

        public TournamentViewHolder(View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.nameTextView);
            tvDescription = itemView.findViewById(R.id.txt_description);
            dateTextView = itemView.findViewById(R.id.dateTextView);
            imgBgCover = itemView.findViewById(R.id.img_background_cover);
            imgLock = itemView.findViewById(R.id.img_lock);
            imgBgCover.setOnClickListener(this);
            btnJoinNow = itemView.findViewById(R.id.btnJoinNow);
            tvParticipant = itemView.findViewById(R.id.tv_pariticipant);
            // Captured once per inflated view so a recycled holder can restore the layout's
            // default badge look.
            participantText = tvParticipant.getText();
            participantBackground = tvParticipant.getBackground();
            imgPs = itemView.findViewById(R.id.img_ps);
            imgXbox = itemView.findViewById(R.id.img_xbox);
            bottomCard = itemView.findViewById(R.id.bottom_card);
            btnJoinNow.setOnClickListener(this);
            bottomCard.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            // NO_POSITION means the row is being removed or the data is being reset, so the tap is
            // dropped.
            if (pos == RecyclerView.NO_POSITION) return;
            switch (v.getId()) {
                // This case runs only while the button still has the constructor's listener,
                // because binding replaces it.
                case R.id.btnJoinNow:
                    tournamentOnClick.onBtnJoinClick(listTournament.get(pos), pos);
                    break;
                // Card and cover taps both open the tournament through onClickListener.
                case R.id.bottom_card:
                case R.id.img_background_cover:
                    tournamentOnClick.onClickListener(listTournament.get(pos), pos);
                    break;
            }
        }
    }
}
