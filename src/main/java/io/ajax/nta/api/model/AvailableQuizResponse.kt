/*
 * Gson reply with optional quiz data, a nullable Int status and a nullable title.
 */
package io.ajax.nta.api.model

import com.google.gson.annotations.SerializedName

data class AvailableQuizResponse(
    @SerializedName("data")
    val data: QuizData?,
    @SerializedName("status")
    val status: Int?,
    @SerializedName("title")
    val title: String?
)
