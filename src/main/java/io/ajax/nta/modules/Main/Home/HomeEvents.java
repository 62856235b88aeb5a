/*
 * Click callbacks for news, tournament and tutorial banners, each given the banner id.
 */
package io.ajax.nta.modules.Main.Home;

public interface HomeEvents {
    void onNewsBannerClick(Long id);
    void onTournamentBannerClick(Long id);
    void onTutorialBannerClick(Long id);
}
