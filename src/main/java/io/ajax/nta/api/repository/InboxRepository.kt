package io.ajax.nta.api.repository

import io.ajax.nta.api.OnResponseListener
import io.ajax.nta.api.model.ErrorMessage
import io.ajax.nta.modules.Main.Account.inbox.new_inbox.InboxData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The signed-in user's inbox, grouped by the server. The constants are the message types of
 * InboxData.type; 1 and 2 follow the punishment cardType (1 yellow, else red).
 */
class InboxRepository private constructor() : RemoteRepository() {
    companion object {
        const val ANNOUNCEMENT = 0
        const val YELLOW_CARD = 1
        const val RED_CARD = 2
        const val TOURNAMENT = 3

        @Volatile
        private var INSTANCE: InboxRepository? = null

        @JvmStatic
        fun getInstance(): InboxRepository {
            if (INSTANCE == null) {
                synchronized(InboxRepository::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = InboxRepository()
                    }
                }
            }
            return INSTANCE!!
        }
    }

    /**
     * The inbox as the server groups it: group key to the messages of that group.
     */
    fun getMyInbox(listener: OnResponseListener<Map<Int, ArrayList<InboxData>>>) {
        getAuthorizedApiConnector().getMyInbox().enqueue(object : Callback<Map<Int, ArrayList<InboxData>>> {
            override fun onResponse(call: Call<Map<Int, ArrayList<InboxData>>>, response: Response<Map<Int, ArrayList<InboxData>>>) {
                if (response.isSuccessful) {
                    listener.onSuccess(response.body())
                } else {
                    listener.onFailure(errorOf(response))
                }
            }

            override fun onFailure(call: Call<Map<Int, ArrayList<InboxData>>>, t: Throwable) {
                listener.onFailure(ErrorMessage(t.message))
            }
        })
    }
}
