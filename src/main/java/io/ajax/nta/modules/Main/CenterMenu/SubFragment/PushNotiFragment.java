/*
 * Shows and edits three notification switches: a master switch, a tournaments switch and a
 * tutorials switch. onCreateView fetches the saved UserSetting, sets each switch and brightens or
 * dims its label, and attaches the change listener one second later. Each toggle applies linked
 * rules: the master switch clears or sets both children, and turning off the last child turns the
 * master off. It then sends all three switch states as one update. If the fetch fails with status
 * 400, the current switch states are sent as a new setting. newInstance reuses one instance held
 * in a static field, which onDestroy clears.
 */
package io.ajax.nta.modules.Main.CenterMenu.SubFragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.ajax.nta.R;
import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.model.UserSetting;
import io.ajax.nta.api.repository.SettingRepository;
import io.ajax.nta.customview.SwitchButton;
import io.ajax.nta.customview.TopbarCustom;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.utils.CommonActions;

public class PushNotiFragment extends Fragment implements SwitchButton.OnCheckedChangeListener {
    private TopbarCustom topbar;
    /**
     * Shared by newInstance and reset in onDestroy only while it still refers to the instance
     * being destroyed.
     */
    public static  PushNotiFragment pushNotiFragment;
    private SwitchButton switchNoti;
    private SwitchButton switchTuorName;
    private SwitchButton switchTutorial;
    private TextView txtSwitchNoti;
    private TextView txtSwitchTuorName;
    private TextView txtSwitchTutorial;
    private ViewLoading viewLoading;


    /**
     * Returns one shared instance kept in the static field. The first call creates it, and every
     * later call returns that same object until it is destroyed.
     */
    public static PushNotiFragment newInstance() {
        if(pushNotiFragment==null)
            pushNotiFragment= new PushNotiFragment();

        return pushNotiFragment;
    }

