/*
 * Gson model of an incoming push notification; its fields are mutable so handlers can rewrite the
 * body before it is shown.
 */
package io.ajax.nta.notification

import com.google.gson.annotations.SerializedName

data class UserNotification(
        @SerializedName("id") var id: Int? = null,
        @SerializedName("title") var title: String?,
        @SerializedName("body") var body: String?,
        @SerializedName("type") var type: NotificationType,
        @SerializedName("extraData") var extraData: String?
)
