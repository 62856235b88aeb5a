/*
 * Callback contract for asking an implementer to refresh the inbox count.
 */
package io.ajax.nta.modules.Main

interface ItemUpdateManager {
    fun updateInboxCount()
}
