/*
 * Screen that holds the game board. It creates a GameStage for the game, routes input to that
 * stage while shown, clears to black before acting and drawing the stage each frame, and updates
 * its viewport on resize.
 */
package com.cylerio.cylerio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;

public class GameScreen implements Screen {

    GameMain game;
    GameStage gameStage;

    public GameScreen(GameMain game) {
        this.game = game;
        gameStage = new GameStage(game);
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(gameStage);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        gameStage.act(delta);
        gameStage.draw();
    }

    @Override
    public void resize(int width, int height) {
        gameStage.getViewport().update(width, height, true);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        // The stage is disposed as soon as the screen is hidden, so the board cannot be shown
        // again from this instance; the menu creates a new GameScreen every time.
        dispose();
    }

    @Override
    public void dispose() {
        gameStage.dispose();
    }
}
