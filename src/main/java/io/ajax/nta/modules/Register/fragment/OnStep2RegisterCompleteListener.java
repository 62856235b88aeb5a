/*
 * Single-method callback a listener implements to learn that step two has completed.
 */
package io.ajax.nta.modules.Register.fragment;

public interface OnStep2RegisterCompleteListener {
    void onStep2RegisterCompleted();
}
