/*
 * Runs the live match chat screen as a chain of callbacks. start() requests the match detail, that
 * success requests the match's tournament, and the tournament success finds the opponent and
 * attaches the database listeners. The listeners turn each database child into a Message and hand
 * it to the view. Fields filled along the chain (mMatch, mUserId, mOpponentId, mOpponentNickName)
 * are read later by typing, sending and the listeners. Until the match has loaded, typing only
 * triggers a load and sends are skipped. Text goes out as type 10 and images as type 20 through
 * MessageRepository, to the match or to the moderator.
 */
package io.ajax.nta.modules.Main.Tournament.live.chat;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.model.SendMessageRequest;
import io.ajax.nta.api.repository.MessageRepository;
import io.ajax.nta.api.repository.RegisterRepository;
import io.ajax.nta.api.repository.SettingRepository;
import io.ajax.nta.api.repository.TournamentRepository;
import io.ajax.nta.modals.ChatModel.Message;
import io.ajax.nta.modals.TournamentModel.TourMatchDTO;
import io.ajax.nta.modals.TournamentModel.Tournament;
import io.ajax.nta.modals.livedatabase.LiveDatabase;
import io.ajax.nta.modules.Main.Tournament.live.LiveTournamentPreferences;
import io.ajax.nta.modules.Main.Tournament.tournament_info.chat.MessageToModerator;
import io.ajax.nta.utils.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Presenter for the live match chat. It loads the match, then the match's tournament, and then
 * opens database listeners for the opponent's typing flag, the match messages and the moderator
 * messages. stop() detaches these listeners, and start() opens them again.
 */
public class ChatPresenter implements ChatContract.Presenter{

    private static final String TAG = "ChatPresenter";
    private ChatContract.View mView;
    /**
     * Read once in the constructor from LiveTournamentPreferences and used for every match load,
     * the opponent typing path and the read-count keys. A later change of the stored match is not
     * picked up by this instance.
     */
    private int mTournamentMatchId;
    private int mOpponentId;
    /**
     * Id of the signed-in user, read from SharedPrefsUtil once the match arrives. It is compared
     * with both match nodes to find the opponent and used as the key of this user's own typing
     * flag.
     */
    private int mUserId;
    /**
     * Stays empty if no match node holds a different user, and showTyping then receives an empty
     * name.
     */
    private String mOpponentNickName = "";
    private TourMatchDTO mMatch;
    private Tournament tournamentData;
    /**
     * Blocks overlapping detail requests, for example when userIsTyping fires on each keystroke
     * while the first load is still in flight.
     */
    private boolean mMatchLoading;
    /**
     * Checked in processTournamentData so that a tournament response arriving after stop()
     * attaches nothing.
     */
    private boolean mStopped;
    /**
     * Each is kept together with the listener added to it, so stop() can remove exactly those
     * listeners. Null means nothing is attached.
     */
    private DatabaseReference mTypingRef, mMessagesRef, mModeratorRef;
    private ValueEventListener mTypingListener;
    private ChildEventListener mMessagesListener, mModeratorListener;

    public ChatPresenter(ChatContract.View view) {
        this.mView = view;
        this.mTournamentMatchId = LiveTournamentPreferences.getInstance().getTournamentMatchId();
    }


    @Override
    public void start() {
        // Cleared before loading so that, after an earlier stop(), processTournamentData
        // subscribes again when the data returns.
        mStopped = false;
        loadMatch();
    }

    @Override
    public void stop() {
        // Each listener is removed from the same reference it was added to. Nulling the references
        // makes a second stop() remove nothing. The one-shot count reads are not stored and are
        // not removed.
        if (mTypingRef != null) mTypingRef.removeEventListener(mTypingListener);
        if (mMessagesRef != null) mMessagesRef.removeEventListener(mMessagesListener);
        if (mModeratorRef != null) mModeratorRef.removeEventListener(mModeratorListener);
        mTypingRef = mMessagesRef = mModeratorRef = null;
        mStopped = true;
    }

    @Override
    public void userIsTyping(boolean typing) {
        // Without the match there is no path to write to, so the call only starts the load and
        // this typing state is dropped.
        if (mMatch == null) {
            loadMatch();
        } else {
            DatabaseReference ref = LiveDatabase.getInstance().getTypingUserReference(mMatch.getTournamentId(), mMatch.getId(), mUserId);
            // Stored as 1 or 0. The opponent's listener treats only the value 1 as typing.
            ref.setValue(typing ? 1 : 0);
        }
    }

    private void loadMatch() {
        // A second call while a request is pending returns at once, without showing the loading
        // indicator again.
        if (mMatchLoading) return;
        mMatchLoading = true;
        showLoading();
        SettingRepository.getInstance().getDetailTourMatch(mTournamentMatchId, new OnResponseListener<TourMatchDTO>() {
            @Override
            public void onSuccess(TourMatchDTO data) {
                mMatchLoading = false;
                hideLoading();
                mUserId = SharedPrefsUtil.getInstance().get("USER_ID", Integer.class);
                mMatch = data;
                // The tournament is needed before subscribing because its current stage decides
                // whether chat with the opponent is forbidden.
                loadTournament();
            }

            @Override
            public void onFailure(ErrorMessage error) {
                mMatchLoading = false;
                hideLoading();
            }
        });
    }

