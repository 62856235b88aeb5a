/*
 * Wraps the quiz endpoints of the authorized API connector in one shared repository. getInstance
 * lazily creates a single instance, and each method builds a Retrofit call and enqueues it, so the
 * request runs asynchronously. Results reach callers through the nested callback interfaces they
 * implement. answerQuestion only logs its outcome, and exitQuiz ignores its outcome. No state is
 * kept between calls apart from the singleton, so the repository itself imposes no call order.
 */
package io.ajax.nta.api.repository

import android.util.Log
import io.ajax.nta.api.model.AvailableQuizResponse
import io.ajax.nta.api.model.ExitQuizRequest
import io.ajax.nta.api.model.QuizAnswerQuestionRequest
import io.ajax.nta.api.model.QuizData
import io.ajax.nta.api.model.QuizResultResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The private constructor makes getInstance the only way to obtain an instance.
 */
class QuizRepository private constructor() : RemoteRepository() {
    companion object {
        const val TAG = "QuizRepository"
        /**
         * Volatile makes a reference written by one thread visible to the others, which the
         * unlocked first check in getInstance relies on.
         */
        @Volatile
        var INSTANCE: QuizRepository? = null

        fun getInstance(): QuizRepository {
            // The outer check skips the lock once the instance exists. The inner check, made under
            // the lock, stops two threads that both saw null from each creating an instance.
            if (INSTANCE == null) {
                synchronized(QuizRepository::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = QuizRepository()
                    }
                }
            }
            return INSTANCE!!
        }
    }

    fun getInfoAboutAvailableQuiz(listener: AvailableQuizCallBack) {
        val call = getAuthorizedApiConnector().getAvailableQuiz()
        call.enqueue(object : Callback<AvailableQuizResponse> {
            override fun onFailure(call: Call<AvailableQuizResponse>, t: Throwable) {
                listener.onFailure()
            }

            // Exactly one listener method runs per response. An error status or a body without
            // data gives onFailure. Data whose nextQuizDateTime is null goes to onQuizAvailable.
            // Otherwise nextQuizIn receives that string.
            override fun onResponse(call: Call<AvailableQuizResponse>, response: Response<AvailableQuizResponse>) {
                if (response.isSuccessful) {
                    if (response.body()?.data == null) {
                        listener.onFailure()
                    } else if (response.body()?.data?.nextQuizDateTime == null) {
                        listener.onQuizAvailable(response.body()?.data!!)
                    } else {
                        listener.nextQuizIn(response.body()?.data?.nextQuizDateTime!!)
                    }
                } else {
                    listener.onFailure()
                }
            }
        })

    }

    /**
     * The caller gets no callback, and both outcomes are only logged, so a failed answer is not
     * reported back.
     */
    fun answerQuestion(question: QuizAnswerQuestionRequest) {
        val call = getAuthorizedApiConnector().answerQuestion(question)
        call.enqueue(object : Callback<Void>{
            override fun onFailure(call: Call<Void>, t: Throwable) {
                Log.i(TAG, "answerQuestion onFailure")
            }

            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                Log.i(TAG, "answerQuestion onResponse")
            }

        })
    }

    /**
     * onSuccess runs only for a successful HTTP response; error status codes and transport
     * failures reach onFailure.
     */
    fun answerLastQuestion(question: QuizAnswerQuestionRequest, callBack: SimpleQuizCallback) {
        val call = getAuthorizedApiConnector().finishQuizByAnsweringLastQuestion(question)
        call.enqueue(object : Callback<Void> {
            override fun onFailure(call: Call<Void>, t: Throwable) {
                callBack.onFailure()
                Log.i(TAG, "answerQuestion onFailure")
            }

            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                Log.i(TAG, "answerQuestion onResponse")
                if (response.isSuccessful) callBack.onSuccess() else callBack.onFailure()
            }

        })
    }

    /**
     * Both callback bodies are empty, so the caller learns nothing about whether the exit request
     * succeeded.
     */
    fun exitQuiz(finishQuizRequest: ExitQuizRequest) {
        getAuthorizedApiConnector().exitQuiz(finishQuizRequest).enqueue(object : Callback<Void> {
            override fun onFailure(call: Call<Void>, t: Throwable) {
            }

            override fun onResponse(call: Call<Void>, response: Response<Void>) {
            }
        })
    }

    /**
     * As in answerLastQuestion, only a successful HTTP response counts as success.
     */
    fun startQuiz(quizId: Long, listener : SimpleQuizCallback) {
        getAuthorizedApiConnector().startQuiz(quizId).enqueue(object : Callback<Void> {
            override fun onFailure(call: Call<Void>, t: Throwable) {
                Log.i(TAG, "startQuiz onFailure")
                listener.onFailure()
            }

            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                Log.i(TAG, "startQuiz onResponse")
                if (response.isSuccessful) listener.onSuccess() else listener.onFailure()
            }
        })
    }

    fun getQuizResult(quizId: Long, quizResultCallBack: QuizResultCallBack) {
        getAuthorizedApiConnector().getQuizResult(quizId).enqueue(object : Callback<QuizResultResponse>{
            override fun onFailure(call: Call<QuizResultResponse>, t: Throwable) {
                quizResultCallBack.onError()
            }

            override fun onResponse(call: Call<QuizResultResponse>, response: Response<QuizResultResponse>) {
                // Any non-success status ends in onError, as a transport failure does. A success
                // passes the body straight to onResultReady.
                if (response.isSuccessful) {
                    quizResultCallBack.onResultReady(response.body()!!)
                } else {
                    quizResultCallBack.onError()
                }
            }

        })
    }

    /**
     * Each getInfoAboutAvailableQuiz request ends in exactly one of these three methods.
     */
    interface AvailableQuizCallBack {
        fun onQuizAvailable(quizData: QuizData)
        fun nextQuizIn(date: String)
        fun onFailure()
    }

    /**
     * Shared by startQuiz and answerLastQuestion, and each of those requests ends in exactly one
     * of the two methods.
     */
    interface SimpleQuizCallback {
        fun onFailure()
        fun onSuccess()
    }

    interface QuizResultCallBack {
        fun onError()
        fun onResultReady(result: QuizResultResponse)
    }


}
