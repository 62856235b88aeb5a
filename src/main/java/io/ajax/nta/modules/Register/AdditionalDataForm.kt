/*
 * Holds the profile details submitted along with a registration, several of them optional.
 */
package io.ajax.nta.modules.Register

data class AdditionalDataForm(
        val nickname: String,
        val imageUrl: String?,
        val countryId: Long,
        val langKey: String?,
        val gamerTag: String?,
        val console: Int?,
        val utcZone: String?
)
