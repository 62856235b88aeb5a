/*
 * NewInboxPresenter loads the messages and calls back through InboxView. setUnReadMessages and
 * setReadMessages store each group and rebuild the shown list. setUnreadCount writes the shared
 * MainActivity count and asks the host to refresh the badge. The adapter is built on the single
 * items list, so showMessages changes that list in place and then notifies. The presenter starts
 * in onActivityCreated and is stopped in onDestroyView.
 */
package io.ajax.nta.modules.Main.Account.inbox.new_inbox

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import io.ajax.nta.R
import io.ajax.nta.base.BaseFragment
import io.ajax.nta.customview.TopbarCustom
import io.ajax.nta.modules.Main.ItemUpdateManager
import io.ajax.nta.modules.Main.MainActivity

/**
 * The inbox of the centre menu: unread messages first, then the read ones, each under a title.
 * A message opens its details through the host (NewInboxEvents). The unread count feeds the inbox
 * badge of the main screen.
 */
class InboxFragmentNew : BaseFragment(), InboxContract.InboxView, InboxAdapter.Events {

    interface NewInboxEvents {
        fun launchDetail(inboxData: InboxData?)
    }

    private var events: NewInboxEvents? = null
    private var itemUpdateManager: ItemUpdateManager? = null
    private var presenter: NewInboxPresenter? = null
    /**
     * This one list is shared with the adapter. It is cleared and refilled but never replaced, so
     * the adapter keeps seeing the current rows.
     */
    private val items = ArrayList<InboxData>()
    /**
     * The groups start empty, so whichever group arrives first can be shown before the other.
     */
    private var unreadMessages = ArrayList<InboxData>()
    private var readMessages = ArrayList<InboxData>()
    private var adapter: InboxAdapter? = null
    private var loading: ProgressBar? = null
    private var emptyText: TextView? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        events = context as? NewInboxEvents
        itemUpdateManager = context as? ItemUpdateManager
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_inbox_new, container, false)
        val topbar = view.findViewById<TopbarCustom>(R.id.inbox_topbar)
        topbar.setTitle(getString(R.string.inbox_title))
        topbar.showLeftIcon(false)
        topbar.showRightIcon(false)
        loading = view.findViewById(R.id.inbox_loading)
        emptyText = view.findViewById(R.id.inbox_empty_text)
        val recyclerView = view.findViewById<RecyclerView>(R.id.inbox_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = InboxAdapter(items, this)
        recyclerView.adapter = adapter
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        presenter = NewInboxPresenter(this)
        // Loading starts only after the view exists, since the callbacks touch the views and the
        // adapter made in onCreateView.
        presenter!!.loadInboxData()
    }

    override fun onDestroyView() {
        // Stops the presenter together with the view it was started for.
        presenter?.stop()
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        events = null
        itemUpdateManager = null
    }

    override fun onItemClicked(match: InboxData) {
        // Section titles share the list with messages, so clicks on them are ignored.
        if (!match.isTitle) events?.launchDetail(match)
    }

    override fun showLoading() {
        loading?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        loading?.visibility = View.GONE
    }

    /**
     * Each group setter replaces its group and rebuilds the whole list, so the groups may arrive
     * in either order or more than once.
     */
    override fun setUnReadMessages(messages: ArrayList<InboxData>) {
        unreadMessages = messages
        showMessages()
    }

    override fun setReadMessages(messages: ArrayList<InboxData>) {
        readMessages = messages
        showMessages()
    }

    override fun setUnreadCount(count: Int) {
        // Overwrites the shared count rather than adjusting it. The detail screen later lowers it
        // by one for each message read.
        MainActivity.inboxMessagesAmount = count
        itemUpdateManager?.updateInboxCount()
    }

    /**
     * For example, 2 unread and 3 read messages give 7 rows: the unread title, 2 messages, the
     * read title and 3 messages. An empty group adds no title.
     */
    private fun showMessages() {
        items.clear()
        if (unreadMessages.isNotEmpty()) {
            items.add(InboxData.createTitleData(getString(R.string.inbox_unread_account)))
            items.addAll(unreadMessages)
        }
        if (readMessages.isNotEmpty()) {
            items.add(InboxData.createTitleData(getString(R.string.inbox_read_account)))
            items.addAll(readMessages)
        }
        adapter?.notifyDataSetChanged()
        // The empty text shows only when both groups are empty.
        emptyText?.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }
}
