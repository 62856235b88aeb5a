/*
 * Single-method callback for reporting that registration was cancelled from step four.
 */
package io.ajax.nta.modules.Register.fragment;

public interface OnStep4RegisterCompleteListener {
    void onRegistrationCanceled();
}
