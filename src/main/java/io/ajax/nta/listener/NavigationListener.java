/*
 * Callback contract taking a support-library Fragment and an int position.
 */
package io.ajax.nta.listener;

import android.support.v4.app.Fragment;

public interface NavigationListener {
    void appendFragment(Fragment fragment, int position);
}
