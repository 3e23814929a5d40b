/*
 * Platform hooks: show an interstitial, or report an unloaded video.
 */
package com.SelbeTro.wordshbest_into;

public interface GameInterface {
    public void showInterstitial();
    public void videoIsNotLoad();
}
