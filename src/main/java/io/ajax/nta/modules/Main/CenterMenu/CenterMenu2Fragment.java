/*
 * Hosts the settings area. On view creation it adds SettingFragment to the place_holder_setting
 * container without a back stack entry, passing itself as the NextToFragment listener.
 * SettingFragment then calls nextTo with a position, and this fragment swaps the matching screen
 * into the same container with an animation.
 */
package io.ajax.nta.modules.Main.CenterMenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.ajax.nta.R;
import io.ajax.nta.base.BaseFragment;
import io.ajax.nta.listener.NextToFragment;
import io.ajax.nta.modules.Main.CenterMenu.SubFragment.FAQFragment;
import io.ajax.nta.modules.Main.CenterMenu.SubFragment.PushNotiFragment;
import io.ajax.nta.modules.Main.CenterMenu.SubFragment.RateAppFragment;
import io.ajax.nta.modules.Main.CenterMenu.SubFragment.aboutapp.AboutAppFragment;
import io.ajax.nta.modules.Main.CenterMenu.SubFragment.privacypolicy.PrivacyAppFragment;
import io.ajax.nta.modules.Main.CenterMenu.SubFragment.termsandconditions.TermConditionFragment;

/**
 * Keeps a single shared instance in a static field, so newInstance() hands back the same fragment
 * object every time after the first call, until that instance is detached from its activity.
 */
public class CenterMenu2Fragment extends BaseFragment implements NextToFragment{

    public static CenterMenu2Fragment centerMenu2Fragment;

    public static CenterMenu2Fragment newInstance() {
        if (centerMenu2Fragment == null)
            centerMenu2Fragment = new CenterMenu2Fragment();
        return centerMenu2Fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_center_menu2, container, false);
        // The tag check stops a second SettingFragment from being added when the view is rebuilt,
        // because the child fragment manager still holds the earlier one.
        if(getChildFragmentManager().findFragmentByTag("settingFragment") == null) {
            // SettingFragment.newInstance returns its shared instance when one exists, and then
            // the listener given here is ignored.
            addFragmentFirstNotAddBackStack(SettingFragment.newInstance(this),
                    R.id.place_holder_setting, "settingFragment");
        }
        return view;
    }

    @Override
    public void nextTo(int position) {
        // Positions map to screens: 1 push notifications, 2 rating, 3 about, 4 privacy, 5 FAQ and
        // 6 terms. Any other number does nothing. For example, SettingFragment's FAQ row sends 5,
        // which shows FAQFragment.
        switch (position){
            case 1:
                replaceFragmentWithAnimation(PushNotiFragment.newInstance(), R.id.place_holder_setting);
                break;
            case 2:
                replaceFragmentWithAnimation(RateAppFragment.newInstance(), R.id.place_holder_setting);
                break;
            case 3:
                replaceFragmentWithAnimation(AboutAppFragment.newInstance(), R.id.place_holder_setting);
                break;
            case 4:
                replaceFragmentWithAnimation(PrivacyAppFragment.newInstance(), R.id.place_holder_setting);
                break;
            case 5:
                replaceFragmentWithAnimation(FAQFragment.newInstance(), R.id.place_holder_setting);
                break;
            case 6:
                replaceFragmentWithAnimation(TermConditionFragment.newInstance(), R.id.place_holder_setting);
                break;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The comparison stops an old instance that is detaching from clearing a newer one stored
        // after it.
        if (centerMenu2Fragment == this) centerMenu2Fragment = null;
    }
}
