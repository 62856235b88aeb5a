/*
 * Builds one pager page per tournament stage, each showing that stage's bracket matches for the
 * chosen sector. instantiateItem inflates the page and starts a TournamentRepository request with
 * the tournament id, the sector and the stage key. The callback then fills the page's RecyclerView
 * through initBracketsRecycleView or shows the page's alert text. Each page's root view is both
 * the object the pager keeps and the view destroyItem removes.
 */
package io.ajax.nta.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.ajax.nta.R;
import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.TournamentRepository;
import io.ajax.nta.modals.TournamentModel.BracketsResponse;
import io.ajax.nta.modals.TournamentModel.Stage;
import io.ajax.nta.modals.TournamentModel.TourMatchDTO;
import io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch.Brackets.BracketsActivity;
import io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch.Brackets.NewBracketsAdapter;

import java.util.ArrayList;
import java.util.List;

public class StageAdapter extends PagerAdapter {

    private ArrayList<Stage> listSector;
    private BracketsActivity mActivity;
    private int tournamentId;
    private String sectorSelect;

    public StageAdapter(BracketsActivity activity, ArrayList<Stage> listSector, int tournamentId, String sectorSelect) {
        this.mActivity = activity;
        this.listSector = listSector;
        this.tournamentId = tournamentId;
        this.sectorSelect = sectorSelect;
    }


    @Override
    public int getCount() {
        return listSector.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // The object instantiateItem returns for a page is the page's view, so identity is the
        // test.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View mRelayoutView = layoutInflater.inflate(R.layout.item_stage, container, false);

        final RecyclerView pagerBrackets = mRelayoutView.findViewById(R.id.pager_brackets);
        final TextView alert = mRelayoutView.findViewById(R.id.alert_brackets);

        // With a null or empty list no request is made and the view is not added to the container,
        // though it is still returned.
        if (listSector != null && listSector.size() > 0) {
            Stage stage = listSector.get(position);
            TournamentRepository.getInstance().getBracketsBySectorAndStage(tournamentId, sectorSelect, stage.getStageKey(), new OnResponseListener<BracketsResponse>() {
                @Override
                public void onSuccess(BracketsResponse response) {
                    // A null response or an empty match list shows the alert; getData() is
                    // expected to be non-null.
                    if (response != null && !response.getData().isEmpty()) {
                        initBracketsRecycleView(response.getData(), pagerBrackets, alert);
                    } else {
                        alert.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(ErrorMessage error) {
                    alert.setVisibility(View.VISIBLE);
                }
            });

            container.addView(mRelayoutView);

        }
        return mRelayoutView;
    }

    private void initBracketsRecycleView(List<TourMatchDTO> data, RecyclerView pagerBrackets, TextView alert) {
        alert.setVisibility(View.GONE);
        // More than one match uses NewBracketsAdapter. Exactly one uses BracketFinalAdapter and
        // centers the list in its parent, which needs the list's layout params to be
        // RelativeLayout.LayoutParams. Zero matches show the alert and return before any layout
        // manager is set.
        if (data.size() > 1) {
            final NewBracketsAdapter bracketsAdapter = new NewBracketsAdapter(data);
            pagerBrackets.setAdapter(bracketsAdapter);
            bracketsAdapter.notifyDataSetChanged();
        } else if (data.size() == 1) {
            final BracketFinalAdapter bracketFinalAdapter = new BracketFinalAdapter(data);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) pagerBrackets.getLayoutParams();
            param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            pagerBrackets.setLayoutParams(param);
            pagerBrackets.setAdapter(bracketFinalAdapter);
            bracketFinalAdapter.notifyDataSetChanged();
        } else {
            alert.setVisibility(View.VISIBLE);
            return;
        }

        // Set after the adapter in both list cases, with vertical orientation.
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(mActivity);
        horizontalLayoutManagaer.setOrientation(LinearLayoutManager.VERTICAL);
        pagerBrackets.setLayoutManager(horizontalLayoutManagaer);

    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast assumes item_stage has a RelativeLayout root; any other root type throws
        // ClassCastException here.
        container.removeView((RelativeLayout) object);
    }

}
