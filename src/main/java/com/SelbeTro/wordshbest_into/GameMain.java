/*
 * Root game object: holds the shared AssetManager, the localized strings and the platform hooks.
 * On create it opens the preferences, loads the English strings, then shows the loading screen.
 */
package com.SelbeTro.wordshbest_into;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;

import java.util.HashMap;

public class GameMain extends Game{

	AssetManager manager = new AssetManager(); // для загрузки ассетов
    public LoadScreen loadScreen; // загрузочный экран
    public HashMap<String, String> langStr = new HashMap<String, String>(); //хэшмап локализации
    public GameInterface gameInterface;

    public String locale; // локаль языка
    public Preferences prefs; // файл настроек

    public GameMain() {}

    /**
     * Only this constructor sets gameInterface; the no-argument one leaves it null.
     */
    public GameMain(GameInterface GI) {
        super();
        gameInterface = GI;
    }

    //первый экран - загрузочный
	@Override
	public void create () {
        prefs = Gdx.app.getPreferences("stngsfllwrds");
        XMLparse xmlParse = new XMLparse();
        locale = "en";
        // The locale is fixed to English and langStr is replaced by the parsed map; this runs
        // before the first screen is set, and the overlays read it.
        langStr = xmlParse.XMLparseLangs(locale); // парс XML с переводим в хэшмап

        loadScreen = new LoadScreen(this);
        setScreen(loadScreen);
	}

    public AssetManager getManager() {
        return manager;
    }

}
