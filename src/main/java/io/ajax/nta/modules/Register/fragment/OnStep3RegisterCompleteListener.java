/*
 * Single-method callback a listener implements to learn that step three has completed.
 */
package io.ajax.nta.modules.Register.fragment;

public interface OnStep3RegisterCompleteListener {
    void onStep3RegisterCompleted();
}
