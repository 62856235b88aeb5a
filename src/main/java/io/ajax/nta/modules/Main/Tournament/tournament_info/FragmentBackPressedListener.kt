/*
 * Declares a single back-press hook, handleBack, which returns a Boolean.
 */
package io.ajax.nta.modules.Main.Tournament.tournament_info

interface FragmentBackPressedListener {
    fun handleBack(): Boolean
}
