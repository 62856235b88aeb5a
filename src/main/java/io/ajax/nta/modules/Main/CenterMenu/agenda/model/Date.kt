/*
 * One sidebar row holding month display text, its year and the row kind.
 */
package io.ajax.nta.modules.Main.CenterMenu.agenda.model

data class Date(val month: String,
                val year: Int,
                val type: DateType)
