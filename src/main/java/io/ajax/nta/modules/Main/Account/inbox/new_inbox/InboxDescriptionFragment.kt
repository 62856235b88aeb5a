/*
 * newInstance packs the message into the arguments, and onCreateView reads them back to fill the
 * top bar, title, content, date and card icon. When the message is unread and has an id, markRead
 * sends the backend call and lowers the shared MainActivity count at once, without waiting for the
 * reply. The host is reached through the MainMenuHandler and ItemUpdateManager interfaces, which
 * are held only between attach and detach.
 */
package io.ajax.nta.modules.Main.Account.inbox.new_inbox

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import io.ajax.nta.R
import io.ajax.nta.api.OnResponseListener
import io.ajax.nta.api.model.ErrorMessage
import io.ajax.nta.api.repository.AccountRepository
import io.ajax.nta.api.repository.InboxRepository
import io.ajax.nta.base.BaseFragment
import io.ajax.nta.customview.TopbarCustom
import io.ajax.nta.modules.Main.ItemUpdateManager
import io.ajax.nta.modules.Main.MainActivity
import io.ajax.nta.modules.Main.MainMenuHandler
import io.ajax.nta.utils.ConvertDateTime

/**
 * One inbox message in full. An unread message is marked read on the backend and taken off the
 * inbox badge. The host hid the bottom menu to show it; leaving shows it again.
 */
class InboxDescriptionFragment : BaseFragment() {

    private var menuHandler: MainMenuHandler? = null
    private var itemUpdateManager: ItemUpdateManager? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // as? leaves a reference null when the host lacks that interface, and every later use of
        // these references is null-safe.
        menuHandler = context as? MainMenuHandler
        itemUpdateManager = context as? ItemUpdateManager
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_inbox_description, container, false)
        val args = arguments ?: Bundle()
        // An absent type becomes null rather than 0, so no card is picked below.
        val type = if (args.containsKey(TYPE)) args.getInt(TYPE) else null
        val createDateTime = args.getString(CREATE_DATE_TIME)

        val topbar = view.findViewById<TopbarCustom>(R.id.inbox_description_topbar)
        topbar.setTitle(getString(R.string.inbox_title))
        topbar.showLeftIcon(true)
        topbar.showRightIcon(false)
        topbar.setImageLeftIcon(R.drawable.back)
        topbar.setDelegate(object : TopbarCustom.ITopbarCustom {
            override fun onClickLeftImage() {
                activity?.onBackPressed()
            }

            override fun onClickRightImage() {
            }

            override fun onClickRightTextView() {
            }
        })

        view.findViewById<TextView>(R.id.inbox_description_title).text = args.getString(TITLE)
        view.findViewById<TextView>(R.id.inbox_description_content).text = args.getString(CONTENT)
        // Converts the server's UTC pattern into day, short month name, year and 24-hour time. A
        // missing date shows an empty line.
        view.findViewById<TextView>(R.id.inbox_description_date).text =
                if (createDateTime == null) "" else ConvertDateTime.convertTime(createDateTime, "yyyy-MM-dd'T'HH:mm:ss'Z'", "dd MMM yyyy HH:mm")
        val card = view.findViewById<ImageView>(R.id.inbox_description_card)
        // Only the yellow and red card types set an icon. Any other type, or null, leaves the
        // image unset, and the next line hides it.
        when (type) {
            InboxRepository.YELLOW_CARD -> card.setImageResource(R.drawable.ic_yellow_card)
            InboxRepository.RED_CARD -> card.setImageResource(R.drawable.ic_red_card)
        }
        card.visibility = if (type == InboxRepository.YELLOW_CARD || type == InboxRepository.RED_CARD) View.VISIBLE else View.GONE

        // READ reads false when absent, so a message without the flag counts as unread. A missing
        // id skips marking, since there is nothing to send.
        if (!args.getBoolean(READ) && args.containsKey(ID)) {
            markRead(args.getInt(ID))
        }
        return view
    }

    /**
     * The request's reply is ignored either way, so the badge drops even if the call fails.
     */
    private fun markRead(id: Int) {
        AccountRepository.getInstance().readMessage(id.toLong(), object : OnResponseListener<Void> {
            override fun onSuccess(result: Void?) {
            }

            override fun onFailure(error: ErrorMessage?) {
            }
        })
        // The check keeps the shared count from going below zero.
        if (MainActivity.inboxMessagesAmount > 0) MainActivity.inboxMessagesAmount--
        itemUpdateManager?.updateInboxCount()
        // Stores the read flag in the arguments, so when the view is rebuilt, for example on
        // return from the back stack, onCreateView does not mark the message again or lower the
        // badge twice.
        arguments?.putBoolean(READ, true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Restores the bottom menu whenever this view is torn down, whatever the route out.
        menuHandler?.showBottomMenu()
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the host references so the fragment no longer points at the activity once
        // detached.
        menuHandler = null
        itemUpdateManager = null
    }

    companion object {
        private const val ID = "id"
        private const val TYPE = "type"
        private const val TITLE = "title"
        private const val READ = "read"
        private const val CREATE_DATE_TIME = "createDateTime"
        private const val CONTENT = "content"

        /**
         * A null id or type is left out of the bundle, so onCreateView can tell it apart from 0. A
         * null read is stored as false, which means unread.
         */
        fun newInstance(id: Int?, type: Int?, title: String?, read: Boolean?, createDateTime: String?, content: String?): InboxDescriptionFragment {
            val args = Bundle()
            if (id != null) args.putInt(ID, id)
            if (type != null) args.putInt(TYPE, type)
            args.putString(TITLE, title)
            args.putBoolean(READ, read == true)
            args.putString(CREATE_DATE_TIME, createDateTime)
            args.putString(CONTENT, content)
            val fragment = InboxDescriptionFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
