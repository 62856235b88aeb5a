/*
 * Single-method callback a listener implements to learn that step one has completed.
 */
package io.ajax.nta.modules.Register.fragment;

public interface OnStep1RegisterCompleteListener {
    void onStep1RegisterCompleted();
}
