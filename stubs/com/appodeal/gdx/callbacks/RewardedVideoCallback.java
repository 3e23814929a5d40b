// Stand-in for the Appodeal libGDX plug-in, which no registry serves here: only the callback
// methods that the games implement.
package com.appodeal.gdx.callbacks;

public interface RewardedVideoCallback {

    void onRewardedVideoLoaded();

    void onRewardedVideoFailedToLoad();

    void onRewardedVideoShown();

    void onRewardedVideoFinished(int amount, String name);

    void onRewardedVideoClosed();
}
