/*
 * Resolves the invalid confirmation code message from string resources through App.self().
 */
package io.ajax.nta.modules.ForgotPass;

import io.ajax.nta.App;
import io.ajax.nta.R;

class ForgotPasswordErrors {

    public static String invalidConfirmationCode() {
        return App.self().getString(R.string.invalid_confirmation_code);
    }

}
