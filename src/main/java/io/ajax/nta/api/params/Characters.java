package io.ajax.nta.api.params;

import com.google.gson.annotations.SerializedName;

/**
 * A selectable Ajax character from GET /api/ajax-characters/getAll: {id, imageUrl}.
 */
public class Characters {

  @SerializedName("id")
  private int id;

  @SerializedName("imageUrl")
  private String imageUrl;

  public int getId() {
    return id;
  }

  public String getImgaeUrl() {
    return imageUrl;
  }
}
