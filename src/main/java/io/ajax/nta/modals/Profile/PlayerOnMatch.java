/*
 * Plain public-field holder for a player's country ISO code, image URL, nickname and int active
 * value.
 */
package io.ajax.nta.modals.Profile;

public class PlayerOnMatch {
    public String countryIsoCode;
    public String imageUrl;
    public String nickName;
    public int active;

    public PlayerOnMatch(){

    }
    /**
     * Takes active first, unlike the field order.
     */
    public PlayerOnMatch(int active, String countryIsoCode, String imageUrl, String nickName) {
        this.active = active;
        this.countryIsoCode = countryIsoCode;
        this.imageUrl = imageUrl;
        this.nickName = nickName;
    }
}
