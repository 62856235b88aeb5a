/*
 * Callback pair for signaling when loading starts and when it finishes.
 */
package io.ajax.nta.modules.Main

interface LoadHandler {
    fun startLoading()
    fun finishLoading()
}
