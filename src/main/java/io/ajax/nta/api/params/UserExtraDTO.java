package io.ajax.nta.api.params;

/**
 * Registration part of the user's extra profile, sent inside UserRegister to POST /api/register.
 * One shared instance is filled step by step by the registration screens.
 */
public class UserExtraDTO {
  private static UserExtraDTO userExtraDTO;
  private String nickName;
  private String dateOfBirth;
  private String gender;
  private String zipCode;
  private String countryId;
  private Integer ajaxCharacterId;
  /**
   * Never null, so the console screens can fill it in directly.
   */
  private GameAccount gameAccount = new GameAccount();

  /**
   * Replaces the shared instance with an empty one and returns it.
   */
  public static UserExtraDTO newUserExtraDTO() {
    userExtraDTO = new UserExtraDTO();
    return userExtraDTO;
  }

  /**
   * The shared instance, created on first use.
   */
  public static UserExtraDTO getUserExtraDTO() {
    if (userExtraDTO == null) {
      userExtraDTO = new UserExtraDTO();
    }
    return userExtraDTO;
  }

  public String getNickName() {
    return nickName;
  }

  public void setNickName(String nickName) {
    this.nickName = nickName;
  }

  public String getDateOfBirth() {
    return dateOfBirth;
  }

  public void setDateOfBirth(String dateOfBirth) {
    this.dateOfBirth = dateOfBirth;
  }

  public String getGender() {
    return gender;
  }

  public void setGender(String gender) {
    this.gender = gender;
  }

  public String getZipCode() {
    return zipCode;
  }

  public void setZipCode(String zipCode) {
    this.zipCode = zipCode;
  }

  public void setCountryId(String countryId) {
    this.countryId = countryId;
  }

  public void setAjaxCharacterId(Integer ajaxCharacterId) {
    this.ajaxCharacterId = ajaxCharacterId;
  }

  public GameAccount getGameAccount() {
    return gameAccount;
  }
}
