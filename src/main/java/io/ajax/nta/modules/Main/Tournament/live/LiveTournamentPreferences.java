/*
 * Keeps live tournament state in one private SharedPreferences file, reached through a lazily
 * created shared instance: the current match id, whether its photo was taken, per-match score-edit
 * and win flags, and read-message counts. Per-id entries are stored as a key prefix with the id
 * appended. Each setter for such an entry first deletes every key containing that prefix, so only
 * the latest id keeps a value and other ids read back their defaults. All writes use apply, so
 * they are committed asynchronously.
 */
package io.ajax.nta.modules.Main.Tournament.live;

import android.content.Context;
import android.content.SharedPreferences;

import io.ajax.nta.App;

public class LiveTournamentPreferences {
    private static final String PREFERENCES_NAME = "io.nta.ajax.App.LiveTournamentPreferences";

    // keys
    private static final String TOURNAMENT_MATCH_ID_KEY = "io.nta.ajax.App.LiveTournamentPreferences_tournament_match_id";
    private static final String TOURNAMENT_MATCH_PHOTO_KEY = "io.nta.ajax.App.LiveTournamentPreferences_tournament_match_photo_shared";
    private static final String CAN_CHANGE_SCORE_KEY = "io.nta.ajax.App.LiveTournamentPreferences_can_change_score";
    private static final String USER_WON_TOURNAMENT = "io.nta.ajax.App.LiveTournamentPreferences_user_won_tournament";

    private static Object mutex = new Object();
    private final SharedPreferences mPreferences;
    private static LiveTournamentPreferences sInstance;

    /**
     * Double-checked locking: the unsynchronized read skips the lock once the instance exists, and
     * the second read inside the lock stops two threads from each building one.
     */
    public static LiveTournamentPreferences getInstance() {
        LiveTournamentPreferences preferences = sInstance;
        if (preferences == null) {
            synchronized (mutex) {
                preferences = sInstance;
                if (preferences == null) {
                    sInstance = preferences = new LiveTournamentPreferences();
                }
            }
        }
        return preferences;
    }

    public LiveTournamentPreferences() {
        mPreferences = App.self().getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * Switching to a different match clears the photo flag, so a photo from the previous match
     * doesn't carry over; saving the same id again keeps the flag.
     */
    public void saveTournamentMatchId(int id) {
        if (id != getTournamentMatchId()) {
            mPreferences.edit().putBoolean(TOURNAMENT_MATCH_PHOTO_KEY, false).apply();
        }
        mPreferences.edit().putInt(TOURNAMENT_MATCH_ID_KEY, id).apply();
    }

    public int getTournamentMatchId() {
        return mPreferences.getInt(TOURNAMENT_MATCH_ID_KEY, 0);
    }

    public void photoTaken() {
        mPreferences.edit().putBoolean(TOURNAMENT_MATCH_PHOTO_KEY, true).apply();
    }

    public boolean isPhotoTaken() {
        return mPreferences.getBoolean(TOURNAMENT_MATCH_PHOTO_KEY, false);
    }

    /**
     * Defaults to true, so any id other than the last one saved may change its score.
     */
    public boolean canChangeScore(int id) {
        return mPreferences.getBoolean(CAN_CHANGE_SCORE_KEY + id, true);
    }

    public void saveCanChangeScore(int id, boolean value) {

        // Example: after saving for match 3, saving false for match 7 removes the entry for 3 and
        // stores false for 7; canChangeScore(3) then returns true again.
        for (String key : mPreferences.getAll().keySet()) {
            if (key.contains(CAN_CHANGE_SCORE_KEY)) {
                mPreferences.edit().remove(key).apply();
            }
        }

        mPreferences.edit().putBoolean(CAN_CHANGE_SCORE_KEY + id, value).apply();
    }

    /**
     * The caller supplies the key prefix, so separate counts such as opponent and moderator
     * messages share this storage; an unsaved count reads as 0.
     */
    public int getReadMessagesCount(int id, String key) {
        return mPreferences.getInt(key + id, 0);
    }

    public void setReadMessagesCount(int id, int value, String key) {

        for (String k : mPreferences.getAll().keySet()) {
            if (k.contains(key)) {
                mPreferences.edit().remove(k).apply();
            }
        }
        mPreferences.edit().putInt(key + id, value).apply();
    }

    public void saveUserWonTournament(int id) {
        for (String k : mPreferences.getAll().keySet()) {
            if (k.contains(USER_WON_TOURNAMENT)) {
                mPreferences.edit().remove(k).apply();
            }
        }

        mPreferences.edit().putBoolean(USER_WON_TOURNAMENT + id, true).apply();
    }

    public boolean userWonTournament(int id) {
        return mPreferences.getBoolean(USER_WON_TOURNAMENT + id, false);
    }
}
