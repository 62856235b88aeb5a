/*
 * Pairs a string with an int console value in a plain holder with accessors and no validation.
 */
package io.ajax.nta.modals.UserModel;

public class ConsoleParam {
    private String xboxOrPlayerNum;
    private int console;

    /**
     * Leaves the string null and console at 0 until the setters are called.
     */
    public ConsoleParam() {
    }

    public ConsoleParam(String xboxOrPlayerNum, int console) {
        this.xboxOrPlayerNum = xboxOrPlayerNum;
        this.console = console;
    }

    public String getXboxOrPlayerNum() {
        return xboxOrPlayerNum;
    }

    public void setXboxOrPlayerNum(String xboxOrPlayerNum) {
        this.xboxOrPlayerNum = xboxOrPlayerNum;
    }

    public int getConsole() {
        return console;
    }

    public void setConsole(int console) {
        this.console = console;
    }
}
