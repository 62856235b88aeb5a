/*
 * Callback the host activity implements so the console step can report that registration was
 * cancelled.
 */
package io.ajax.nta.modules.Register.fragment;

public interface OnChooseConsoleCompleteListener {
    void onRegistrationCanceled();
}
