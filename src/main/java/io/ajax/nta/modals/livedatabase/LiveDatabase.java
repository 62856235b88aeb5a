/*
 * Builds Firebase Realtime Database paths and writes presence flags for the current user through
 * one lazily created shared instance. Each write first looks up the stored user id and does
 * nothing unless it is positive. Each reference getter only composes a DatabaseReference and
 * returns it, leaving reading, listening and writing to the caller. Paths sit under a few roots:
 * users for per-user nodes, tournaments with match ids as keys beside fixed keys such as state,
 * tournamentName, stageIndex and users, tournaments_extra for spectator and support messages, and
 * home_update for a counter.
 */
package io.ajax.nta.modals.livedatabase;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import io.ajax.nta.utils.SharedPrefsUtil;

public class LiveDatabase {
        private static final String INITIAL_STATE_TAG = "state";

        private FirebaseDatabase mDatabase;
        private static LiveDatabase sInstance;
        private static Object mutex = new Object();

        private LiveDatabase() {
            mDatabase = FirebaseDatabase.getInstance();
        }

        /**
         * On the fast path the field is read once into result, and no lock is taken once the
         * instance exists. The second read inside the lock stops two threads that both saw null
         * from each building an instance.
         */
        public static LiveDatabase getInstance() {
            LiveDatabase result = sInstance;
            if (result == null) {
                synchronized (mutex) {
                    result = sInstance;
                    if (result == null)
                        sInstance = result = new LiveDatabase();
                }
            }
            return result;
        }

        /**
         * User is online. Set value "1"
         */
        public void userIsOnline() {
            Integer userId = SharedPrefsUtil.getInstance().get("USER_ID", Integer.class);
            // The path is users/{id}/active, so a stored id of 42 sets users/42/active to the
            // string "1". A missing, zero or negative id writes nothing. setValue starts the write
            // asynchronously, and its result is not awaited.
            if (userId != null && userId > 0) {
                mDatabase.getReference().child("users")
                    .child(String.valueOf(SharedPrefsUtil.getInstance().get("USER_ID", Integer.class)))
                        .child("active").setValue("1");
            }
        }

        /**
         * User is offline. Set value "0"
         */
        public void userIsOffline() {
            Integer userId = SharedPrefsUtil.getInstance().get("USER_ID", Integer.class);
            // Same guard and path as userIsOnline, but writes the string "0".
            if (userId != null && userId > 0) {
                mDatabase.getReference().child("users")
                        .child(String.valueOf(SharedPrefsUtil.getInstance().get("USER_ID", Integer.class)))
                        .child("active").setValue("0");
            }
        }

        /**
         * Player can receive push messages. Set value true
         */
        public void pushesEnabled() {
            // Writes a boolean, unlike the string flags of userIsOnline. It writes nothing when no
            // user id is stored or the id is zero or negative.
            Integer userId = SharedPrefsUtil.getInstance().get("USER_ID", Integer.class);
            if (userId != null && userId > 0) {
                mDatabase.getReference().child("users")
                        .child(String.valueOf(userId))
                        .child("canReceivePushMessage").setValue(true);
            }
        }

        /**
         * Player cannot receive push messages. Set value false
         */
        public void pushesDisabled() {
            Integer userId = SharedPrefsUtil.getInstance().get("USER_ID", Integer.class);
            // Mirrors pushesEnabled, writing false to users/{id}/canReceivePushMessage under the
            // same positive-id guard.
            if (userId != null && userId > 0) {
                mDatabase.getReference().child("users")
                        .child(String.valueOf(userId))
                        .child("canReceivePushMessage").setValue(false);
            }
        }

    /**
     * Root of one player's node, users/{userId}; getUserNickNameReference reads nickName beneath
     * it.
     */
    public DatabaseReference getPlayerReference(int userId){
        return  mDatabase.getReference().child("users").child(String.valueOf(userId));
    }

    public DatabaseReference getTournamentReference(int tournamentId) {
            return mDatabase.getReference().child("tournaments").child(String.valueOf(tournamentId));
        }

        public DatabaseReference getTournamentInitialInfoReference(int tournamentId) {
            return mDatabase.getReference().child("tournaments").child(String.valueOf(tournamentId)).child(INITIAL_STATE_TAG);
        }

