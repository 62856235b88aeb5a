/*
 * Tells month rows apart from the single year header row made per year.
 */
package io.ajax.nta.modules.Main.CenterMenu.agenda.model

enum class DateType {
    MONTH,
    YEAR
}
