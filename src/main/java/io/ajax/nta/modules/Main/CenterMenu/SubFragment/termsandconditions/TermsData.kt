package io.ajax.nta.modules.Main.CenterMenu.SubFragment.termsandconditions

import com.google.gson.annotations.SerializedName

/**
 * Terms and conditions from GET api/app-settings/terms-conditions: {termsAndConditions} (HTML).
 */
data class TermsData(
    @SerializedName("termsAndConditions")
    val termsAndConditions: String
)