    private void loadTournament() {
        TournamentRepository.getInstance().getTournamentById(new OnResponseListener<Tournament>() {
            @Override
            public void onSuccess(Tournament data) {
                tournamentData = data;
                processTournamentData();
            }

            @Override
            public void onFailure(ErrorMessage error) {
                // As when the match fails to load: nothing is subscribed, and a later
                // userIsTyping call loads the match and its tournament again.
                mMatch = null;
            }
        }, mMatch.getTournamentId());
    }

    private void processTournamentData() {
        if (mStopped) return; // stopped before the tournament arrived: subscribe nothing
        // equals is only reached when getPlaying() is non-null, so a null playing stage leaves the
        // chat allowed. The subscriptions below run in either case.
        if (tournamentData.getPlaying() != null && !tournamentData.getPlaying().equals(mMatch.getStageIndex()))
            mView.forbidChatWithOpponent(); // match is not in the stage being played
        // Must run before subscribeOnOpponentIsTyping, whose path is built from mOpponentId.
        detectOpponentId();
        subscribeOnOpponentIsTyping();
        subscribeOnMessages();
        subscribeOnModeratorMessages();
    }

    @Override
    public void sendMessage(String text) {
        // Type 10 marks plain text. uploadImage sends type 20 through the same private overload.
        sendMessage(text, 10);
    }

    @Override
    public void sendMessageToModerator(String text) {
        sendMessageToModerator(text, 10);
    }

    private void sendMessageToModerator(String text, int type) {
        // Empty text, or no loaded match, sends nothing. messageSent() is still called below, so
        // the view reacts the same way either way.
        if (!text.isEmpty() && mMatch != null){
            // Addressed by tournament id only, unlike sendMessage, which also sets the match id.
            MessageToModerator msg = new MessageToModerator(text, mMatch.getTournamentId(), null, type);
            MessageRepository.getInstance().sendMessageToModeratorDuringGame(msg);
        }
        if (mView != null) {
            mView.messageSent();
        }
    }

    private void sendMessage(String text, int type) {
        // Same guard as for moderator messages: an empty string or a missing match skips the
        // request but still notifies the view.
        if (!text.isEmpty() && mMatch != null) {
            SendMessageRequest sendMessageRequest = new SendMessageRequest();
            sendMessageRequest.setContent(text);
            sendMessageRequest.setType(type);
            sendMessageRequest.setTourMatchId(mMatch.getId());
            sendMessageRequest.setTournamentId(mMatch.getTournamentId());
            MessageRepository.getInstance().sendMessage(sendMessageRequest);
        }
        if (mView != null) {
            mView.messageSent();
        }
    }

    @Override
    public void uploadImage(Bitmap photo, boolean isImageForModerator) {
        Log.i("CHAT", "uploadImage");
        showLoading();
        // The string returned on success becomes the content of a type 20 message, which the
        // adapter loads with Glide as an image.
        RegisterRepository.getInstance().getUriFileImage(photo, new OnResponseListener<String>() {
            @Override
            public void onSuccess(String data) {
                hideLoading();
                Log.i("CHAT", "uploadImage onSuccess");
                // 20 is the image message type
                if (isImageForModerator) {
                    sendMessageToModerator(data, 20);
                } else {
                    sendMessage(data, 20);
                }
            }

            @Override
            public void onFailure(ErrorMessage error) {
                hideLoading();
                if (mView != null) mView.uploadImageError();
            }
        });
    }

    @Override
    public void takeImage() {
        if (mView != null)
            mView.getImage();
    }

    private void hideLoading() {
        if (mView != null)
            mView.hideLoading();
    }

    private void showLoading() {
        if (mView != null)
            mView.showLoading();
    }

    private void detectOpponentId() {
        // Both nodes are checked in order, so if both differ from the user, node B wins. Example:
        // user 5, nodeA 5, nodeB 9 gives opponent 9. If no node differs, mOpponentId keeps its
        // previous value (0 at first).
        mUserId = SharedPrefsUtil.getInstance().get("USER_ID", Integer.class);
        if (mMatch != null) {
            if (mMatch.getNodeA() != null) {
                int userId = mMatch.getNodeA().getUserExtraId();
                if (userId != mUserId) {
                    mOpponentNickName = mMatch.getNodeA().getUserExtraNickName();
                    mOpponentId = userId;
                }
            }
            if (mMatch.getNodeB() != null) {
                int userId = mMatch.getNodeB().getUserExtraId();
                if (userId != mUserId) {
                    mOpponentNickName = mMatch.getNodeB().getUserExtraNickName();
                    mOpponentId = userId;
                }
            }
        }
    }

