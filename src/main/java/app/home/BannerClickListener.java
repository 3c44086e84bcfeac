/*
 * Receives the id of the game whose open button was tapped in a banner row.
 */
package app.home;

public interface BannerClickListener {

    void onBannerClick(int gameId);
}
