/*
 * Shows a splash screen with a centered logo, a spinning loader image and a percentage label while
 * the game's shared asset manager loads fonts, texture atlases and sounds, then switches to
 * MenuScreen. show builds the stage, registers FreeType loaders on the manager from
 * game.getManager(), queues the assets and initializes the rewarded-video ad SDK. render then
 * advances the manager once per frame and shows its progress. Loading is incremental across
 * frames, so show must have queued the assets before render's first update call. loadLetters
 * separately gathers distinct characters from an XML item list into the letters field.
 */
package com.cylerio.cylerio;

import com.appodeal.gdx.GdxAppodeal;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.XmlReader;

import com.badlogic.gdx.utils.SerializationException;

public class LoadScreen implements Screen {

    Stage stage;
    GameMain game;
    Label label;
    /**
     * Clear color channels read by render and fixed in the constructor: full red, about two thirds
     * green and no blue.
     */
    private float backgroundChannelR;
    private float backgroundChannelG;
    private float backgroundChannelB;
    /**
     * Window size captured in show; screenWidth is read afterwards to center the label.
     */
    float screenWidth;
    float screenHeight;
    LoadCrossPromo crossPromo;
    /**
     * Starts as "A", so the duplicate scan in loadLetters always has at least one character to
     * compare against. Each new symbol found there is appended once, in order of first appearance.
     */
    private String letters = "A";

    public LoadScreen(GameMain game) {
        this.game = game;
        backgroundChannelR = 1f;
        backgroundChannelG = 0.67058823529411764705882352941176f;
        backgroundChannelB = 0f;
    }

