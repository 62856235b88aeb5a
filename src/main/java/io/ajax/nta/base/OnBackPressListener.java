/*
 * Callback contract for reacting to a back press; one no-argument method.
 */
package io.ajax.nta.base;

public interface OnBackPressListener {
    void onBackPressed();
}
