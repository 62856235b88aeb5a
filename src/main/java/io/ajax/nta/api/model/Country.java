/*
 * Serializable country record with an id, an ISO code and a name, which Gson fills from the JSON
 * keys id, isoCode and name.
 */
package io.ajax.nta.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Country implements Serializable {

  @SerializedName("id")
  private Long mId;

  @SerializedName("isoCode")
  private String mIsoCode;

  @SerializedName("name")
  private String mName;

  public Country(Long id, String isoCode, String name) {
    this.mId = id;
    this.mIsoCode = isoCode;
    this.mName = name;
  }

  /**
   * Leaves mId null; only the ISO code and name are set.
   */
  public Country(String isoCode, String name) {
    this.mIsoCode = isoCode;
    this.mName = name;
  }

  /**
   * Only the name is set, to an empty string, so getName returns non-null until setName passes
   * null; the id and ISO code stay null.
   */
  public Country() {
    this.mName = "";
  }

  public Long getId() {
    return mId;
  }

  public void setId(Long id) {
    this.mId = id;
  }

  public String getIsoCode() {
    return mIsoCode;
  }

  public void setIsoCode(String isoCode) {
    this.mIsoCode = isoCode;
  }

  public String getName() {
    return mName;
  }

  public void setName(String name) {
    this.mName = name;
  }
}
