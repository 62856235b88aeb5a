/*
 * Holds three int values named aBackground, bBackground and cBackground. They are set together in
 * the constructor and read or replaced one at a time through getters and setters; the class
 * carries no other state or logic.
 */
package io.ajax.nta.modules.Main.CenterMenu.quiz;

public class QuestionState {
    private int aBackground;
    private int bBackground;
    private int cBackground;

    public QuestionState(int aBackground, int bBackground, int cBackground) {
        this.aBackground = aBackground;
        this.bBackground = bBackground;
        this.cBackground = cBackground;
    }

    public int getaBackground() {
        return aBackground;
    }

    public void setaBackground(int aBackground) {
        this.aBackground = aBackground;
    }

    public int getbBackground() {
        return bBackground;
    }

    public void setbBackground(int bBackground) {
        this.bBackground = bBackground;
    }

    public int getcBackground() {
        return cBackground;
    }

    public void setcBackground(int cBackground) {
        this.cBackground = cBackground;
    }
}
