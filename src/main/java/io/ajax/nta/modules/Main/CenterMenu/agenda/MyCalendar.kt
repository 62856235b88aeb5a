/*
 * Pairs a device calendar's display name with its row id.
 */
package io.ajax.nta.modules.Main.CenterMenu.agenda

data class MyCalendar(val name: String, val id: String)
