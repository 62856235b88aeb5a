/*
 * Host callbacks for opening the tutorial filter UI and applying chosen filters.
 */
package io.ajax.nta.modules.Main.Tutorial;

import android.os.Bundle;

public interface TutorialsFilterEventListener {
    void showFilterTutorials();
    void showFilteredTutorials(Bundle filtersBundle);
}