        public DatabaseReference getTournamentNameReference(int tournamentId){
            return getTournamentReference(tournamentId).child("tournamentName");
        }

        /**
         * Match ids are keys directly under the tournament node, so getMatchReference(5, 12) is
         * tournaments/5/12. The start, result, finish and messages getters below each add one
         * child to it.
         */
        public DatabaseReference getMatchReference(int tournamentId, int gameId) {
            return getTournamentReference(tournamentId).child(String.valueOf(gameId));
        }



        public DatabaseReference getMatchStartUpReference(int tournamentId, int gameId){
            return getMatchReference(tournamentId, gameId).child("matchStartDateTime");
        }

        public DatabaseReference getMatchScoreReference(int tournamentId, int gameId){
            return getMatchReference(tournamentId, gameId).child("result");
        }

        public DatabaseReference getMatchFinishTimeReference(int tournamentId, int gameId){
           return getMatchReference(tournamentId, gameId).child("matchFinishDateTime");
        }

        public DatabaseReference getMessagesReference(int tournamentId, int gameId) {
            return getMatchReference(tournamentId, gameId).child("messages");
        }

    /**
     * One message keyed by its time string; for example, time "1700" in match 5/12 gives
     * tournaments/5/12/messages/1700.
     */
    public DatabaseReference getMessagesByTimeReference(int tournamentId, int gameId, String time) {
        return getMessagesReference(tournamentId, gameId).child(String.valueOf(time));
    }

        /**
         * Per-user nodes sit under the match, so user 7 in match 5/12 has
         * tournaments/5/12/7/leftCount. getTypingUserReference uses the sibling key typing, and
         * getInterractionsReference returns tournaments/5/12/7 itself.
         */
        public DatabaseReference getLeftMessagesCount(int tournamentId, int gameId, int userId) {
            return getMatchReference(tournamentId, gameId).child(String.valueOf(userId)).child("leftCount");
        }

        public DatabaseReference getTypingUserReference(int tournamentId, int gameId, int userId) {
            return getMatchReference(tournamentId, gameId).child(String.valueOf(userId)).child("typing");
        }

        public DatabaseReference getUserNickNameReference(int userId){
        return getPlayerReference(userId).child("nickName");
        }

        public DatabaseReference getStageIndexReference(int tournamentId, String stageIndex){
        // getRef() on a DatabaseReference gives the same location, so the result is
        // tournaments/{tournamentId}/stageIndex/{stageIndex}.
        return getTournamentReference(tournamentId).child("stageIndex").getRef().child(stageIndex);
        }

    public DatabaseReference getHomeDataReference() {
        return mDatabase.getReference().child("home_update").child("updateCounter");
    }

    /**
     * getReference with a path gives the same location as getReference().child with that path. The
     * result is tournaments_extra/{tournamentId}/{gameId}/messages, apart from the players'
     * messages under tournaments.
     */
    public DatabaseReference getSpectatorsMessagesReference(int tournamentId, int gameId){
        return mDatabase.getReference("tournaments_extra").child(String.valueOf(tournamentId)).child(String.valueOf(gameId)).child("messages");
    }

    public DatabaseReference getModeratorMessagesReference(int tournamentId, int moderatorId){
        return mDatabase.getReference("tournaments_extra").child(String.valueOf(tournamentId)).child("support_messages").child(String.valueOf(moderatorId));
    }

    /**
     * Gives tournaments/{tournamentId}/users/{userId}/moderator_chat, where the users key sits
     * among the match id keys of the tournament node.
     */
    public DatabaseReference getModeratorLiveTournamentReference(int tournamentId, int userId) {
        return mDatabase.getReference("tournaments").child(String.valueOf(tournamentId)).child("users").child(String.valueOf(userId)).child("moderator_chat");
    }

    /**
     * The "rewards" key sits among the user id keys under users, giving
     * users/rewards/{userId}/{matchId}.
     */
    public DatabaseReference getRewardsRef(int userId, int matchId){
        return mDatabase.getReference("users").child("rewards").child(String.valueOf(userId)).child(String.valueOf(matchId));
    }

    public DatabaseReference getInterractionsReference(int tournamentId, int matchId, int participantId){
        return  mDatabase.getReference("tournaments").child(String.valueOf(tournamentId)).child(String.valueOf(matchId)).child(String.valueOf(participantId));
    }
}
