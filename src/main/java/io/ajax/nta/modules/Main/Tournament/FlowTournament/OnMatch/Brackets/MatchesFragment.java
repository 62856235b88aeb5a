/*
 * Shows the host activity's tournament header and its match list. When the view is created, it
 * reads the tournament from BracketsActivity and starts the match request through MatchesPresenter
 * with page 0. Meanwhile it fills in the name, start time and region texts. The presenter's
 * success callback swaps in the returned list and builds a fresh adapter for it. An error only
 * hides the loading dialog, and no adapter is set.
 */
package io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch.Brackets;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.ajax.nta.R;
import io.ajax.nta.adapter.TourMatchesAdapter;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.modals.TournamentModel.TourMatchDTO;
import io.ajax.nta.modals.TournamentModel.Tournament;
import io.ajax.nta.utils.ConvertDateTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MatchesFragment extends Fragment implements MatchesContract.View {

    private ViewLoading viewLoading;
    private MatchesContract.Presenter mPresenter;
    private BracketsActivity mActivity;
    private RecyclerView recyclerAllMatch;
    private TextView txtTournamentName;
    private TextView txtTimeTournament;
    private TextView txtRegionTournament;
    /**
     * Replaced, not refilled, by each successful response, which is why the adapter is rebuilt
     * whenever the list changes.
     */
    private List<TourMatchDTO> listAllMatchDTO;

    public static MatchesFragment newInstance() {
        MatchesFragment matchesFragment = new MatchesFragment();
        return matchesFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_match, container, false);
        // The views and the loading dialog must exist before setUpData shows the dialog and writes
        // the texts.
        setUpView(view);
        setUpData();
        return view;
    }

    private void setUpView(View v) {
        recyclerAllMatch = v.findViewById(R.id.recycler_all_match);
        txtTournamentName = v.findViewById(R.id.txt_tournament_name);
        txtTimeTournament = v.findViewById(R.id.txt_time_tournament);
        txtRegionTournament = v.findViewById(R.id.txt_region_tournament);
        viewLoading = new ViewLoading(getActivity());
    }

    private void setUpData() {
        mPresenter = new MatchesPresenter(this);
        listAllMatchDTO = new ArrayList<>();
        // Expects a loaded tournament; the activity creates this fragment only after its
        // tournament request has succeeded.
        Tournament tournament = mActivity.getTournament();
        viewLoading.showDialog();
        recyclerAllMatch.setVisibility(View.VISIBLE);
        mPresenter.getListAllTourMatch(tournament.getId(), tournament.getConsole(), 0);
        Calendar cal;
        cal = ConvertDateTime.conventCETTimeToCalendar(tournament.getStartDateTime());
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minutes = cal.get(Calendar.MINUTE);
        String type;
        // 12-hour clock: midnight and noon both show as 12
        if (hour < 12) {
            if (hour == 0) {
                hour = 12;
            }
            type = "AM";
        } else {
            if (hour > 12) {
                hour = hour - 12;
            }
            type = "PM";
        }
        txtTournamentName.setText(tournament.getName());
        // The time text is the converted date, then the hour and minute each passed through
        // twoDigitString, then AM or PM.
        txtTimeTournament.setText(ConvertDateTime.convertCETtpDateMonth(cal) + " " + ConvertDateTime.twoDigitString(hour) + ":" + ConvertDateTime.twoDigitString(minutes) + " " + type.toUpperCase());

        // getActivity returns null once the fragment is detached, and the region line is then left
        // unset.
        if (getActivity() != null) {
            txtRegionTournament.setText(getActivity().getResources().getString(R.string.region, tournament.getRegion().getName()));
        }
    }

    private void initRecyclerViewAllMatch() {
        TourMatchesAdapter tourMatchesAdapter = new TourMatchesAdapter(listAllMatchDTO);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerAllMatch.setLayoutManager(linearLayoutManager);
        recyclerAllMatch.setAdapter(tourMatchesAdapter);
        ViewCompat.setNestedScrollingEnabled(recyclerAllMatch, true);
    }

    @Override
    public void getAllTourMatchSuccess(List<TourMatchDTO> listAllMatchDTO) {
        viewLoading.hideDialog();
        // Clears the previous list object before the field is pointed at the new one.
        this.listAllMatchDTO.clear();
        this.listAllMatchDTO = listAllMatchDTO;
        // A new adapter and layout manager are created on every success rather than notifying the
        // old adapter.
        initRecyclerViewAllMatch();
    }

    @Override
    public void getAllTourMatchError() {
        viewLoading.hideDialog();
    }

    @Override
    public void setPresenter(MatchesContract.Presenter presenter) {
        // MatchesPresenter's constructor calls this while mPresenter is still null, so it stores
        // the same presenter that setUpData then assigns.
        if (mPresenter == null) {
            mPresenter = presenter;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (BracketsActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Empties whichever list currently backs the adapter.
        listAllMatchDTO.clear();
    }
}