    @Override
    public void show() {
        stage = new Stage();
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
        // The true argument builds mipmaps, which the MipMapLinearLinear minification filter on
        // the next line needs to sample smoothly when the logo is drawn smaller than the image.
        Texture ttrSplash = new Texture(Gdx.files.internal("logo.png"),true);
        ttrSplash.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);
        // The integer math runs before the float conversion: a 1081-pixel width gives 3243 / 4 =
        // 810, so the logo is a square three quarters of the width, centered both ways.
        float size = Gdx.graphics.getWidth() * 3 / 4;
        Image logo = new Image(ttrSplash);
        logo.setSize(size, size);
        logo.setPosition((Gdx.graphics.getWidth() - size) / 2, (Gdx.graphics.getHeight() - size) / 2);
        logo.setOrigin(size/2, size/2);
        stage.addActor(logo);
        Texture loaderTex = new Texture(Gdx.files.internal("loader.png"),true);
        loaderTex.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);
        Image loaderImg = new Image(loaderTex);
        // The origin is half the image's side (width/10 of a width/5 square), so the rotation
        // below spins it around its own center.
        loaderImg.setOrigin(Gdx.graphics.getWidth()/10, Gdx.graphics.getWidth()/10);
        loaderImg.setSize(Gdx.graphics.getWidth()/5, Gdx.graphics.getWidth()/5);
        // Centered horizontally and raised by one eighth of the screen width; with a 400-pixel
        // width the image is 80 pixels square at x = 160, y = 50.
        loaderImg.setPosition((Gdx.graphics.getWidth()-Gdx.graphics.getWidth()/5)/2, Gdx.graphics.getWidth()/8);
        // Rotates to -3600 degrees in 10 seconds, which is ten clockwise turns at 360 degrees per
        // second. The action then ends, and the image stays still if loading takes longer.
        loaderImg.addAction(Actions.rotateTo(-3600f, 10, Interpolation.linear));
        stage.addActor(loaderImg);
        FileHandleResolver resolver = new InternalFileHandleResolver();
        // Both loaders must be registered before the .ttf loads below. With the BitmapFont loader
        // bound to the .ttf suffix, each queued name such as Size1WhiteMedium.ttf is only a key,
        // and the font is generated from fontFileName with the given parameters.
        game.getManager().setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
        game.getManager().setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(resolver));
        // Font pixel sizes scale with screen width against a 400-pixel base; at 1080 pixels size1
        // is 1080*30/400 = 81, truncated by integer division.
        int size1 = Gdx.graphics.getWidth()*30/400;
        int size2 = Gdx.graphics.getWidth()*33/400;
        int size3 = Gdx.graphics.getWidth()*41/400;
        int size4 = Gdx.graphics.getWidth()*48/400;
        int size5 = Gdx.graphics.getWidth()*25/400;
        int size6 = Gdx.graphics.getWidth()*20/400;
        int size7 = Gdx.graphics.getWidth()*40/400;
        int size8 = Gdx.graphics.getWidth()*36/400;
        Color fontShadowColor = new Color(0.6f, 0.6f, 0.6f, 1);
        // Glyphs: ASCII from space to 'z', then the basic Cyrillic range
        String FONT_CHARS = "";
        // 91 ASCII characters plus 64 Cyrillic letters make 155 glyphs per font; characters
        // outside these ranges are not rasterized.
        for (int i = 32; i <= 0x7A; i++) {
            FONT_CHARS += (char) i;
        }
        for (int i = 0x0410; i <= 0x044F; i++) {
            FONT_CHARS += (char) i;
        }
        // All eight fonts share one TTF file, glyph set and linear filtering, and differ only in
        // size and color. The parameter numbers do not follow the size variables: parameter 2 uses
        // size4, parameter 3 uses size2 and parameter 4 uses size3.
        FreetypeFontLoader.FreeTypeFontLoaderParameter fontLoaderParameter_1 = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        fontLoaderParameter_1.fontFileName = "fonts/arialuni.ttf";
        fontLoaderParameter_1.fontParameters.size = size1;
        fontLoaderParameter_1.fontParameters.color = Color.WHITE;
        fontLoaderParameter_1.fontParameters.characters = FONT_CHARS;
        fontLoaderParameter_1.fontParameters.minFilter = Texture.TextureFilter.Linear;
        fontLoaderParameter_1.fontParameters.magFilter = Texture.TextureFilter.Linear;
        game.getManager().load("Size1WhiteMedium.ttf", BitmapFont.class, fontLoaderParameter_1);

        FreetypeFontLoader.FreeTypeFontLoaderParameter fontLoaderParameter_2 = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        fontLoaderParameter_2.fontFileName = "fonts/arialuni.ttf";
        fontLoaderParameter_2.fontParameters.size = size4;
        fontLoaderParameter_2.fontParameters.color = Color.WHITE;
        fontLoaderParameter_2.fontParameters.characters = FONT_CHARS;
        fontLoaderParameter_2.fontParameters.minFilter = Texture.TextureFilter.Linear;
        fontLoaderParameter_2.fontParameters.magFilter = Texture.TextureFilter.Linear;
        game.getManager().load("Size1WhiteMediumButton.ttf", BitmapFont.class, fontLoaderParameter_2);

        FreetypeFontLoader.FreeTypeFontLoaderParameter fontLoaderParameter_3 = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        fontLoaderParameter_3.fontFileName = "fonts/arialuni.ttf";
        fontLoaderParameter_3.fontParameters.size = size2;
        fontLoaderParameter_3.fontParameters.color = Color.WHITE;
        fontLoaderParameter_3.fontParameters.characters = FONT_CHARS;
        fontLoaderParameter_3.fontParameters.minFilter = Texture.TextureFilter.Linear;
        fontLoaderParameter_3.fontParameters.magFilter = Texture.TextureFilter.Linear;
        game.getManager().load("Size2WhiteMedium.ttf", BitmapFont.class, fontLoaderParameter_3);

        FreetypeFontLoader.FreeTypeFontLoaderParameter fontLoaderParameter_4 = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        fontLoaderParameter_4.fontFileName = "fonts/arialuni.ttf";
        fontLoaderParameter_4.fontParameters.size = size3;
        fontLoaderParameter_4.fontParameters.color = Color.WHITE;
        fontLoaderParameter_4.fontParameters.characters = FONT_CHARS;
        fontLoaderParameter_4.fontParameters.minFilter = Texture.TextureFilter.Linear;
        fontLoaderParameter_4.fontParameters.magFilter = Texture.TextureFilter.Linear;
        game.getManager().load("Size3WhiteMedium.ttf", BitmapFont.class, fontLoaderParameter_4);

        FreetypeFontLoader.FreeTypeFontLoaderParameter fontLoaderParameter_7 = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        fontLoaderParameter_7.fontFileName = "fonts/arialuni.ttf";
        fontLoaderParameter_7.fontParameters.size = size7;
        fontLoaderParameter_7.fontParameters.color = Color.BLACK;
        fontLoaderParameter_7.fontParameters.characters = FONT_CHARS;
        fontLoaderParameter_7.fontParameters.minFilter = Texture.TextureFilter.Linear;
        fontLoaderParameter_7.fontParameters.magFilter = Texture.TextureFilter.Linear;
        game.getManager().load("Size7BlackRegular.ttf", BitmapFont.class, fontLoaderParameter_7);

        FreetypeFontLoader.FreeTypeFontLoaderParameter fontLoaderParameter_5 = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        fontLoaderParameter_5.fontFileName = "fonts/arialuni.ttf";
        fontLoaderParameter_5.fontParameters.size = size5;
        fontLoaderParameter_5.fontParameters.color = Color.WHITE;
        fontLoaderParameter_5.fontParameters.characters = FONT_CHARS;
        fontLoaderParameter_5.fontParameters.minFilter = Texture.TextureFilter.Linear;
        fontLoaderParameter_5.fontParameters.magFilter = Texture.TextureFilter.Linear;
        game.getManager().load("Size5WhiteRegular.ttf", BitmapFont.class, fontLoaderParameter_5);

        FreetypeFontLoader.FreeTypeFontLoaderParameter fontLoaderParameter_6 = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        fontLoaderParameter_6.fontFileName = "fonts/arialuni.ttf";
        fontLoaderParameter_6.fontParameters.size = size6;
        fontLoaderParameter_6.fontParameters.color = Color.BLACK;
        fontLoaderParameter_6.fontParameters.characters = FONT_CHARS;
        fontLoaderParameter_6.fontParameters.minFilter = Texture.TextureFilter.Linear;
        fontLoaderParameter_6.fontParameters.magFilter = Texture.TextureFilter.Linear;
        game.getManager().load("Size6BlackRegular.ttf", BitmapFont.class, fontLoaderParameter_6);

        FreetypeFontLoader.FreeTypeFontLoaderParameter fontLoaderParameter_8 = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        fontLoaderParameter_8.fontFileName = "fonts/arialuni.ttf";
        fontLoaderParameter_8.fontParameters.size = size8;
        fontLoaderParameter_8.fontParameters.color = Color.WHITE;
        fontLoaderParameter_8.fontParameters.characters = FONT_CHARS;
        fontLoaderParameter_8.fontParameters.minFilter = Texture.TextureFilter.Linear;
        fontLoaderParameter_8.fontParameters.magFilter = Texture.TextureFilter.Linear;
        game.getManager().load("Size8WhiteBold.ttf", BitmapFont.class, fontLoaderParameter_8);
        // This font is read directly rather than through the manager, so the progress label can be
        // drawn before any queued asset is ready.
        BitmapFont fontBtn = new BitmapFont(Gdx.files.internal("fonts/bmfnt.fnt"));
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = fontBtn;
        label = new Label("000", labelStyle);
        // The position is computed once from the width of "000" and is not updated when render
        // replaces the text with a percentage.
        label.setPosition((screenWidth-label.getWidth())/2, label.getHeight());
        stage.addActor(label);
        // These are only queued; nothing is read until render calls update.
        game.getManager().load("buttons.atlas", TextureAtlas.class);
        game.getManager().load("background.atlas", TextureAtlas.class);
        game.getManager().load("sound/click.wav", Sound.class);
        game.getManager().load("sound/finishLevel.wav", Sound.class);
        game.getManager().load("sound/true.wav", Sound.class);
        game.getManager().load("sound/false.wav", Sound.class);
        game.getManager().load("sound/help.wav", Sound.class);
        // loadAd runs from show, so the ad SDK is initialized each time this screen is shown.
        loadAd();
        crossPromo = new LoadCrossPromo();
    }

    private void loadAd() {
        // Initializes GdxAppodeal for rewarded video only, after disabling one ad network by name
        // and the location permission check; both settings are applied before initialize.
        String appKey = "YOUR_APPODEAL_APP_KEY";
        GdxAppodeal.disableNetwork("cheetah");
        GdxAppodeal.disableLocationPermissionCheck();
        GdxAppodeal.initialize(appKey, GdxAppodeal.REWARDED_VIDEO);
    }

    /**
     * Collects each distinct character from the SYMBOLS attribute of every ITEM child of
     * items/items.xml into letters. For each character it scans letters; a match stops the scan,
     * and the character is appended only when nothing matched. Example: with letters "A" and
     * SYMBOLS "ABA", only B is appended, giving "AB".
     */
    private void loadLetters() {
        XmlReader xmlReader = new XmlReader();
        XmlReader.Element element_levels = null;
        boolean checkLetter = true;
        try {
            element_levels = xmlReader.parse(Gdx.files.internal("items/items.xml"));
            for (final XmlReader.Element level_element : element_levels.getChildrenByName("ITEM")) {
                for (int i = 0; i < level_element.getAttribute("SYMBOLS").length(); i++) {
                    checkLetter = true;
                    for (int j = 0; j < letters.length(); j++) {
                        if (String.valueOf(level_element.getAttribute("SYMBOLS").charAt(i)).equals(String.valueOf(letters.charAt(j)))) {
                            checkLetter = true;
                            break;
                        } else {
                            checkLetter = false;
                        }
                    }
                    if (!checkLetter) {
                        letters = letters + String.valueOf(level_element.getAttribute("SYMBOLS").charAt(i));
                    }
                }
            }
        } catch (SerializationException e) {
            // Only parse errors are caught here. Because the whole file is parsed before the loop
            // starts, letters is left unchanged in that case.
            e.printStackTrace();
        }
    }

    @Override
    public void render(float v) {
        Gdx.gl.glClearColor(backgroundChannelR, backgroundChannelG, backgroundChannelB, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // update loads the next part of the queue and returns true once everything queued is
        // loaded, and the screen then switches to a new MenuScreen. The rest of this frame still
        // runs on this screen.
        if (game.getManager().update()) {
            ((Game) Gdx.app.getApplicationListener()).setScreen(new MenuScreen(game));
        }
        // Turns progress from 0 to 1 into a whole percent: 0.456 becomes 45.6, rounds to 46 and
        // shows as "46%".
        label.setText(String.valueOf(Math.round(game.getManager().getProgress()*100.0f)) + "%");
        // Drawing happens before act, so changes made by actions, such as the loader's rotation,
        // appear one frame later.
        stage.draw();
        stage.act(v);
    }

    /**
     * Empty, so the layout computed in show from the window size at that time is kept when the
     * window is resized.
     */
    @Override
    public void resize(int i, int i1) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {

    }
}
