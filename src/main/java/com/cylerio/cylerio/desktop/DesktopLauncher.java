/*
 * Desktop launcher: starts the game in a 480x800 LWJGL3 window and stores preferences as external
 * files in a folder for this game. It is also the GameInterface the game uses for ads.
 * Interstitials go directly to GdxAppodeal, and a missing rewarded video only writes a log line.
 */
package com.cylerio.cylerio.desktop;

import com.appodeal.gdx.GdxAppodeal;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.cylerio.cylerio.GameInterface;
import com.cylerio.cylerio.GameMain;

/**
 * Desktop start of the game. Run it with assets/cylerio as the working directory.
 */
public class DesktopLauncher implements GameInterface {

    public static void main(String[] arg) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("cylerio");
        config.setWindowedMode(480, 800);
        config.setPreferencesConfig(".prefs/cylerio/", Files.FileType.External);
        new Lwjgl3Application(new GameMain(new DesktopLauncher()), config);
    }

    @Override
    public void showInterstitial() {
        GdxAppodeal.show(GdxAppodeal.INTERSTITIAL);
    }

    @Override
    public void videoIsNotLoad() {
        Gdx.app.log("GdxAppodeal", "no video is loaded");
    }
}
