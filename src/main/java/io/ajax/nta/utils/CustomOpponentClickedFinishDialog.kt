/*
 * A dialog that can be shown at most once per instance; later show() calls do nothing, even after
 * dismissal.
 */
package io.ajax.nta.utils

import android.app.Dialog
import android.content.Context

class CustomOpponentClickedFinishDialog(context: Context) : Dialog(context) {
    private var showed = false

    override fun show() {
        if (!showed) {
            super.show()
            showed = true
        }
    }
}
