/*
 * Holds compile-time sign-in settings; AUTHORITY carries two %s slots that callers must fill.
 */
package io.ajax.nta.modules.Login

object SSOConstants {
    const val TENANT = "sample-tenant.directory.example"
    const val SISU_POLICY = "B2C_1_SignUpAndSignIn"
    const val AUTHORITY = "https://sample-tenant.login.example/%s/%s"
    const val CLIENT_ID = "YOUR_CLIENT_ID"
}
