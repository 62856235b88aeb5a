/*
 * Stores three text values in a private SharedPreferences file through one lazily created
 * instance: the privacy policy, the terms and conditions, and the about-the-app text. Each save
 * method ignores null, and each getter returns an empty string when nothing has been stored.
 */
package io.ajax.nta.modules.Main.CenterMenu;

import android.content.Context;
import android.content.SharedPreferences;

import io.ajax.nta.App;

public class LegalDataPreferences {
    private static LegalDataPreferences sInstance;
    private static Object mutex = new Object();

    private static final String PREFERENCES_NAME = "io.nta.ajax.centermenu.LegalDataPreferences";
    private static final String PRIVACY_POLICY_KEY = PREFERENCES_NAME + "_privacy_policy";
    private static final String TERMS_AND_CONDITIONS_KEY = PREFERENCES_NAME + "_terms_and_conditions";
    private static final String ABOUT_APP_KEY = PREFERENCES_NAME + "_about_app";
    /**
     * The file is opened when the instance is built, so App.self() must already be available when
     * getInstance is first called.
     */
    private final SharedPreferences mPreferences =
            App.self().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

    /**
     * The first null check skips the lock once the instance exists. The second check, made inside
     * the lock, stops two threads that both saw null from each building an instance.
     */
    public static LegalDataPreferences getInstance() {
        LegalDataPreferences result = sInstance;
        if (result == null) {
            synchronized (mutex) {
                result = sInstance;
                if (result == null) {
                    sInstance = result = new LegalDataPreferences();
                }
            }
        }
        return result;
    }

    public void savePrivacyPolicy(String value) {
        if (value != null) {
            // apply writes to disk in the background, but a get right after it already returns the
            // new value.
            mPreferences.edit().putString(PRIVACY_POLICY_KEY, value).apply();
        }
    }

    public String getPrivacyPolicy() {
        return mPreferences.getString(PRIVACY_POLICY_KEY, "");
    }

    public void saveTermsAndConditions(String value) {
        if (value != null) {
            mPreferences.edit().putString(TERMS_AND_CONDITIONS_KEY, value).apply();
        }
    }

    public String getTermsAndConditions() {
        return mPreferences.getString(TERMS_AND_CONDITIONS_KEY, "");
    }

    public void saveAboutApp(String value) {
        if (value != null) {
            mPreferences.edit().putString(ABOUT_APP_KEY, value).apply();
        }
    }

    public String getAboutApp() {
        return mPreferences.getString(ABOUT_APP_KEY, "");
    }
}
