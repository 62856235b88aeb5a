/*
 * Models a response decoded with Gson: a status, a title and a nested token payload.
 */
package io.ajax.nta.modules.Login

import com.google.gson.annotations.SerializedName

data class TokenData(
    val status: Int,
    val title: String,
    val data: Token
) {
    /**
     * shouldFillData is nullable, so a response without that key leaves it null rather than false.
     */
    data class Token(
        @SerializedName("id_token")
        val token: String,
        @SerializedName("shouldFillData")
        val shouldFillData: Boolean?
    )
}
