/*
 * Request body pairing play time with a quiz id; Gson serializes each property under its
 * @SerializedName key.
 */
package io.ajax.nta.api.model

import com.google.gson.annotations.SerializedName

data class ExitQuizRequest(
    @SerializedName("playTime") val playTime: Long,
    @SerializedName("quizInfoId") val quizInfoId: Int
)
