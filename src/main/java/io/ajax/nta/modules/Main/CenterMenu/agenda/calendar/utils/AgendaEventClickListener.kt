/*
 * Callbacks for a tapped agenda event and for reporting whether any events exist.
 */
package io.ajax.nta.modules.Main.CenterMenu.agenda.calendar.utils

import io.ajax.nta.api.model.AgendaEvent

interface AgendaEventClickListener {
    fun eventClicked (event: AgendaEvent)
    fun noEvents (hasData: Boolean)
}
