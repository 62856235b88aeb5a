/*
 * Lets the user pick a search text and one console, then returns both as result extras "keySearch"
 * and "consoleId" to the activity that started it, and finishes. The console list is
 * single-choice. Its click handler clears every other item, marks the clicked one and copies its
 * id into consoleId, which submit reads later. The top bar's right text resets the text, console
 * and region selections to their defaults in place. Region entries arrive through the view
 * callback, with an "All" entry carrying an empty id placed first.
 */
package io.ajax.nta.modules.Main.Tournament.Filter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import io.ajax.nta.R;
import io.ajax.nta.adapter.TournamentConsoleAdapter;
import io.ajax.nta.adapter.TournamentRegionAdapter;
import io.ajax.nta.base.BaseActivity;
import io.ajax.nta.customview.TopbarCustom;
import io.ajax.nta.modals.TournamentModel.Tournament;
import io.ajax.nta.modals.TournamentModel.TournamentConsole;
import io.ajax.nta.modals.TournamentModel.TournamentRegion;
import io.ajax.nta.modals.TournamentModel.TournamentRegionData;
import io.ajax.nta.modules.Main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class FilterTournamentActivity extends BaseActivity implements FilterTournamentContract.View, View.OnClickListener, TextView.OnEditorActionListener {
    private TournamentConsoleAdapter consoleAdapter;
    private EditText edtSearch;
    private ArrayList<TournamentConsole> listTournamentConsole;
    private ArrayList<TournamentRegion> listTournamentRegion;
    private TournamentRegionAdapter regionAdapter;
    private RecyclerView recycleConsole;
    /**
     * Starts at 1, the id of the console that setUpConsole adds as already selected, so submitting
     * without touching the list sends 1.
     */
    private int consoleId = 1;
    private FilterTournamentContract.Presenter mPresenter;
    private TopbarCustom topbar;
    private Button btnSubmit;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_tournament);
        // Created here before any setPresenter call, and setPresenter only assigns when the field
        // is null, so this presenter is the one kept.
        mPresenter = new FilterTournamentPresenter(this);
        listTournamentConsole = new ArrayList<>();
        listTournamentRegion = new ArrayList<>();
        // Views must be looked up before addEvents, setUpActionBar and setUpConsole use them;
        // changing the order would leave those fields null when used.
        addControls();
        addEvents();
        setUpActionBar();
        setUpConsole();
    }



    private void addControls() {
        topbar = findViewById(R.id.topbar);
        recycleConsole = findViewById(R.id.recycleConsole);
        edtSearch = findViewById(R.id.edt_search);
        btnSubmit = findViewById(R.id.btnSubmit);
    }

    private void addEvents() {
        btnSubmit.setOnClickListener(this);
        edtSearch.setOnEditorActionListener(this);
    }

    private void setUpActionBar() {
        topbar.setTitle(getString(R.string.filter_screen));
        topbar.showLeftIcon(true);
        topbar.setImageLeftIcon(R.drawable.back);
        topbar.showRightIcon(false);
        topbar.showRightTitle(true);
        topbar.setRightTitleText(getString(R.string.tv_clear));
        topbar.setDelegate(new TopbarCustom.ITopbarCustom() {
            @Override
            public void onClickLeftImage() {
                onBackPressed();
            }

            @Override
            public void onClickRightImage() {

            }

            @Override
            public void onClickRightTextView() {
                // Reset the filter to its defaults
                edtSearch.setText("");
                // Matches the console the loop below marks selected, so the stored id and the
                // highlighted item agree after a reset.
                consoleId = 1;
                if (consoleAdapter != null){
                    // Bounded by the adapter's count of listTournamentConsole, the same list
                    // indexed here.
                    for (int i = 0; i <consoleAdapter.getItemCount(); i++){
                        if (listTournamentConsole.get(i).getId() != 1){
                            listTournamentConsole.get(i).setSelected(false);
                        }else {
                            listTournamentConsole.get(i).setSelected(true);
                        }
                        consoleAdapter.notifyDataSetChanged();
                    }
                }
                if (regionAdapter != null){
                    for (int i = 0; i < regionAdapter.getItemCount(); i++){
                        // The entry with an empty id is the "All" entry added first in
                        // getRegionDataSuccess, so the reset selects it and clears every real
                        // region.
                        if (TextUtils.isEmpty(listTournamentRegion.get(i).getRegionId())){
                            listTournamentRegion.get(i).setSelected(true);
                        }else {
                            listTournamentRegion.get(i).setSelected(false);
                        }
                        regionAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
    private void setUpConsole() {
        consoleAdapter = new TournamentConsoleAdapter(listTournamentConsole, new TournamentConsoleAdapter.OnItemClicklistener() {
            @Override
            public void onItemConsoleClick( TournamentConsole tournamentConsole, int position) {
                // Clears every other item first so at most one console stays selected.
                for (int i = 0; i < consoleAdapter.getItemCount(); i++){
                    if (i != position){
                        listTournamentConsole.get(i).setSelected(false);
                    }
                }
                // Clicking "Xbox One" at position 1 sets consoleId to 2; the clicked item is
                // marked selected only after the others were cleared.
                consoleId = listTournamentConsole.get(position).getId();
                tournamentConsole.setSelected(true);
                //show khi select
                consoleAdapter.notifyDataSetChanged();
            }
        });
        // Added after the adapter wraps this list, so the notify below makes them show;
        // "Playstation 4" starts selected to match consoleId 1.
        listTournamentConsole.add(new TournamentConsole("Playstation 4",1,true));
        listTournamentConsole.add(new TournamentConsole("Xbox One",2,false));
        consoleAdapter.notifyDataSetChanged();
        GridLayoutManager gridLayout = new GridLayoutManager(this,4);
        recycleConsole.setLayoutManager(gridLayout);
        recycleConsole.setAdapter(consoleAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit){
            // An empty field is sent as an empty string.
            String keySearch = edtSearch.getText().toString();
            // The intent only carries the extras back; setResult and finish deliver it with
            // RESULT_OK to the activity that started this screen for a result, without starting
            // MainActivity.
            Intent intent = new  Intent(FilterTournamentActivity.this, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("keySearch", keySearch);
            bundle.putInt("consoleId", consoleId);
            intent.putExtras(bundle);
            setResult(RESULT_OK,intent);
            finish();
        }

    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        hideSoftKeyboard(this);
        // Returning false leaves the action unconsumed, so the keyboard is hidden and the default
        // handling still runs.
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideSoftKeyboard(this);
    }

    @Override
    public void getListFlterTournamentSuccess(List<Tournament> listTournament) {

    }

    @Override
    public void getListFlterTournamentError() {

    }

    @Override
    public void getRegionDataSuccess(List<TournamentRegionData> listRegion) {
        // Entries are appended to what the list already holds: "All" selected, then each region
        // unselected with its id turned into a string.
        listTournamentRegion.add(new TournamentRegion("All", "",true));
        for (int i = 0; i < listRegion.size(); i++){
            listTournamentRegion.add(new TournamentRegion(listRegion.get(i).getName(), listRegion.get(i).getId().toString(),false));
        }
        regionAdapter.notifyDataSetChanged();
    }

    @Override
    public void setPresenter(FilterTournamentContract.Presenter presenter) {
        // Keeps the first presenter; a later call cannot replace the one made in onCreate.
        if (mPresenter == null){
            mPresenter = presenter;
        }
    }
}