    private void subscribeOnOpponentIsTyping() {
        // Listens to the opponent's flag, the counterpart of the flag userIsTyping writes for this
        // user.
        DatabaseReference ref = LiveDatabase.getInstance().getTypingUserReference(mMatch.getTournamentId(), mTournamentMatchId, mOpponentId);
        mTypingRef = ref;
        mTypingListener = ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Any value that is not a Long, including a missing node whose null fails the
                // unboxing cast, is caught and leaves count at 0. So 1 shows typing, and 0, absent
                // or other values show not typing.
                long count = 0;
                try {
                    count = (long) dataSnapshot.getValue();
                } catch (Exception ex) {
                }
                if (mView != null)
                    mView.showTyping(mOpponentNickName, count == 1);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void subscribeOnMessages() {
        DatabaseReference ref = LiveDatabase.getInstance().getMessagesReference(mMatch.getTournamentId(), mMatch.getId());
        // One-time read of every existing match message. The number of children is stored in
        // LiveTournamentPreferences as this match's old-message count. An empty node stores
        // nothing.
        ref.addListenerForSingleValueEvent(new ValueEventListener() { // count of old messages
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                HashMap<String, Object> list = (HashMap) dataSnapshot.getValue();
                if (list != null) {
                    LiveTournamentPreferences.getInstance().setReadMessagesCount
                            (mTournamentMatchId,list.size(), "io.nta.ajax.App.LiveTournamentPreferences_old_messages_count");
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // onChildAdded also fires once for each child that already exists, so the view receives
        // the history as well as new messages.
        mMessagesRef = ref;
        mMessagesListener = ref.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                updateChatList(dataSnapshot);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                // A changed message is passed to the view again as a new Message object. Removed
                // and moved children are ignored.
                updateChatList(dataSnapshot);
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void subscribeOnModeratorMessages() {
        // The moderator channel is keyed by tournament and this user, not by match. The user id is
        // read with getInt here rather than taken from mUserId.
        DatabaseReference ref = LiveDatabase.getInstance().getModeratorLiveTournamentReference(mMatch.getTournamentId(),
                SharedPrefsUtil.getInstance().getInt("USER_ID"));

        ref.addListenerForSingleValueEvent(new ValueEventListener() { // counts of old messages
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The database can return children with sequential integer keys as a list instead
                // of a map. A failed map cast is therefore retried as a list, and both give the
                // old moderator-message count.
                try {
                    HashMap<String, Object> list = (HashMap) dataSnapshot.getValue();
                    if (list != null) {
                        LiveTournamentPreferences.getInstance().setReadMessagesCount
                                (mTournamentMatchId,list.size(), "io.nta.ajax.App.LiveTournamentPreferences_old_mode_messages_count");
                    }
                } catch (ClassCastException e) {
                    ArrayList<String> list = (ArrayList) dataSnapshot.getValue();
                    if (list != null) {
                        LiveTournamentPreferences.getInstance().setReadMessagesCount
                                (mTournamentMatchId,list.size(), "io.nta.ajax.App.LiveTournamentPreferences_old_mode_messages_count");
                    }
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        mModeratorRef = ref;
        mModeratorListener = ref.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                updateModeratorChatList(dataSnapshot);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                updateModeratorChatList(dataSnapshot);
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    private void updateChatList(DataSnapshot snapshot){
        // Fields are read by key from the raw map. Numbers arrive from the database as Long, hence
        // the Long casts, and an absent key yields null for that field.
        HashMap<String, Object> message = (HashMap<String, Object>) snapshot.getValue();
        Message chat = new Message();
        chat.content        = (String) message.get("content");
        chat.create         = (String) message.get("create");
        chat.senderId       = (Long) message.get("senderId");
        chat.status         = (Long) message.get("status");
        chat.type           = (Long) message.get("type");
        chat.avatar         = (String) message.get("senderAvatar");
        chat.isModerator    = (Boolean) message.get("senderIsModerator");
        chat.senderNickname = (String) message.get("senderNickName");

        if (mView != null)
            mView.updateMessages(chat);
    }

    private void updateModeratorChatList(DataSnapshot snapshot) {
        HashMap<String, Object> message = (HashMap<String, Object>) snapshot.getValue();
        Message chat = new Message();
        chat.id             = (Long) message.get("id");
        chat.content        = (String) message.get("content");
        chat.create         = (String) message.get("createdDateTime");
        chat.type           = (Long) message.get("type");
        chat.avatar         = (String) message.get("senderAvatar");
        chat.isModerator    = (Boolean) message.get("moderatorSender");
        // The sender id comes from moderatorId when moderatorSender is true and from userExtraId
        // otherwise.
        if (chat.isModerator){
            chat.senderId       = (Long)    message.get("moderatorId");
        }else{
            chat.senderId       = (Long)    message.get("userExtraId");
        }
        chat.senderNickname = (String)  message.get("senderNickName");

        if (mView != null)
            mView.updateModeratorMessages(chat);
    }

}
