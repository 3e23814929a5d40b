/*
 * First screen of the game. show() builds a stage with a logo, a spinning loader and a percent
 * label, then queues every font, atlas and sound on the game's shared asset manager, starts the ad
 * SDK and begins fetching cross promotions. Each render() advances the manager by one step and
 * shows its progress. When the manager reports that everything is loaded, render() switches to the
 * menu, which reads its assets from the same manager.
 */
package com.SelbeTro.wordshbest_into;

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

/**
 * Loading screen: logo, a turning loader and the percent loaded while the asset manager
 * loads fonts, atlases and sounds; then the menu.
 */
public class LoadScreen implements Screen {

    Stage stage;
    GameMain game;
    Label label;
    /**
     * Built last in show(); its constructor reads the promotion list before returning, and the
     * images then arrive on their own threads.
     */
    LoadCrossPromo crossPromo;
    // Glyphs of the fonts: ASCII from space to 'z'.
    String FONT_CHARS = "";

    public LoadScreen(GameMain game) {
        this.game = game;
    }

    @Override
    public void show() {
        stage = new Stage();
        float screenWidth = Gdx.graphics.getWidth();
        float screenHeight = Gdx.graphics.getHeight();

        // The true flag builds mipmaps, which the MipMapLinearLinear minifying filter on the next
        // line needs.
        Texture ttrSplash = new Texture(Gdx.files.internal("logo.png"), true);
        ttrSplash.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);
        // The logo is a square three quarters of the screen width, centred on the screen; at a
        // width of 480 it is 360 pixels wide and placed at x = 60.
        float size = screenWidth * 3 / 4;
        Image logo = new Image(ttrSplash);
        logo.setSize(size, size);
        logo.setPosition((screenWidth - size) / 2, (screenHeight - size) / 2);
        stage.addActor(logo);

        Texture loaderTex = new Texture(Gdx.files.internal("loader.png"), true);
        loaderTex.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);
        Image loaderImg = new Image(loaderTex);
        loaderImg.setSize(screenWidth / 5, screenWidth / 5);
        // The origin is the centre of the loader, which is a square one fifth of the screen width,
        // so the rotation spins it in place.
        loaderImg.setOrigin(screenWidth / 10, screenWidth / 10);
        loaderImg.setPosition((screenWidth - screenWidth / 5) / 2, screenWidth / 8);
        // ten turns in ten seconds
        loaderImg.addAction(Actions.rotateTo(-3600f, 10, Interpolation.linear));
        stage.addActor(loaderImg);

        FileHandleResolver resolver = new InternalFileHandleResolver();
        // Both loaders must be registered before loadFont queues anything; the second one makes
        // keys ending in .ttf load as BitmapFonts through FreeType.
        game.getManager().setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
        game.getManager().setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(resolver));
        // Builds the glyph set from code 32 to 0x7A inclusive; it must be filled before the
        // loadFont calls, which copy it into each font's parameters.
        for (int i = 32; i <= 0x7A; i++) {
            FONT_CHARS += (char) i;
        }
        // Font sizes scale with the screen width on a 400-wide basis.
        int width = Gdx.graphics.getWidth();
        // Integer arithmetic: at a width of 480 this size is 480 * 30 / 400 = 36, and at 400 it is
        // 30.
        loadFont("Size1WhiteMedium.ttf", width * 30 / 400, Color.WHITE);
        loadFont("Size1WhiteMediumButton.ttf", width * 48 / 400, Color.WHITE);
        loadFont("Size2WhiteMedium.ttf", width * 33 / 400, Color.WHITE);
        loadFont("Size3WhiteMedium.ttf", width * 41 / 400, Color.WHITE);
        loadFont("Size7BlackRegular.ttf", width * 40 / 400, Color.BLACK);
        loadFont("Size5WhiteRegular.ttf", width * 25 / 400, Color.WHITE);
        loadFont("Size6BlackRegular.ttf", width * 20 / 400, Color.BLACK);
        loadFont("Size8WhiteBold.ttf", width * 36 / 400, Color.WHITE);

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        // This font is loaded directly, not through the manager, so the percent label can draw on
        // the first frame while the manager is still loading.
        labelStyle.font = new BitmapFont(Gdx.files.internal("fonts/bmfnt.fnt"));
        // The placeholder text only gives the label a width for centring; the position is set
        // once, so later percent strings keep this left edge.
        label = new Label("000", labelStyle);
        label.setPosition((screenWidth - label.getWidth()) / 2, label.getHeight());
        stage.addActor(label);

        // load() only queues the asset; the work happens step by step in each render() through
        // update().
        game.getManager().load("buttons.atlas", TextureAtlas.class);
        game.getManager().load("background.atlas", TextureAtlas.class);
        game.getManager().load("sound/click.wav", Sound.class);
        game.getManager().load("sound/finishLevel.wav", Sound.class);
        game.getManager().load("sound/true.wav", Sound.class);
        game.getManager().load("sound/false.wav", Sound.class);
        game.getManager().load("sound/help.wav", Sound.class);
        loadAd();
        crossPromo = new LoadCrossPromo();
    }

    /**
     * Queues a FreeType font; the key is only a lookup name, the file is fonts/arialuni.ttf.
     */
    private void loadFont(String key, int size, Color color) {
        // Every key points to the same TTF file, so the keys differ only in the size and colour
        // set here.
        FreetypeFontLoader.FreeTypeFontLoaderParameter fontLoaderParameter = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        fontLoaderParameter.fontFileName = "fonts/arialuni.ttf";
        fontLoaderParameter.fontParameters.size = size;
        fontLoaderParameter.fontParameters.color = color;
        fontLoaderParameter.fontParameters.characters = FONT_CHARS;
        fontLoaderParameter.fontParameters.minFilter = Texture.TextureFilter.Linear;
        fontLoaderParameter.fontParameters.magFilter = Texture.TextureFilter.Linear;
        // The key is the name that later get calls use, as MenuScreen does with
        // Size8WhiteBold.ttf.
        game.getManager().load(key, BitmapFont.class, fontLoaderParameter);
    }

    private void loadAd() {
        String appKey = "YOUR_APPODEAL_APP_KEY";
        // The network is disabled and the location check is turned off before initialize, so they
        // are set before the SDK starts.
        GdxAppodeal.disableNetwork("cheetah");
        GdxAppodeal.disableLocationPermissionCheck();
        // Only rewarded video is initialised here.
        GdxAppodeal.initialize(appKey, GdxAppodeal.REWARDED_VIDEO);
    }

    @Override
    public void render(float v) {
        Gdx.gl.glClearColor(1f, 0.67f, 0f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // the menu opens once every queued asset is loaded
        if (game.getManager().update()) {
            ((Game) Gdx.app.getApplicationListener()).setScreen(new MenuScreen(game));
        }
        // getProgress() runs from 0 to 1; for example, 0.456 becomes 45.6, which rounds to "46%".
        label.setText(Math.round(game.getManager().getProgress() * 100.0f) + "%");
        stage.act(v);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {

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
