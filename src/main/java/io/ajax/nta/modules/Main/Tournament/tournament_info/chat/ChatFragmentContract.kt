/*
 * Splits the chat screen in two: View callbacks that the presenter drives (clearing input,
 * appending a message, starting the camera, reporting a failed upload) and Presenter actions that
 * the View triggers from user input.
 */
package io.ajax.nta.modules.Main.Tournament.tournament_info.chat

import android.graphics.Bitmap

import io.ajax.nta.base.BasePresenter
import io.ajax.nta.base.BaseView
import io.ajax.nta.modals.ChatModel.Message

/**
 * Core interface for the chat module.
 */
interface ChatFragmentContract {

    interface View : BaseView<Presenter> {
        fun getImage()

        fun messageSent()

        fun showLoading()

        fun hideLoading()

        fun uploadImageError()

        fun updateMessages(newMessage: Message)
    }

    interface Presenter : BasePresenter {
        fun sendMessage(message: String)

        fun takeImage()

        fun uploadImage(bitmap: Bitmap)
    }
}
