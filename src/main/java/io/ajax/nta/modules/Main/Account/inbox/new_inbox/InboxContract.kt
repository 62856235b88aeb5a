/*
 * Pairs an inbox view, which receives loading state, read and unread lists and an unread count,
 * with a presenter that loads them.
 */
package io.ajax.nta.modules.Main.Account.inbox.new_inbox

interface InboxContract {
    interface InboxView{
        fun showLoading()
        fun hideLoading()
        fun setUnReadMessages(messages: ArrayList<InboxData>)
        fun setReadMessages(messages: ArrayList<InboxData>)
        fun setUnreadCount(count: Int)
    }

    interface InboxPresenter{
        fun loadInboxData()
    }
}
