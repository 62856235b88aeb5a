package io.ajax.nta.api.model

import com.google.gson.annotations.SerializedName

/**
 * Final result of a quiz: {data: {numberOfQuestions, totalCorrectAnswers, nextQuizDateTime,
 * passQuiz}}.
 */
data class QuizResultResponse(
    @SerializedName("data")
    val data: QuizResult
) {
    data class QuizResult(
        @SerializedName("numberOfQuestions")
        val numberOfQuestions: Int = 0,
        @SerializedName("totalCorrectAnswers")
        val totalCorrectAnswers: Int = 0,
        @SerializedName("nextQuizDateTime")
        val nextQuizDateTime: String? = null,
        @SerializedName("passQuiz")
        val passQuiz: Boolean = false
    ) {
        /**
         * Time left until the next quiz, worked out on the client from nextQuizDateTime.
         */
        @Transient
        var nextQuizInMills: Long = 0
    }
}
