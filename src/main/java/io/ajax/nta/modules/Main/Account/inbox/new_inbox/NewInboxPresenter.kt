package io.ajax.nta.modules.Main.Account.inbox.new_inbox

import io.ajax.nta.api.OnResponseListener
import io.ajax.nta.api.model.ErrorMessage
import io.ajax.nta.api.repository.InboxRepository

/**
 * Loads the inbox the server groups, and hands it to the screen split into unread and read
 * messages, each newest first, with the number of unread ones.
 */
class NewInboxPresenter(private var view: InboxContract.InboxView?) : InboxContract.InboxPresenter {

    override fun loadInboxData() {
        view?.showLoading()
        InboxRepository.getInstance().getMyInbox(object : OnResponseListener<Map<Int, ArrayList<InboxData>>> {
            override fun onSuccess(result: Map<Int, ArrayList<InboxData>>?) {
                val messages = result?.values?.flatten() ?: emptyList()
                val unread = ArrayList(messages.filter { it.read != true }.sorted())
                val read = ArrayList(messages.filter { it.read == true }.sorted())
                view?.hideLoading()
                view?.setUnReadMessages(unread)
                view?.setReadMessages(read)
                view?.setUnreadCount(unread.size)
            }

            override fun onFailure(error: ErrorMessage?) {
                view?.hideLoading()
            }
        })
    }

    fun stop() {
        view = null
    }
}
