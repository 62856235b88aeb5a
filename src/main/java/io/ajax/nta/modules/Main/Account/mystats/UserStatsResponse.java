package io.ajax.nta.modules.Main.Account.mystats;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Player stats reply of GET /api/player-stats/user: {data: UserStats}.
 */
public class UserStatsResponse {

    @SerializedName("data")
    @Expose
    private UserStats data;

    public UserStats getData() {
        return data;
    }
}
