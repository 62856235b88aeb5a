/*
 * Carries one event to be written to the device calendar, keyed by its id.
 */
package io.ajax.nta.modules.Main.CenterMenu.agenda

data class EventForCalandar(val id: Int, val name: String?, val description: String?, val eventDate: String)
