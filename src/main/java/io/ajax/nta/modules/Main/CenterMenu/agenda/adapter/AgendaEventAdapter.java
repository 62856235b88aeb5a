/*
 * Feeds a RecyclerView of agenda events that can be narrowed by event type. Three lists share the
 * work: completeData holds the whole month, events is the source that filtering starts from (a day
 * or the month), and sortedList is what is actually shown. Every position-based override reads
 * sortedList. addData and showAll set the source, sortByType narrows it, and sortByType and
 * showAll report whether anything is left through the click listener's noEvents. Each row's layout
 * and binding are chosen by the event's integer type, with type 1 handled apart from types 2 and
 * 3.
 */
package io.ajax.nta.modules.Main.CenterMenu.agenda.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.ajax.nta.App;
import io.ajax.nta.R;
import io.ajax.nta.api.model.AgendaEvent;
import io.ajax.nta.api.model.AjaxEvent;
import io.ajax.nta.api.model.EsportEvent;
import io.ajax.nta.api.model.TournamentEvent;
import io.ajax.nta.modules.Main.CenterMenu.agenda.calendar.utils.AgendaEventClickListener;
import io.ajax.nta.utils.ConvertDateTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.threeten.bp.LocalDate;

public class AgendaEventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Source that sortByType filters. The constructor and addData keep the caller's list itself,
     * while showAll swaps in a copy of completeData.
     */
    private ArrayList<AgendaEvent> events;
    private AgendaEventClickListener mClickListener;
    /**
     * Rows currently displayed. It is always a separate list from events, so clearing it in
     * sortByType never empties the source.
     */
    private ArrayList<AgendaEvent> sortedList;
    /**
     * Whole-month data. Only the constructor and setCompleteData fill it, so addData narrowing
     * events leaves it intact for showAll.
     */
    private ArrayList<AgendaEvent> completeData;


    public AgendaEventAdapter(ArrayList<AgendaEvent> events, AgendaEventClickListener mClickListener) {
        this.events = events;
        this.sortedList = new ArrayList<>(events);
        this.completeData = new ArrayList<>(events);
        this.mClickListener = mClickListener;
    }

    /**
     * Copies into the existing list rather than keeping temp, so later changes to the caller's
     * list do not reach the adapter. Nothing is redrawn until showAll runs.
     */
    public void setCompleteData(ArrayList<AgendaEvent> temp){
        this.completeData.clear();
        this.completeData.addAll(temp);
    }

    /**
     * Replaces the filter source and shows it unfiltered. A type filter applied earlier is dropped
     * until sortByType runs again.
     */
    public void addData(ArrayList<AgendaEvent> Temp) {
        this.events = Temp;
        this.sortedList = new ArrayList<>(events);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds sortedList from events and removes every event whose type differs. For events of
     * types 1, 3, 3, 2, sortByType(3) leaves the two type-3 events. The listener gets
     * noEvents(false) when nothing matches and noEvents(true) otherwise, so the flag means events
     * exist.
     */
    public void sortByType(int type) {
        sortedList.clear();
        sortedList.addAll(events);
        List<AgendaEvent> copy = new ArrayList<>();
        for (int i = 0; i < sortedList.size(); i++)
            if (sortedList.get(i).getType() != type)
                copy.add(sortedList.get(i));

        sortedList.removeAll(copy);
        if (sortedList.isEmpty()) mClickListener.noEvents(false);
        else
            mClickListener.noEvents(true);
        notifyDataSetChanged();
    }

    public void showAll() {
        // The whole month becomes the filter source again, so the type tabs no longer act on a day
        // selected before.
        events = new ArrayList<>(completeData);
        sortedList.clear();
        sortedList.addAll(completeData);
        if (completeData.isEmpty()) mClickListener.noEvents(false);
        else
            mClickListener.noEvents(true);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == 3 || viewType == 2)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tournament_item_under_callendar, parent, false);
        if (viewType == 1)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tournament_item_ajax_event, parent, false);


        return new MonthsHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AgendaEvent task = sortedList.get(position);
        ((MonthsHolder) holder).setNewDetails(task);
        // The listener is set on each bind, so a click reports the event now at this row, not the
        // one a recycled view showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) mClickListener.eventClicked(task);
            }
        });
    }

    @Override
    public int getItemCount() {
        return sortedList == null ? 0 : sortedList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The event's type doubles as the view type, so it has to be one of the values
        // onCreateViewHolder inflates a layout for.
        return sortedList.get(position).getType();
    }


    /**
     * Holds views for both layouts. Fields whose id is absent from the inflated layout stay null,
     * and the setter used for each type touches only the views that type needs.
     */
    class MonthsHolder extends RecyclerView.ViewHolder {
        TextView day, number, tournamentName;
        TextView eventName;
        TextView eventTimeCET;
        TextView teamAName;
        TextView teamBName;
        ImageView teamALogo;
        ImageView bell;
        ImageView console;
        ImageView teamBLogo;
        ImageView participantIndicator;
        LinearLayout participant;

        public MonthsHolder(View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.date_number);
            day = itemView.findViewById(R.id.day);
            tournamentName = itemView.findViewById(R.id.tournament_info);
            bell = itemView.findViewById(R.id.bell_icon);
            participant = itemView.findViewById(R.id.participant);
            console = itemView.findViewById(R.id.console_icon);
            participantIndicator = itemView.findViewById(R.id.participant_indicator);
            teamAName = itemView.findViewById(R.id.teamA_name);
            teamBName = itemView.findViewById(R.id.teamB_name);
            teamALogo = itemView.findViewById(R.id.teamA_icon);
            teamBLogo = itemView.findViewById(R.id.team_b_icon);
            eventName = itemView.findViewById(R.id.event_info);
            eventTimeCET = itemView.findViewById(R.id.event_time_CET);
        }

        private void setNewDetails(AgendaEvent task) {
            // Type 3 gets a red marker with the tournament payload and type 2 a blue marker with
            // the esport payload. requireNonNull throws NullPointerException at once if the
            // payload for the stated type is missing.
            if (task.getType() == 3 || task.getType() == 2) {
                if (task.getType() == 3) {
                    participantIndicator.setImageResource(R.drawable.ic_oval_red);
                    setData(Objects.requireNonNull(task.getTournamentEventData()));
                } else {
                    participantIndicator.setImageResource(R.drawable.ic_blue_dot);
                    setData(Objects.requireNonNull(task.getEsportEventData()));
                }
            }
            if (task.getType() == 1)
                setDataForAjaxEvent(Objects.requireNonNull(task.getAjaxEventData()));
        }


        private void setDataForAjaxEvent(AjaxEvent event) {
            teamAName.setText(event.getTeamAName());
            teamBName.setText(event.getTeamBName());
            eventName.setText(event.getLeagueName());

            Glide.with(App.self())
                    .load("https://content-api.example" + event.getTeamALogo())
                    .into(teamALogo);

            Glide.with(App.self())
                    .load("https://content-api.example" + event.getTeamBLogo())
                    .into(teamBLogo);
            // Hour and minute come from the Calendar returned for the Z-suffixed timestamp and are
            // joined with a colon and a CET label. The date shown below comes instead from the raw
            // string's first ten characters.
            Calendar cal = ConvertDateTime.convert("yyyy-MM-dd'T'HH:mm:ss'Z'", event.getStartDateTime());
            eventTimeCET.setText(cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + " " + "CET");

            // INVISIBLE rather than GONE keeps the bell's space, so the row layout does not shift.
            bell.setVisibility(View.INVISIBLE);
            LocalDate localDate = LocalDate.parse(event.getStartDateTime().substring(0, 10));
            number.setText(localDate.getDayOfMonth() + "");
            // The enum name is cut to three letters, so FRIDAY shows as FRI. The number field
            // shows the day of month as a plain int, without padding.
            day.setText(localDate.getDayOfWeek().name().substring(0, 3).toUpperCase() + "");
        }

        private void setData(TournamentEvent task) {
            tournamentName.setText(task.getName());

            // The participant block appears only when the user has already joined. GONE removes
            // its space entirely.
            if (task.getAlreadyJoined()) participant.setVisibility(View.VISIBLE);
            else participant.setVisibility(View.GONE);

            if (task.getNotiMe()) bell.setVisibility(View.VISIBLE);
            else bell.setVisibility(View.INVISIBLE);

            // Console code 1 selects the ic_ps drawable. Every other value, including 0, falls to
            // the red alternative icon.
            if (task.getConsole() == 1) console.setImageResource(R.drawable.ic_ps);
            else console.setImageResource(R.drawable.xbox_red);
            // Only the yyyy-MM-dd prefix is parsed, so the time part and any zone suffix are
            // ignored. A string shorter than ten characters throws.
            LocalDate localDate = LocalDate.parse(task.getDateTime().substring(0, 10));
            number.setText(localDate.getDayOfMonth() + "");
            day.setText(localDate.getDayOfWeek().name().substring(0, 3).toUpperCase() + "");
        }

        /**
         * Same binding as the tournament overload, applied to the esport payload type. The two
         * must be kept in step when either changes.
         */
        private void setData(EsportEvent task) {
            tournamentName.setText(task.getName());

            if (task.getAlreadyJoined()) participant.setVisibility(View.VISIBLE);
            else participant.setVisibility(View.GONE);

            if (task.getNotiMe()) bell.setVisibility(View.VISIBLE);
            else bell.setVisibility(View.INVISIBLE);

            if (task.getConsole() == 1) console.setImageResource(R.drawable.ic_ps);
            else console.setImageResource(R.drawable.xbox_red);
            LocalDate localDate = LocalDate.parse(task.getDateTime().substring(0, 10));

            number.setText(localDate.getDayOfMonth() + "");
            day.setText(localDate.getDayOfWeek().name().substring(0, 3).toUpperCase() + "");
        }
    }
}
