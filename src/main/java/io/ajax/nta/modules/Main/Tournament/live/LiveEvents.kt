/*
 * Declares navigation and menu-visibility callbacks, one taking a match id.
 */
package io.ajax.nta.modules.Main.Tournament.live

interface LiveEvents {
    fun goToYourMatch(id: Int)
    fun backToHome()
    fun back()
    fun showMenu()
    fun hideMenu()
    fun launchRules()
}
