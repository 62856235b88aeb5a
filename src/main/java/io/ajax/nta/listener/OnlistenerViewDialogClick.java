/*
 * Generic two-callback contract: onOk receives a value, and onClose receives the value together
 * with a Dialog.
 */
package io.ajax.nta.listener;

import android.app.Dialog;

public interface OnlistenerViewDialogClick<T> {
    void onOk(T t);
    void onClose(T t, Dialog dialog);
}
