/*
 * Holds a punishment notice read by Gson: the reason, the tournament and match it concerns, a card
 * type code and the inbox message that carried it. Absent keys leave null or zero, so a
 * tournamentId or tourMatchId of 0 may mean the key was missing.
 */
package io.ajax.nta.modals.notifications

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PunishmentNotification (
        @Expose
        @SerializedName("reason")
        var reason: String? = null,
        @Expose
        @SerializedName("tournamentName")
        var tournamentName: String? = null,
        @Expose
        @SerializedName("tourMatchId")
        var tourMatchId: Int = 0,
        @Expose
        @SerializedName("tournamentId")
        var tournamentId: Int = 0,
        @Expose
        @SerializedName("inboxCardMessage")
        var inboxCardMessage: InboxCardMessage? = null,
        @Expose
        @SerializedName("cardType")
        var cardType: Int = 0
)
