/*
 * One inbox row: either a message or, when isTitle is true, a section header that carries only
 * titleName.
 */
package io.ajax.nta.modules.Main.Account.inbox.new_inbox

import io.ajax.nta.utils.ConvertDateTime

data class InboxData(
        val canReport:Boolean?,
        val content:String?,
        val createDateTime:String?,
        val id:Int?,
        val imageUrl:Any?,
        val read:Boolean?,
        val title:String?,
        val type:Int?,
        val userEmail:String?,
        val userExtraId:Int?,
        val userExtraNickName:String?,
        val userId:Int?,
        val isTitle:Boolean = false,
        val titleName:String?
): Comparable<InboxData> {

    override fun compareTo(other: InboxData): Int {
        val currentItem = ConvertDateTime.convertDateForMessage(this.createDateTime)
        val compareItem = ConvertDateTime.convertDateForMessage(other.createDateTime)
        // Negating the comparison reverses the natural order of the values convertDateForMessage
        // returns, so sorting yields them in descending order.
        return currentItem.compareTo(compareItem)*(-1)
    }

    companion object {

        /**
         * Builds a header row with every message field null and isTitle set to true.
         */
        fun createTitleData(name: String): InboxData {
            return InboxData(null, null, null, null, null, null, null, null, null, null, null, null, true, name)        }

    }
}
