/*
 * Desktop entry point: opens the game in a 480x800 LWJGL3 window, with preferences kept as
 * external files under a folder for this game. It also serves as the GameInterface the game calls
 * for ads. Interstitials are passed straight to GdxAppodeal, while a missing rewarded video is
 * only logged.
 */
package com.SelbeTro.wordshbest_into.desktop;

import com.appodeal.gdx.GdxAppodeal;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.SelbeTro.wordshbest_into.GameInterface;
import com.SelbeTro.wordshbest_into.GameMain;

/**
 * Desktop start of the game. Run it with assets/wordshbest_into as the working directory.
 */
public class DesktopLauncher implements GameInterface {

    public static void main(String[] arg) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("wordshbest_into");
        config.setWindowedMode(480, 800);
        config.setPreferencesConfig(".prefs/wordshbest_into/", Files.FileType.External);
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
