/*
 * Holds a game account as a console number, which may be null, and an Xbox or player number
 * string.
 */
package io.ajax.nta.api.params;

public class GameAccount {
  private Integer console;
  private String xboxOrPlayerNum;

  public Integer getConsole() {
    return console;
  }

  public void setConsole(Integer console) {
    this.console = console;
  }

  /**
   * Both fields start null; the one-argument constructor still leaves console null.
   */
  public GameAccount() {
  }

  public GameAccount(String xboxOrPlayerNum) {
    this.xboxOrPlayerNum = xboxOrPlayerNum;
  }

  public String getXboxOrPlayerNum() {
    return xboxOrPlayerNum;
  }

  public void setXboxOrPlayerNum(String xboxOrPlayerNum) {
    this.xboxOrPlayerNum = xboxOrPlayerNum;
  }

}
