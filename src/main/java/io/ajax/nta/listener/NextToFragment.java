/*
 * Single-method callback contract that receives only an int position value.
 */
package io.ajax.nta.listener;

public interface NextToFragment {
    void nextTo(int position);
}
