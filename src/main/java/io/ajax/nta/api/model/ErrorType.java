/*
 * Carries an error message together with either a string code or an int code; the three constants
 * are the string codes the class itself names.
 */
package io.ajax.nta.api.model;

public class ErrorType {

  public static final String INTERNET_EXCEPTION = "INTERNET_EXCEPTION";
  public static final String TOKEN_EXPIRED = "TOKEN_EXPIRED";
  public static final String UNKNOWN = "UNKNOWN";

  private String mStringCode;
  private int mIntCode;
  private String mMessage;

  /**
   * Without a code, the string code falls back to UNKNOWN and the int code stays 0.
   */
  public ErrorType(String mess) {
    this.mMessage = mess;
    mStringCode = UNKNOWN;
  }

  public ErrorType(String code, String mess) {
    this.mMessage = mess;
    this.mStringCode = code;
  }

  /**
   * This form leaves mStringCode null, and the two-string form leaves mIntCode at 0.
   */
  public ErrorType(int code, String mess) {
    this.mMessage = mess;
    this.mIntCode = code;
  }

  public String getMessage()
  {
    return mMessage;
  }

  public String getStringCode() {
    return mStringCode;
  }

  public int getIntCode() {
    return mIntCode;
  }
}
