/*
 * Shows a tournament's brackets as a horizontal row of sectors above a pager of stages. On
 * creation it asks BracketsPresenter for the sector and stage lists of the host activity's
 * tournament. The response fills both lists, selects the first sector, shows the first stage's
 * value as the round name and rebuilds the stage pager. Tapping a sector moves the selection and
 * rebuilds the pager for that sector, and swiping the pager updates the round name. The sector
 * adapter and every stage adapter read the same listSector and listStage objects, so those lists
 * are cleared and refilled rather than replaced.
 */
package io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch.Brackets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.ajax.nta.R;
import io.ajax.nta.adapter.SectorAdapter;
import io.ajax.nta.adapter.StageAdapter;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.modals.TournamentModel.Sector;
import io.ajax.nta.modals.TournamentModel.SectorReponse;
import io.ajax.nta.modals.TournamentModel.Stage;
import io.ajax.nta.modals.TournamentModel.TourMatchDTO;

import java.util.ArrayList;
import java.util.List;

public class BracketsFragment extends Fragment implements BracketsContract.View, ViewPager.OnPageChangeListener {

    /**
     * newInstance keeps returning this one static instance until it is detached. Fields such as
     * sectorSelect therefore carry over between uses while it stays attached.
     */
    private static BracketsFragment bracketsFragment = null;
    private BracketsActivity mActivity;
    private BracketsContract.Presenter mPresenter;
    private ViewPager viewPagerStage;
    private TabLayout indicatorView;
    private RecyclerView recyclerSector;
    private TextView txtRoundName;
    private ViewLoading viewLoading;
    private SectorAdapter sectorAdapter;
    private ArrayList<Sector> listSector;
    private ArrayList<Stage> listStage;
    /**
     * Name of the selected sector, handed to every new StageAdapter; it stays empty until a
     * response or a tap sets it.
     */
    private String sectorSelect = "";
    private int tournamentId;

    public static BracketsFragment newInstance() {
        if (bracketsFragment == null) {
            bracketsFragment = new BracketsFragment();
        }
        return bracketsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bracket, container, false);
        recyclerSector = v.findViewById(R.id.recycler_sector);
        viewPagerStage = v.findViewById(R.id.viewpager_stage);
        // onPageSelected looks up the stage in listStage, which is the same list passed to each
        // StageAdapter.
        viewPagerStage.addOnPageChangeListener(this);
        txtRoundName = v.findViewById(R.id.txt_round_name);
        indicatorView = v.findViewById(R.id.indication_view);
        initSectorAndStage();
        return v;
    }

    private void updateStageData() {
        // A new adapter is built on every call, carrying the current sector name and stage list.
        StageAdapter stageAdapter = new StageAdapter(mActivity, listStage, tournamentId, sectorSelect);
        viewPagerStage.setAdapter(stageAdapter);
        stageAdapter.notifyDataSetChanged();
        viewLoading.hideDialog();
    }

    @SuppressLint("RestrictedApi")
    private void initSectorAndStage() {
        // mActivity must already be set by onAttach, because both the loading dialog and the
        // tournament id come from it.
        viewLoading = new ViewLoading(mActivity);
        mPresenter = new BracketsPresenter(this);
        listSector = new ArrayList<>();
        listStage = new ArrayList<>();
        // The id is read from the host activity rather than from arguments, so this fragment works
        // only inside BracketsActivity, which onAttach's cast also requires.
        tournamentId = mActivity.getTournamentId();
        viewLoading.showDialog();
        mPresenter.getSectorAndStageList(tournamentId);
        sectorAdapter = new SectorAdapter(listSector, new SectorAdapter.OnItemClicklistener() {
            @Override
            public void onItemSectorClick(Sector sector, int position) {
                // Every flag is cleared before the tapped one is set. For sectors A, B and C,
                // tapping C leaves only C marked selected.
                for (int i = 0; i < listSector.size(); i++) {
                    listSector.get(i).setSelected(false);
                }
                sector.setSelected(true);
                sectorSelect = sector.getSectorName();
                sectorAdapter.notifyDataSetChanged();
                viewLoading.showDialog();
                updateStageData();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerSector.setLayoutManager(linearLayoutManager);
        recyclerSector.setAdapter(sectorAdapter);
        // Attaches an adapter over the still-empty stage list so the indicator below can be linked
        // to the pager before the response arrives.
        updateStageData();
        indicatorView.setupWithViewPager(viewPagerStage, true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // position indexes listStage, so the round names follow the stage order of the response.
        txtRoundName.setText(listStage.get(position).getStageValue());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void sectorAndStageListSuccess(SectorReponse sectorAndStageListDTO) {
        if (sectorAndStageListDTO.getData().getSectorList() != null) {
            recyclerSector.setVisibility(View.VISIBLE);
            listSector.clear();
            for (String str : sectorAndStageListDTO.getData().getSectorList()) {
                // The first sector in the response becomes selected and is stored in sectorSelect.
                // For a list A, B, only A is marked selected.
                if (listSector.size() <= 0) {
                    sectorSelect = str;
                    listSector.add(new Sector(str, true));
                } else {
                    listSector.add(new Sector(str, false));
                }
            }
            sectorAdapter.notifyDataSetChanged();
        } else {
            // With no sector list the row is hidden and sectorSelect keeps its previous value.
            recyclerSector.setVisibility(View.GONE);
        }
        if (sectorAndStageListDTO.getData().getStageList() != null) {
            listStage.clear();
            listStage.addAll(sectorAndStageListDTO.getData().getStageList());
            // The first stage's value, when there is one, is shown as the round name.
            if (!listStage.isEmpty()) {
                txtRoundName.setText(listStage.get(0).getStageValue());
            }
            // The pager is rebuilt only when stages arrive; a null stage list leaves it as it was.
            updateStageData();
        }
        viewLoading.hideDialog();
    }

    @Override
    public void sectorAndStageListError() {
        viewLoading.hideDialog();
    }

    @Override
    public void getBraketsSuccess(List<TourMatchDTO> listMatchDTO) {
        viewLoading.hideDialog();
    }

    @Override
    public void getBraketsError() {
        viewLoading.hideDialog();
    }

    @Override
    public void setPresenter(BracketsContract.Presenter presenter) {
        // Keeps the presenter created in initSectorAndStage; BracketsPresenter's constructor does
        // not call this method.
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
        // The shared instance is cleared only when it is this one, so the next newInstance call
        // builds a fresh fragment.
        if (bracketsFragment == this) {
            bracketsFragment = null;
        }
    }
}
