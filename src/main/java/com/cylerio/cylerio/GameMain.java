/*
 * Root game object. create opens the preferences, loads Russian UI strings into langStr through
 * XMLparse, and shows a LoadScreen. Screens reach the one AssetManager and the platform
 * GameInterface through this object.
 */
package com.cylerio.cylerio;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;

import java.util.HashMap;

public class GameMain extends Game {

    public LoadScreen loadScreen;

    AssetManager manager = new AssetManager();

    public HashMap<String, String> langStr = new HashMap<String, String>();
    public String locale;
    public Preferences prefs;
    public GameInterface gameInterface;

    /**
     * Leaves gameInterface null, so code that calls it, such as the double-money button, needs the
     * other constructor.
     */
    public GameMain(){

    }
    public GameMain(GameInterface gameInterface){
        this.gameInterface = gameInterface;
    }

    @Override
    public void create() {

        prefs = Gdx.app.getPreferences("stngsfllwrds");

        XMLparse xmlParse = new XMLparse();
        locale = "ru";
        langStr = xmlParse.XMLparseLangs(locale);

        loadScreen = new LoadScreen(this);

        setScreen(loadScreen);
    }

    public AssetManager getManager() {
        return manager;
    }
}
