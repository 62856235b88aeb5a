/*
 * Relays one tournament's moderator chat between the view and the backend. Typed text goes out as
 * a type 10 message, while an image bitmap is first turned into a string by RegisterRepository and
 * then sent as a type 20 message. start listens on the live database node for this tournament and
 * the stored user id, and turns each added or changed child into a Message for the view. stop
 * detaches that listener through a stored closure. Each start adds a new listener and replaces the
 * closure, so every start should be matched by a stop.
 */
package io.ajax.nta.modules.Main.Tournament.tournament_info.chat

import android.graphics.Bitmap
import android.util.Log

import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

import io.ajax.nta.api.OnResponseListener
import io.ajax.nta.api.model.ErrorMessage
import io.ajax.nta.api.repository.MessageRepository
import io.ajax.nta.api.repository.RegisterRepository
import io.ajax.nta.modals.ChatModel.Message
import io.ajax.nta.modals.livedatabase.LiveDatabase
import io.ajax.nta.utils.SharedPrefsUtil

class ChatPresenter(
        private val view: ChatFragmentContract.View,
        private val tournament: Int) : ChatFragmentContract.Presenter {

    /**
     * Detaches the current child listener. It is null before start and again after stop.
     */
    private var removeMessagesListener: (() -> Unit)? = null

    override fun sendMessage(message: String) {
        // Plain text uses type 10, and uploaded images use type 20.
        sendMessage(message, 10)
    }

    private fun sendMessage(message: String, type: Int) {
        // Empty text is not sent, but messageSent still fires afterwards, so the view resets
        // either way.
        if (message.length > 0) {
            // userExtraId is left null, and the tournament id comes from the constructor.
            val msg = MessageToModerator(message, tournament, null, type)
            MessageRepository.getInstance().sendMessageToModeratorBeforeGame(msg)
        }
        view?.messageSent()
    }

    override fun uploadImage(bitmap: Bitmap) {
        RegisterRepository.getInstance().getUriFileImage(bitmap, object : OnResponseListener<String> {

            // data is the string produced for the uploaded bitmap, and it becomes the content of a
            // type 20 message.
            override fun onSuccess(data: String) {
                view.hideLoading()
                Log.i("CHAT", "uploadImage onSuccess")
                sendMessage(data, 20)
            }

            override fun onFailure(errorType: ErrorMessage?) {
                view.hideLoading()
                view.uploadImageError()
            }
        })
    }

    override fun takeImage() {
        view.getImage()
    }

    private fun subscribeOnMessages() {
        // The user id read from shared preferences, together with the tournament, selects the
        // database node to watch.
        val userId = SharedPrefsUtil.getInstance().getInt("USER_ID")
        val reference = LiveDatabase.getInstance().getModeratorMessagesReference(tournament, userId)
        reference.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val node = dataSnapshot.value as HashMap<String, Any>?
            }

            override fun onCancelled(databaseError: DatabaseError) {

            }
        })

        // Fires once for each existing child and then for each later addition or change, so the
        // view receives the full history when it subscribes.
        val messagesListener = reference.addChildEventListener(object : ChildEventListener {
            override fun onChildAdded(dataSnapshot: DataSnapshot, s: String?) {
                updateChatList(dataSnapshot)
            }

            override fun onChildChanged(dataSnapshot: DataSnapshot, s: String?) {
                updateChatList(dataSnapshot)
            }

            override fun onChildRemoved(dataSnapshot: DataSnapshot) {
            }

            override fun onChildMoved(dataSnapshot: DataSnapshot, s: String?) {
            }

            override fun onCancelled(databaseError: DatabaseError) {

            }
        })
        // Capturing reference and messagesListener in the closure lets stop remove exactly this
        // listener.
        removeMessagesListener = { reference.removeEventListener(messagesListener) }
    }

    private fun updateChatList(dataSnapshot: DataSnapshot) {
        // Each child is read as a map keyed by field name.
        val message = dataSnapshot.value as HashMap<String, Any>?
        val newMessage = Message()

            newMessage.content       = message!!["content"] as String?
            newMessage.create        = message["createdDateTime"] as String?
            newMessage.type          = (message["type"] as Long?)!!
            newMessage.avatar        = message["senderAvatar"] as String?
            newMessage.isModerator   = (message["moderatorSender"] as Boolean?)!!
            // For example, moderatorSender true takes moderatorId as senderId, and false takes
            // userExtraId.
            if (newMessage.isModerator) {
                newMessage.senderId      = (message["moderatorId"] as Long?)!!
            } else {
                newMessage.senderId      = (message["userExtraId"] as Long?)!!
            }
            newMessage.senderNickname = message["senderNickName"] as String?
            view.updateMessages(newMessage)
    }

    override fun start() {
        subscribeOnMessages()
    }

    override fun stop() {
        removeMessagesListener?.invoke()
        // Clearing the closure makes a second stop call do nothing.
        removeMessagesListener = null
    }
}
