package io.ajax.nta.modals.UserModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.ajax.nta.api.model.GameAccount;

/**
 * Reply of adding a game account: {data: GameAccount}, the account made.
 */
public class AddConsoleResponse {

    @SerializedName("data")
    @Expose
    private GameAccount data;

    public GameAccount getData() {
        return data;
    }
}
