/*
 * Collects a user's registration data in one shared static instance: name, email, password, image
 * URL and an extra DTO. It also holds transient values such as the terms and privacy agreement,
 * the chosen country, skip flags, a local avatar bitmap and a URI. getInstance creates the
 * instance lazily, newInstance replaces it, setUserRegister swaps one in, and release sets it to
 * null. Transient and static fields are skipped by Java serialization and by Gson's default
 * settings, so only the six plain instance fields appear in a serialized form.
 */
package io.ajax.nta.api.params;

import android.graphics.Bitmap;

import io.ajax.nta.api.model.Country;

public class UserRegister {
  /**
   * Shared instance read and written by the static methods, with no synchronization around the
   * lazy creation.
   */
  private static UserRegister userRegister;
  private String firstName;
  private String lastName;
  private String email;
  private String password;
  private String imageUrl;
  private UserExtraDTO userExtraDTO;
  /**
   * Transient, like the fields below, so none of them is written when the object is serialized.
   */
  private transient Country country;
  private transient boolean isSkipUploadAvatar;
  private transient boolean isSkipSelectCharactor;
  private transient boolean isAgreeTerm;
  private transient boolean isAgreePrivacy;
  private transient Bitmap imgBitmapLocal;
  private transient String uri;

  /**
   * Fills userExtraDTO from UserExtraDTO.newUserExtraDTO, whereas the six-argument constructor
   * takes it as passed.
   */
  public UserRegister() {
    this.userExtraDTO = UserExtraDTO.newUserExtraDTO();
  }

  /**
   * Creates the instance on the first call and returns that same one afterwards; after release or
   * setUserRegister(null), the next call builds a new one.
   */
  public static UserRegister getInstance() {
    if (userRegister == null) {
      userRegister = new UserRegister();
    }
    return userRegister;
  }

  /**
   * Discards any current instance and stores a fresh one, which later getInstance calls then
   * return.
   */
  public static UserRegister newInstance() {
    userRegister = new UserRegister();
    return userRegister;
  }

  /**
   * Unlike getInstance, this never creates an instance: it returns null before the first
   * getInstance or newInstance call, and after release.
   */
  public static UserRegister getUserRegister() {
    return userRegister;
  }


  /**
   * Does not touch the shared instance; pass the result to setUserRegister to share it.
   */
  public UserRegister(String firstName, String lastName, String email, String password, String imageUrl, UserExtraDTO userExtraDTO) {
    this.firstName = firstName;
    this.lastName = lastName;
    this.email = email;
    this.password = password;
    this.imageUrl = imageUrl;
    this.userExtraDTO = userExtraDTO;
  }

  public boolean isSkipUploadAvatar() {
    return isSkipUploadAvatar;
  }

  public void setSkipUploadAvatar(boolean skipUploadAvatar) {
    isSkipUploadAvatar = skipUploadAvatar;
  }

  public boolean isSkipSelectCharactor() {
    return isSkipSelectCharactor;
  }

  public void setSkipSelectCharactor(boolean skipSelectCharactor) {
    isSkipSelectCharactor = skipSelectCharactor;
  }

  public boolean isAgreeTerm() {
    return isAgreeTerm;
  }

  public void setAgreeTerm(boolean agreeTerm) {
    isAgreeTerm = agreeTerm;
  }

  public boolean isAgreePrivacy() {
    return isAgreePrivacy;
  }

  public void setAgreePrivacy(boolean agreePrivacy) {
    isAgreePrivacy = agreePrivacy;
  }

  public Country getCountry() {
    return country;
  }

  public void setCountry(Country country) {
    this.country = country;
  }

  public String getFirstName() {
    return firstName;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public String getLastName() {
    return lastName;
  }

  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  /**
   * Replaces the shared instance; passing null has the same effect as release.
   */
  public static void setUserRegister(UserRegister userRegister) {
    UserRegister.userRegister = userRegister;
  }

  public Bitmap getImgBitmapLocal() {
    return imgBitmapLocal;
  }

  public void setImgBitmapLocal(Bitmap imgBitmapLocal) {
    this.imgBitmapLocal = imgBitmapLocal;
  }

  public UserExtraDTO getUserExtraDTO() {
    return userExtraDTO;
  }

  public void setUserExtraDTO(UserExtraDTO userExtraDTO) {
    this.userExtraDTO = userExtraDTO;
  }

  /**
   * Clears the shared instance; getUserRegister returns null until getInstance or newInstance
   * builds a new one.
   */
  public static void release() {
    userRegister = null;
  }

  public String getUri() {
    return uri;
  }

  public void setUri(String uri) {
    this.uri = uri;
  }
}