    /**
     * The fragment framework recreates fragments through a public no-argument constructor, so this
     * must stay.
     */
    public PushNotiFragment() {}

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pushNotiFragment == this)
            pushNotiFragment = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_push_noti, container, false);
        topbar = view.findViewById(R.id.topbar);

        switchNoti=(SwitchButton) view.findViewById(R.id.switch_noti);
        switchTuorName=(SwitchButton) view.findViewById(R.id.switch_tourname);
        switchTutorial=(SwitchButton) view.findViewById(R.id.switch_tutorial);

        txtSwitchNoti=(TextView) view.findViewById(R.id.txt_switch_noti);
        txtSwitchTuorName=(TextView) view.findViewById(R.id.txt_switch_tourname);
        txtSwitchTutorial=(TextView) view.findViewById(R.id.txt_switch_tutorial);
        setUpActionBar();
        // Created before callApi, which shows the dialog at once.
        viewLoading= new ViewLoading(getActivity());

        callApi();

        return view;
    }

    private void setUpActionBar() {
        topbar.setTitle(getString(R.string.push_noti));
        topbar.showLeftIcon(true);
        topbar.showRightIcon(false);
        topbar.setImageLeftIcon(R.drawable.back);

        topbar.setDelegate(new TopbarCustom.ITopbarCustom() {
            @Override
            public void onClickLeftImage() {
                getFragmentManager().popBackStack();
            }

            @Override
            public void onClickRightImage() {

            }

            @Override
            public void onClickRightTextView() {

            }
        });
    }

    /**
     * Loads the saved setting into the switches; the dialog is hidden before the isAdded check so
     * it never stays on screen after a late response.
     */
    public void callApi(){
        viewLoading.showDialog();
        SettingRepository.getInstance().getUserSetting(new OnResponseListener<UserSetting>() {
            @Override
            public void onSuccess(UserSetting result) {

                viewLoading.hideDialog();
                if (!isAdded()) return; // the user left before the settings came

                // Each label is white while its setting is on and translucent while it is off, the
                // same rule onCheckedChanged applies later.
                if(result.isRecieveNotifications()){
                    txtSwitchNoti.setTextColor(getResources().getColor(R.color.colorWhite));
                }else {
                    txtSwitchNoti.setTextColor(getResources().getColor(R.color.colorWhiteTranslucent));
                }

                if(result.isNotiTournaments()){
                    txtSwitchTuorName.setTextColor(getResources().getColor(R.color.colorWhite));
                }else {
                    txtSwitchTuorName.setTextColor(getResources().getColor(R.color.colorWhiteTranslucent));
                }

                if(result.isNotiTutorials()){
                    txtSwitchTutorial.setTextColor(getResources().getColor(R.color.colorWhite));
                }else {
                    txtSwitchTutorial.setTextColor(getResources().getColor(R.color.colorWhiteTranslucent));
                }

                try {
                    // No listener is registered on these freshly inflated switches yet, so these
                    // calls do not reach onCheckedChanged and send no update back.
                    switchNoti.setChecked(result.isRecieveNotifications());
                    switchTuorName.setChecked(result.isNotiTournaments());
                    switchTutorial.setChecked(result.isNotiTutorials());



                    // Listeners are attached one second later; until then the user can move the
                    // switches, but no update is sent and the enable rules in initListener are not
                    // applied.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            initListener();
                            handler.removeCallbacks(this);
                        }
                    }, 1000);

                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(ErrorMessage error) {
                viewLoading.hideDialog();
                if (!isAdded()) return;
                // A 400 response sends whatever the switches currently show as a new setting and
                // attaches listeners at once. A null error or any other status only shows the
                // error.
                if(error != null && error.getStatus()==400){
                    callApiUpdateSetting();
                    initListener();
                }else {
                    CommonActions.showErrorCallApi(getContext(), error);
                }

            }
        });
    }

    /**
     * Registers this fragment on all three switches, then sets whether the two child switches can
     * be used from the master switch's current state.
     */
    public void initListener() {
        switchNoti.setOnCheckedChangeListener(this);
        switchTuorName.setOnCheckedChangeListener(this);
        switchTutorial.setOnCheckedChangeListener(this);

        // For example, a loaded setting with notifications off leaves both child switches
        // disabled, so tournaments cannot be turned on alone.
        if(!switchNoti.isChecked()){
            switchTuorName.setEnabled(false);
            switchTutorial.setEnabled(false);
        }else {
            switchTuorName.setEnabled(true);
            switchTutorial.setEnabled(true);
        }

    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        switch (view.getId()) {
            case R.id.switch_noti:
                // Master off unchecks and disables both children and dims all three labels; master
                // on enables both children, checks them and brightens all three labels.
                if(!isChecked){
                    switchTuorName.setChecked(false);
                    switchTutorial.setChecked(false);
                    txtSwitchNoti.setTextColor(getResources().getColor(R.color.colorWhiteTranslucent));
                    txtSwitchTuorName.setTextColor(getResources().getColor(R.color.colorWhiteTranslucent));
                    txtSwitchTutorial.setTextColor(getResources().getColor(R.color.colorWhiteTranslucent));

                    switchTuorName.setEnabled(false);
                    switchTutorial.setEnabled(false);

                }else {
                    switchTuorName.setEnabled(true);
                    switchTutorial.setEnabled(true);

                    switchTuorName.setChecked(true);
                    switchTutorial.setChecked(true);

                    txtSwitchNoti.setTextColor(getResources().getColor(R.color.colorWhite));
                    txtSwitchTuorName.setTextColor(getResources().getColor(R.color.colorWhite));
                    txtSwitchTutorial.setTextColor(getResources().getColor(R.color.colorWhite));

                }
                break;
            case R.id.switch_tourname:
                // Turning tournaments off dims its label; if tutorials is already off, the master
                // switch is also turned off and tutorials is disabled. For example, with master
                // on, tournaments on and tutorials off, turning tournaments off leaves all three
                // off.
                if(!isChecked){
                    txtSwitchTuorName.setTextColor(getResources().getColor(R.color.colorWhiteTranslucent));
                    if(!switchTutorial.isChecked()){
                        switchNoti.setChecked(false);
                        switchTutorial.setChecked(false);
                        switchTutorial.setEnabled(false);
                        txtSwitchNoti.setTextColor(getResources().getColor(R.color.colorWhiteTranslucent));
                        txtSwitchTutorial.setTextColor(getResources().getColor(R.color.colorWhiteTranslucent));
                        txtSwitchTuorName.setTextColor(getResources().getColor(R.color.colorWhiteTranslucent));
                    }

                }else {
                    txtSwitchTuorName.setTextColor(getResources().getColor(R.color.colorWhite));
                }
                break;
            case R.id.switch_tutorial:
                // Mirrors the tournaments case: turning off tutorials while tournaments is already
                // off turns the master off and disables tournaments.
                if(!isChecked){
                    txtSwitchTutorial.setTextColor(getResources().getColor(R.color.colorWhiteTranslucent));
                    if(!switchTuorName.isChecked()){
                        switchNoti.setChecked(false);
                        switchTuorName.setChecked(false);
                        switchTuorName.setEnabled(false);
                        txtSwitchNoti.setTextColor(getResources().getColor(R.color.colorWhiteTranslucent));
                        txtSwitchTutorial.setTextColor(getResources().getColor(R.color.colorWhiteTranslucent));
                        txtSwitchTuorName.setTextColor(getResources().getColor(R.color.colorWhiteTranslucent));
                    }

                }else {
                    txtSwitchTutorial.setTextColor(getResources().getColor(R.color.colorWhite));

                }
                break;
        }

        // Runs after every toggle, and for any id not matched above, sending the states the
        // switches show once the rules have run.
        callApiUpdateSetting();

    }

    /**
     * Builds a new UserSetting from the three switch states as they are at this call; success only
     * hides the dialog, and failure hides it and shows the error.
     */
    public void callApiUpdateSetting(){
        viewLoading.showDialog();
        UserSetting userSetting= new UserSetting();
        userSetting.setRecieveNotifications(switchNoti.isChecked());
        userSetting.setNotiTournaments(switchTuorName.isChecked());
        userSetting.setNotiTutorials(switchTutorial.isChecked());

        SettingRepository.getInstance().updateUserSetting(userSetting, new OnResponseListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                viewLoading.hideDialog();
            }

            @Override
            public void onFailure(ErrorMessage error) {
                viewLoading.hideDialog();
                CommonActions.showErrorCallApi(getContext(), error);
            }
        });
    }
}
