/*
 * Menu made of a background image and one Play button. show() creates a stage from the buttons
 * atlas and a font already loaded into the shared asset manager by the loading screen, then gives
 * that stage the input. Play switches to a new GameScreen. Hiding the menu disposes its stage, so
 * each visit needs a new MenuScreen.
 */
package com.cylerio.cylerio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class MenuScreen implements Screen {

    GameMain game;
    Stage stage;

    public MenuScreen(GameMain game) {
        this.game = game;
    }

    @Override
    public void show() {
        stage = new Stage();
        float screenWidth = Gdx.graphics.getWidth();
        float screenHeight = Gdx.graphics.getHeight();
        // get() only works once buttons.atlas has finished loading, so this screen must follow the
        // loading screen.
        Skin skin = new Skin(game.getManager().get("buttons.atlas", TextureAtlas.class));

        Image fon = new Image(skin.getDrawable("background"));
        fon.setSize(screenWidth, screenHeight);
        stage.addActor(fon);

        TextButton.TextButtonStyle buttonPlayStyle = new TextButton.TextButtonStyle();
        buttonPlayStyle.up = skin.getDrawable("button");
        // Size8WhiteBold.ttf is the key the loading screen queued the font under; it is not a file
        // path.
        buttonPlayStyle.font = game.getManager().get("Size8WhiteBold.ttf", BitmapFont.class);
        // Same size as the buttons of the finish overlays, in the middle of the screen.
        TextButton buttonPlay = new TextButton(game.langStr.get("Play"), buttonPlayStyle);
        // Width is 53/88 of the screen and height a quarter of that; a 480-wide screen gives about
        // 289.1 by 72.3, centred at x ≈ 95.5.
        buttonPlay.setSize(screenWidth * 53f / 88f, screenWidth * 53f / 88f / 4f);
        buttonPlay.setPosition((screenWidth - buttonPlay.getWidth()) / 2f, (screenHeight - buttonPlay.getHeight()) / 2f);
        // Switching screens hides this menu, which disposes its stage, and the new GameScreen
        // builds a fresh GameStage.
        buttonPlay.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.setScreen(new GameScreen(game));
            }
        });
        stage.addActor(buttonPlay);
        // The stage keeps the input until another screen's show() sets a different processor.
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        // Hiding disposes the stage, so each return to the menu needs a new MenuScreen.
        dispose();
    }

    @Override
    public void dispose() {
        stage.dispose();
    }
}
