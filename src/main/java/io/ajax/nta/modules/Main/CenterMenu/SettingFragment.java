/*
 * Shows the settings list and turns taps into navigation. Most rows call nextTo on the
 * NextToFragment listener with a position number, which the host uses to swap in a screen. The
 * privacy row opens a web page in a custom tab instead. The listener comes from the constructor,
 * or, when none was given, from the parent fragment or the activity in onAttach. Logout deletes
 * calendar events and then sends the push-token request with the device's language and time zone.
 */
package io.ajax.nta.modules.Main.CenterMenu;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import io.ajax.nta.R;
import io.ajax.nta.api.repository.SettingRepository;
import io.ajax.nta.customtabs.CustomTabsHelper;
import io.ajax.nta.customtabs.WebViewFallback;
import io.ajax.nta.customview.TopbarCustom;
import io.ajax.nta.listener.NextToFragment;
import io.ajax.nta.modules.Main.CenterMenu.agenda.CalendarEventManager;
import io.ajax.nta.modules.Main.CenterMenu.ui.SettingItemLayout;
import io.ajax.nta.utils.SharedPrefsUtil;
import io.ajax.nta.utils.ToastUtils;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class SettingFragment extends Fragment implements View.OnClickListener {

    /**
     * Cleared in onDestroy only while it still points to this instance.
     */
    public static SettingFragment settingFragment;
    private ConstraintLayout rateTheApp;

    /**
     * Every row click calls into this, so it must be set by the constructor or onAttach before any
     * tap.
     */
    private NextToFragment nextToFragment;
    private SettingItemLayout pushNotifications;
    private TopbarCustom topbar;

    public SettingFragment() {}

    public SettingFragment(NextToFragment nextToFragment){
        this.nextToFragment = nextToFragment;
    }

    /**
     * Only the first call creates the fragment. Until it is destroyed, later calls return that
     * instance and ignore the listener passed in, so the first listener is the one kept.
     */
    public static SettingFragment newInstance(NextToFragment nextToFragment) {
        if (settingFragment == null)
            settingFragment = new SettingFragment(nextToFragment);
        return settingFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fills the listener only when the constructor did not, as after the system recreates the
        // fragment through the empty constructor. The parent fragment is tried before the
        // activity.
        if (nextToFragment == null) {
            if (getParentFragment() instanceof NextToFragment)
                nextToFragment = (NextToFragment) getParentFragment();
            else if (context instanceof NextToFragment)
                nextToFragment = (NextToFragment) context;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (settingFragment == this)
            settingFragment = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_fragment_redesign, container, false);
        topbar = view.findViewById(R.id.topbar);
        pushNotifications = view.findViewById(R.id.push_notifications);
        rateTheApp = view.findViewById(R.id.rate_app);
        Log.i("Setting click", "Push notification click: " + pushNotifications.whoAreYou());
        pushNotifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("Setting click", "Push notification click: " + pushNotifications.whoAreYou());
                nextToFragment.nextTo(1);
            }
        });
        // These rows share this fragment's onClick, which chooses what to do from the view id.
        view.findViewById(R.id.about_the_app).setOnClickListener(this);
        view.findViewById(R.id.privacy_policy_app).setOnClickListener(this);
        view.findViewById(R.id.terms_and_conditions_app).setOnClickListener(this);
        view.findViewById(R.id.faq_of_the_app).setOnClickListener(this);
        view.findViewById(R.id.btn_logout).setOnClickListener(this);
        // Position 2 opens the rating screen in CenterMenu2Fragment.
        view.findViewById(R.id.rate_app_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                nextToFragment.nextTo(2);
            }
        });
        setUpActionBar();
        return view;
    }

    private void setUpActionBar() {
        topbar.setTitle(getString(R.string.setting_screen));
        // Both side icons are hidden here, but the left image is still set to the back drawable
        // and its click is wired to onBackPressed.
        topbar.showLeftIcon(false);
        topbar.showRightIcon(false);
        topbar.setImageLeftIcon(R.drawable.back);
        topbar.setDelegate(new TopbarCustom.ITopbarCustom() {
            @Override
            public void onClickLeftImage() {
                getActivity().onBackPressed();
            }

            @Override
            public void onClickRightImage() {

            }

            @Override
            public void onClickRightTextView() {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.about_the_app:
                nextToFragment.nextTo(3);
                break;
            case R.id.privacy_policy_app:
                // The custom tab gets a share menu item, the primary colour as its toolbar and the
                // page title shown. WebViewFallback is passed to the helper as the fallback.
                CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
                intentBuilder.addDefaultShareMenuItem();
                intentBuilder.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                intentBuilder.setShowTitle(true);
                CustomTabsIntent customTabsIntent = intentBuilder.build();
                CustomTabsHelper.addKeepAliveExtra(this.getActivity(), customTabsIntent.intent);
                CustomTabsHelper.openCustomTab(
                        this.getActivity(), customTabsIntent,
                        Uri.parse("https://www.ajax.nl/privacy.htm"),
                        new WebViewFallback());
                break;
            case R.id.terms_and_conditions_app:
                nextToFragment.nextTo(6);
                break;
            case R.id.faq_of_the_app:
                nextToFragment.nextTo(5);
                break;
            case R.id.btn_logout:
                // Logout clears the calendar events first, then sends the push-token request. Its
                // callback marks the user offline and only then resets the stored user id.
                CalendarEventManager.INSTANCE.deleteAllEventsFromCalendar();

                // The language code and time zone are taken from the device defaults at the moment
                // of logout.
                String lang = Locale.getDefault().getLanguage();
                TimeZone tz = Calendar.getInstance().getTimeZone();
                // The host activity is cast to AppCompatActivity, so this fragment must be shown
                // inside one.
                SettingRepository.getInstance().callApiPushTokenDeviceNotification((AppCompatActivity) getActivity(), null, lang, tz, true);

                break;

            default:
                break;
        }
    }

}
