/*
 * Static lookup of the report-sent success message through App.self().
 */
package io.ajax.nta.modules.Register;

import io.ajax.nta.App;
import io.ajax.nta.R;

public class RegistrationMessages {
    public static String reportSentSuccessfully() {
        return App.self().getString(R.string.report_success);
    }
}
