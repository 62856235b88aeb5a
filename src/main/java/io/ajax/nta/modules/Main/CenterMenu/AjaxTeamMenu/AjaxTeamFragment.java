/*
 * Shows a team screen as a view pager. onCreateView sets up the top bar, shows a loading dialog
 * and asks SettingRepository for the list of tabs. When the tabs arrive and the fragment is still
 * attached, initViewPager turns the reply into a SubAjaxTeamFragment page and attaches the
 * adapter. The loading dialog is hidden on failure, on a late reply and after the pager is built.
 */
package io.ajax.nta.modules.Main.CenterMenu.AjaxTeamMenu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.ajax.nta.R;
import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.SettingRepository;
import io.ajax.nta.customview.TopbarCustom;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.modals.AjaxTeamModel.AjaxTeamTab;
import io.ajax.nta.modals.AjaxTeamModel.AjaxTeamTabReponse;
import io.ajax.nta.modules.Main.Tutorial.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AjaxTeamFragment extends Fragment implements View.OnClickListener {

    private ViewPager mPager;
    private ViewPagerAdapter viewPagerAdapter;
    private ArrayList<String> mTitleDataList;
    /**
     * Tabs from the latest successful reply. initViewPager reads entries from it by index.
     */
    private List<AjaxTeamTab> listAjaxTeam;
    private TopbarCustom topbar;
    private ViewLoading viewLoading;

    public AjaxTeamFragment() {
    }

    public static AjaxTeamFragment newInstance() {
        return new AjaxTeamFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ajax_team, container, false);
        topbar = view.findViewById(R.id.topbar);
        mPager = view.findViewById(R.id.viewPager);
        // A new dialog is made for each created view. The same instance is shown before the
        // request and hidden in both callbacks.
        viewLoading = new ViewLoading(getActivity());
        setUpActionBar();
        // This runs on every onCreateView, so the tabs are fetched again whenever the view is
        // rebuilt.
        callApiGetListTab();
        return view;
    }

    private void callApiGetListTab() {
        viewLoading.showDialog();
        SettingRepository.getInstance().getListTabAjaxTeam(new OnResponseListener<AjaxTeamTabReponse>() {
            @Override
            public void onSuccess(AjaxTeamTabReponse response) {
                if (!isAdded()) { // the user left before the tabs came
                    viewLoading.hideDialog();
                    return;
                }
                listAjaxTeam = new ArrayList<>();
                mTitleDataList = new ArrayList<>();
                if (response != null) {
                    listAjaxTeam = response.getData();
                    // listAjaxTeam must already hold the reply here, because initViewPager reads
                    // its entries.
                    initViewPager();
                    viewLoading.hideDialog();
                }
            }

            @Override
            public void onFailure(ErrorMessage errorMessage) {
                viewLoading.hideDialog();
            }
        });
    }


    private void initViewPager() {
        mTitleDataList = new ArrayList<>();
        // The child fragment manager is used because the pages live inside this fragment, so their
        // lifetime follows it.
        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        // The bound is 1, so the loop runs once and only the first tab (index 0) becomes a page.
        // Its name goes into mTitleDataList and its id is passed to SubAjaxTeamFragment.
        for (int i = 0; i < 1; i++) {
            mTitleDataList.add(listAjaxTeam.get(i).getName());
            viewPagerAdapter.addFragment(new SubAjaxTeamFragment(listAjaxTeam.get(i).getId()));
        }

        mPager.setAdapter(viewPagerAdapter);
        // The pager's state is not saved and restored with the parent hierarchy, so a rebuilt view
        // starts from the adapter just set.
        mPager.setSaveFromParentEnabled(false);
        // One page on each side of the current one is kept alive.
        mPager.setOffscreenPageLimit(1);
    }


    private void setUpActionBar() {
        topbar.showRightIcon(false);
        topbar.showLeftIcon(false);
        topbar.setTitle(R.string.team);
    }

    @Override
    public void onClick(View v) {
    }
}
