/*
 * Gson fills this wrapper from the quiz reply, and getData hands back the questions it read.
 */
package io.ajax.nta.modules.Main.CenterMenu.quiz;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * All quiz questions: {data: [Question]}.
 */
public class QuizResponse {

    @SerializedName("data")
    @Expose
    private List<Question> data;

    /**
     * Null when the reply carried no data field.
     */
    public List<Question> getData() {
        return data;
    }
}
