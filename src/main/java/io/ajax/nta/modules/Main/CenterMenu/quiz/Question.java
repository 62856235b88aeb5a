package io.ajax.nta.modules.Main.CenterMenu.quiz;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A quiz question from GET /api/quiz-questions: {id, question}.
 */
public class Question {

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("question")
    @Expose
    private String question;
}
