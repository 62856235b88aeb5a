package io.ajax.nta.utils

import java.util.Locale

object FlagUtils {

    /**
     * The flag emoji of a two-letter country code ("NL" gives the Dutch flag); "" for anything
     * else.
     */
    fun getFlagEmojiFromIsoCode(isoCode: String): String =
            CommonActions.localeToEmoji(Locale("", isoCode))
}
