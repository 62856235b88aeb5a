/*
 * Opens a file from the application's bundled assets through the App singleton, returning null
 * rather than throwing when anything fails, including a null file name.
 */
package io.ajax.nta.utils

import io.ajax.nta.App
import java.io.InputStream

class AssetsManager private constructor() {

    fun openStream(fileName: String?): InputStream? {
        var stream: InputStream? = null
        try {
            val app = App.self()
            val assets = app.assets
            stream = assets.open(fileName!!)
        } catch (e: Exception) {
        }

        return stream
    }

    companion object {
        operator fun invoke(): AssetsManager = AssetsManager()
    }

}
