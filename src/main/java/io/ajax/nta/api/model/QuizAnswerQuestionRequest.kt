/*
 * Request body for one answered quiz question, carrying correctness, play time, answer and quiz
 * ids, and a totalCorrectAnswers count, each under its annotated Gson key.
 */
package io.ajax.nta.api.model

import com.google.gson.annotations.SerializedName

data class QuizAnswerQuestionRequest(
    @SerializedName("isRight") val isRight: Boolean,
    @SerializedName("playTime") val playTime: Long,
    @SerializedName("quizAnswerId") val quizAnswerId: Int,
    @SerializedName("quizInfoId") val quizInfoId: Int,
    @SerializedName("totalCorrectAnswers") val totalCorrectAnswers: Int
)
