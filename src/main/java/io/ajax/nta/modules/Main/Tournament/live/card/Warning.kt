/*
 * Holds one warning row: time text, message, and whether it is yellow.
 */
package io.ajax.nta.modules.Main.Tournament.live.card

data class Warning(val time: String, val message: String, val isYellow: Boolean)
