package io.ajax.nta.api.model

import com.google.gson.annotations.SerializedName

/**
 * The available quiz. nextQuizDateTime is set only when no quiz can be played now. Every property
 * has a default, so Gson builds it through the no-arg constructor and keeps the client-side
 * defaults of QuizQuestion.
 */
data class QuizData(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("nextQuizDateTime")
    val nextQuizDateTime: String? = null,
    @SerializedName("quizQuestions")
    val quizQuestions: List<QuizQuestion>? = null
) {
    /**
     * isClicked, isRightAnswered and userClickPosition are the user's answer, kept on the client.
     */
    data class QuizQuestion(
        @SerializedName("question")
        val question: String? = null,
        @SerializedName("imageUrl")
        val imageUrl: String? = null,
        @SerializedName("quizAnswers")
        val quizAnswers: List<QuizAnswer>? = null,
        @Transient
        var isClicked: Boolean = false,
        @Transient
        var isRightAnswered: Boolean = false,
        @Transient
        var userClickPosition: Int = -1
    ) {
        data class QuizAnswer(
            @SerializedName("id")
            val id: Int = 0,
            @SerializedName("answer")
            val answer: String? = null,
            @SerializedName("correct")
            val isCorrect: Boolean = false
        )
    }
}
