/*
 * Platform hooks the shared game code calls for ads and notices.
 */
package com.cylerio.cylerio;

public interface GameInterface {

    public void showInterstitial();

    public void videoIsNotLoad();
}
