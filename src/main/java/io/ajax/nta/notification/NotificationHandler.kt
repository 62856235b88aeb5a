/*
 * Turns incoming UserNotification objects into Android system notifications. Every caller of
 * NotificationHandler() shares one instance, which sends each notification to a handler chosen by
 * its type. Message handlers may rewrite the body or drop the notification. Punishments first
 * store parsed details, then wait for an ordered broadcast. Every notification that gets through
 * ends in sendNotification. It builds a PendingIntent into MainActivity and posts through a
 * channel on Android O and later, or through the legacy builder below that.
 */
package io.ajax.nta.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.webkit.URLUtil
import android.widget.RemoteViews

import com.google.gson.Gson

import io.ajax.nta.R
import io.ajax.nta.modals.notifications.NotificationCenter
import io.ajax.nta.modals.notifications.PunishmentNotification
import io.ajax.nta.modules.Main.MainActivity
import io.ajax.nta.modules.Main.Tournament.live.LiveTournamentPreferences

import java.util.HashSet

class NotificationHandler private constructor() {
    companion object {
        /**
         * Created on the first NotificationHandler() call; every later call returns this same
         * object, so the ignore set lasts across callers.
         */
        private var instance: NotificationHandler? = null

        operator fun invoke(): NotificationHandler {
            if (instance == null) {
                instance = NotificationHandler()
            }

            return instance!!
        }
    }

    /**
     * Filled by doNotShowType and emptied by showType; only MESSAGE and MODERATOR_MESSAGE entries
     * are ever looked up, so adding any other type changes nothing.
     */
    private val ignoreNotifications = HashSet<NotificationType>()

    fun doNotShowType(notificationType: NotificationType) {
        ignoreNotifications.add(notificationType)
    }

    fun showType(notificationType: NotificationType) {
        ignoreNotifications.remove(notificationType)
    }

    /**
     * A null notification does nothing; types without their own branch are posted unchanged.
     */
    fun handle(context: Context, notification: UserNotification?) {
        notification?.let {
            when (it.type) {
                NotificationType.PUNISHMENT -> handlePunishmentNotification(context, it)
                NotificationType.MESSAGE -> handleMessageNotification(context, it)
                NotificationType.MODERATOR_MESSAGE -> handleModeratorMessageNotification(context, it)
                NotificationType.START_FINISH_MATCH -> handleStartFinishNotification(context, it)
                else -> handleNotification(context, it)
            }
        }
    }

    private fun handleStartFinishNotification(context: Context, notification: UserNotification) {
        if (!ignoreNotifications.contains(NotificationType.MESSAGE)) {
            val notificationMatchId = notification.id
            val currentTournamentMatchId =
                LiveTournamentPreferences.getInstance().tournamentMatchId

            // Posts only when the id is absent or differs from the match stored as live. For
            // example, id 42 while match 42 is live is dropped, but id 42 while match 7 is live is
            // shown.
            if (notificationMatchId == null || notificationMatchId != currentTournamentMatchId) {
                handleNotification(context, notification)
            }
        }
    }

    private fun handleMessageNotification(context: Context, notification: UserNotification) {
        if (!ignoreNotifications.contains(NotificationType.MESSAGE)) {
            // A body that is a valid URL counts as a photo link and is swapped for the localized
            // placeholder; the passed object itself is changed.
            if (URLUtil.isValidUrl(notification.body)) {
                notification.body = context.resources.getString(R.string.photo_message)
            }

            handleNotification(context, notification)
        }
    }

    private fun handleModeratorMessageNotification(context: Context, notification: UserNotification) {
        if (!ignoreNotifications.contains(NotificationType.MODERATOR_MESSAGE)) {
            // Same photo-link substitution as for ordinary messages, but suppressed through its
            // own type.
            if (URLUtil.isValidUrl(notification.body)) {
                notification.body = context.resources.getString(R.string.photo_message)
            }

            handleNotification(context, notification)
        }
    }

    private fun handleNotification(context: Context, notification: UserNotification) {
        sendNotification(
            context,
            notification.title,
            notification.body,
            createNotificationIntent(context, notification.id, notification.type),
            notification.type
        )
    }

