// Stand-in for the Appodeal libGDX plug-in, which no registry serves here and which is not
// rebuilt: only the members the games call. No ad loads here; an ad type counts as loaded only
// after a test's own call to setLoaded.
package com.appodeal.gdx;

import com.appodeal.gdx.callbacks.RewardedVideoCallback;

public class GdxAppodeal {

    public static final int INTERSTITIAL = 3;
    public static final int REWARDED_VIDEO = 128;

    private static int loadedTypes;
    private static RewardedVideoCallback rewardedVideoCallback;

    public static void disableNetwork(String network) {
    }

    public static void disableLocationPermissionCheck() {
    }

    public static void initialize(String appKey, int adTypes) {
    }

    public static void setRewardedVideoCallbacks(RewardedVideoCallback callback) {
        rewardedVideoCallback = callback;
    }

    public static boolean isLoaded(int adTypes) {
        return (loadedTypes & adTypes) == adTypes;
    }

    /**
     * Shows a loaded ad once. A rewarded video is watched to its end: shown, finished, closed.
     */
    public static boolean show(int adTypes) {
        if (!isLoaded(adTypes)) {
            return false;
        }
        loadedTypes &= ~adTypes;
        if (adTypes == REWARDED_VIDEO && rewardedVideoCallback != null) {
            rewardedVideoCallback.onRewardedVideoShown();
            // This always rewards 1 with an empty name, unlike Appodeal, which passes the
            // configured reward.
            rewardedVideoCallback.onRewardedVideoFinished(1, "");
            rewardedVideoCallback.onRewardedVideoClosed();
        }
        return true;
    }

    /** Only for tests: marks an ad type as loaded or not. */
    public static void setLoaded(int adTypes, boolean loaded) {
        loadedTypes = loaded ? loadedTypes | adTypes : loadedTypes & ~adTypes;
    }
}
