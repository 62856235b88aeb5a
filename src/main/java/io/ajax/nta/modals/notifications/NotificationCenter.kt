/*
 * Keeps one shared holder for the current punishment notice, reached anywhere by calling
 * NotificationCenter().
 */
package io.ajax.nta.modals.notifications

class NotificationCenter {

    companion object {
        private var instance: NotificationCenter? = null
        /**
         * Creates the instance on first call and hands back that same one on every later call.
         */
        operator fun invoke(): NotificationCenter {
            if (instance == null) {
                instance = NotificationCenter()
            }
            return instance!!
        }
    }

    /**
     * Stays null until some caller sets it; every caller sees the same value.
     */
    var punishmentNotification: PunishmentNotification? = null

}
