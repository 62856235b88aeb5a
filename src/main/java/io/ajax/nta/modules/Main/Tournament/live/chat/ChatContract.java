/*
 * Declares both sides of the chat screen's model-view-presenter pair. The View methods are what
 * the presenter calls to show messages, typing, loading and errors. The Presenter methods are what
 * the view calls for sends, typing state, image capture and upload.
 */
package io.ajax.nta.modules.Main.Tournament.live.chat;

import android.graphics.Bitmap;

import io.ajax.nta.base.BasePresenter;
import io.ajax.nta.base.BaseView;
import io.ajax.nta.modals.ChatModel.Message;

public interface ChatContract {

    interface View extends BaseView<Presenter> {
        void showLoading();
        void hideLoading();
        void showTyping(String userName, boolean isVisible);
        void showMessagesCountError();
        void updateMessages(Message message);
        void updateModeratorMessages(Message message);
        void uploadImageError();
        void getImage();
        void messageSent();
        void forbidChatWithOpponent();
    }

    interface Presenter extends BasePresenter {
        void userIsTyping(boolean isTyping);
        void sendMessage(String messageText);
        void sendMessageToModerator(String messageText);
        /**
         * isModeratorChat chooses which conversation receives the uploaded image.
         */
        void uploadImage(Bitmap bitmap, boolean isModeratorChat);
        void takeImage();
    }
}