    private fun handlePunishmentNotification(context: Context, notification: UserNotification) {
        // Stores the parsed extraData on the shared NotificationCenter so broadcast receivers can
        // read it; missing extraData is parsed as an empty string.
        NotificationCenter.invoke().let {
            it.punishmentNotification =
                    parseNotificationBody(notification.extraData ?: "", PunishmentNotification::class.java)
        }

        // The notification is shown only if a receiver of the ordered broadcast set result data
        context.sendOrderedBroadcast(Intent("io.nta.ajax.PUNISHMENT_BROADCAST"), null,
            object : BroadcastReceiver() {
                // Runs as the final result receiver, after every other receiver of the ordered
                // broadcast; the shown body becomes the stored punishment reason and replaces the
                // original text.
                override fun onReceive(context: Context, intent: Intent) {
                    if (resultData != null) {
                        notification.body = NotificationCenter.invoke().punishmentNotification?.reason
                        handleNotification(context, notification)
                    }
                }
            }, null, 0, "", null)
    }

    /**
     * The enum type travels as a Serializable extra; FLAG_ACTIVITY_CLEAR_TOP closes activities
     * above an existing MainActivity in the task instead of stacking a new one.
     */
    private fun createNotificationIntent(context: Context, id: Int?, type: NotificationType): Intent {
        return Intent(context, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("keyIdNotification", id)
            putExtra("keyTypeNotification", type)
        }
    }

    private fun <T> parseNotificationBody(body: String, clazz: Class<T>): T {
        // Builds a fresh Gson on each call; malformed JSON surfaces as Gson's exception to the
        // caller.
        return Gson().fromJson(body, clazz)
    }

    private fun sendNotification(
            context: Context,
            title: String?,
            messageBody: String?,
            intent: Intent,
            type: NotificationType
    ) {
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // The request code is the current time truncated to Int, so successive notifications get
        // distinct PendingIntents rather than FLAG_UPDATE_CURRENT overwriting the extras of one
        // shared intent.
        val pendingIntent = PendingIntent.getActivity(
            context,
            System.currentTimeMillis().toInt(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        // Custom expanded layout filled with title and body; null values become empty text.
        val notificationLayout =
            RemoteViews(context.packageName, R.layout.notification_small)
        notificationLayout.setTextViewText(R.id.message_title, title ?: "")
        notificationLayout.setTextViewText(R.id.message, messageBody ?: "")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The channel is registered again on every post. When id "1" already exists, Android
            // only updates its name and description, so the description follows the latest message
            // body while the other settings keep their first values.
            val channel = NotificationChannel(
                "1",
                "Ajax",
                NotificationManager.IMPORTANCE_HIGH
            )
            channel.description = messageBody
            channel.enableLights(true)
            channel.lightColor = Color.RED
            channel.enableVibration(true)
            channel.vibrationPattern = longArrayOf(500L)
            channel.setShowBadge(true)
            notificationManager.createNotificationChannel(channel)
            // Using the type name as the group, with group summary set, bundles notifications of
            // one type; the action button's label falls back to "Ajax" when the title is null or
            // empty.
            val mBuilder = NotificationCompat.Builder(context, "1")
                .setContentTitle(title)
                .setContentText(messageBody)
                .setStyle(NotificationCompat.BigTextStyle())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setVibrate(longArrayOf(2000L))
                .setSound(defaultSoundUri)
                .setGroup(type.name)
                .setGroupSummary(true)
                .setCustomBigContentView(notificationLayout)
                .setSmallIcon(R.drawable.logo)
                .setColor(context.resources.getColor(R.color.colorDayTournament))
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .addAction(
                    R.drawable.icon_app, if (title.isNullOrEmpty()) "Ajax" else title,
                    pendingIntent
                )
            // The notification id is also time-based, so each post adds a new entry; two posts
            // within the same millisecond would share an id, and the second would replace the
            // first.
            notificationManager.notify(System.currentTimeMillis().toInt(), mBuilder.build())
        } else {
            // Below Android O no channel is used; the custom layout serves as both the collapsed
            // and the expanded view.
            val notificationBuilder =
                NotificationCompat.Builder(context)
                    .apply {
                        setTicker("notification ! Ajax")
                        setSmallIcon(R.drawable.icon_app)
                        setBadgeIconType(R.drawable.icon_app)
                        setContentIntent(pendingIntent)
                        setVibrate(longArrayOf(2000))
                        setSound(defaultSoundUri)
                        setAutoCancel(true)
                        setGroup(type.name)
                        setGroupSummary(true)

                        setCustomBigContentView(notificationLayout)
                        setContent(notificationLayout)
                    }
            val notification = notificationBuilder.build()
            val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.notify(System.currentTimeMillis().toInt(), notification)
        }
    }

    /**
     * cancelAll removes every notification this app has posted, not only chat ones.
     */
    fun clearChatNotifications(context: Context) {
        val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?

        notificationManager!!.cancelAll()
    }
}
