/*
 * Builds the end-of-game overlay: a black layer that fades in to 80% opacity, a header, a label
 * with the stage's final rating, and Menu and Replay buttons that slide in from the right. The
 * constructor needs loadSource before createGroup, because the labels and buttons use the fonts it
 * fetches, and the finish sound plays during construction. The background is added before the
 * button group, so it is drawn underneath. Each button switches the screen and frees the
 * background texture.
 */
package com.SelbeTro.wordshbest_into;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;

public class FinishGameGroup extends Group {

    /**
     * Shared by both buttons: touchDown clears it, exit sets it, and touchUp acts only while it is
     * false, so a press dragged off a button does nothing.
     */
    boolean exitButton = false;

    private BitmapFont fontRating, fontHeader, fontBtn, fontHelpButton;
    private Skin skin;
    private GameMain game;
    private Sound soundClick;
    // the dimmed background's texture, released when the overlay is left
    private Texture fonTex;
    float screenWidth, screenHeight;

    private GameStage gameStage;

    public FinishGameGroup(GameMain game, Skin skin, float screenWidth, float screenHeight, GameStage gameStage, Sound soundClick) {
        this.game = game;
        this.gameStage = gameStage;
        this.skin = skin;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.soundClick = soundClick;
        loadSource(); // загружаем шрифты
        resizeBackground(); // вставяем и масштабируем фон
        createGroup(); // создаем группу меню
    }

    // добавление компонентов на сцену
    private void createGroup() {
        //Label заголовка
        Label.LabelStyle textHeaderStyle = new Label.LabelStyle();
        textHeaderStyle.font = fontHeader;
        Label textHeader = new Label(game.langStr.get("Congratulation"), textHeaderStyle);
        textHeader.setSize(screenWidth, textHeader.getHeight());
        // Heights are fractions of the screen height over 158 units; the header sits at 107/158,
        // about y=867 on a 1280-high screen.
        textHeader.setPosition(0f, screenHeight*107f/158f);
        textHeader.setAlignment(Align.center);

        // Label с итогом и рейтингом
        Label.LabelStyle textRatingStyle = new Label.LabelStyle();
        textRatingStyle.font = fontRating;
        // The rating number follows the localized prefix with no separator, on the line after the
        // End text.
        Label textRating = new Label(game.langStr.get("End") + "\n" + game.langStr.get("YourRating") + gameStage.rating,
                textRatingStyle);
        textRating.setSize(screenWidth, textRating.getHeight());
        textRating.setPosition(0f, screenHeight*85f/158f);
        textRating.setAlignment(Align.center);

        // кнопка начать игру заново
        final TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.up = skin.getDrawable("button");
        textButtonStyle.font = fontBtn;

        final TextButton buttonReplay = new TextButton(game.langStr.get("Replay"), textButtonStyle);
        // Buttons are 53/88 of the screen width, centred, with a height of a quarter of their
        // width; on an 880-wide screen that is 530 by 132.5 at x=175.
        buttonReplay.setPosition((screenWidth - (screenWidth*53f/88f))/2f,
                screenHeight*38f/158f);
        buttonReplay.setSize((screenWidth*53f/88f),
                (screenWidth*53f/88f)/4f);
        // Transform must be on for scaleTo to change how the button is drawn; the origin makes it
        // scale from its centre.
        buttonReplay.setTransform(true);
        buttonReplay.setOrigin((screenWidth*53f/88f) / 2, ((screenWidth*53f/88f)/4f) / 2); //для анимации с центра
        buttonReplay.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Each new press starts uncancelled; returning true claims the touch so this
                // listener also gets its touchUp.
                exitButton = false;
                buttonReplay.addAction(Actions.scaleTo(1.1f, 1.1f, 0.1f));
                if (Parameters.IS_SOUND_PLAY) soundClick.play(0.8f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!exitButton) {
                    buttonReplay.addAction(Actions.scaleTo(1f, 1f, 0.1f));
                    // Resets saved progress to a fresh game (level 1, 10 helps, rating 0) and
                    // flushes it to storage before switching screens.
                    gameStage.prefs.putInteger("level", 1);
                    gameStage.prefs.putInteger("helpCount", 10);
                    gameStage.prefs.putInteger("rating", 0);
                    gameStage.prefs.putBoolean("gameOver", false);
                    gameStage.prefs.flush();
                    game.setScreen(new GameScreen(game));
                    // This texture was created by the group, not the asset manager, so the group
                    // releases it when the overlay is left.
                    fonTex.dispose();
                }
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                buttonReplay.addAction(Actions.scaleTo(1f, 1f, 0.1f));
                exitButton = true;
            }
        });

        // кнопка в главное меню
        final TextButton buttonMenu = new TextButton(game.langStr.get("Menu"), textButtonStyle);
        // Sits above Replay, whose top edge is 38/158 H plus one button height, so starting at
        // 40/158 H leaves a 2/158 H gap.
        buttonMenu.setPosition((screenWidth - (screenWidth*53f/88f))/2f,
                screenHeight*40f/158f + (screenWidth*53f/88f)/4f);
        buttonMenu.setSize((screenWidth*53f/88f),
                (screenWidth*53f/88f)/4f);
        buttonMenu.setTransform(true);
        buttonMenu.setOrigin((screenWidth*53f/88f)/2f, ((screenWidth*53f/88f)/4f)/2f); //для анимации с центра
        buttonMenu.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                exitButton = false;
                buttonMenu.addAction(Actions.scaleTo(1.1f, 1.1f, 0.1f));
                if (Parameters.IS_SOUND_PLAY) soundClick.play(0.8f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!exitButton) {
                    buttonMenu.addAction(Actions.scaleTo(1f, 1f, 0.1f));
                    game.setScreen(new MenuScreen(game));
                    fonTex.dispose();
                }
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                buttonMenu.addAction(Actions.scaleTo(1f, 1f, 0.1f));
                exitButton = true;
            }
        });

        // all in group
        Group group = new Group();
        group.addActor(textHeader);
        group.addActor(textRating);
        group.addActor(buttonMenu);
        group.addActor(buttonReplay);

        //  анимация появления на стадии
        group.setPosition(screenWidth, group.getY());
        group.addAction(Actions.moveTo(0, group.getY(), 0.5f, Interpolation.elasticOut));

        addActor(group);
    }

    private void loadSource() {
        // Fonts and the sound come from GameMain's AssetManager and must already be loaded there.
        fontBtn = game.getManager().get("Size1WhiteMedium.ttf",BitmapFont.class);
        fontRating = game.getManager().get("Size2WhiteMedium.ttf",BitmapFont.class);
        fontHeader = game.getManager().get("Size3WhiteMedium.ttf",BitmapFont.class);
        fontHelpButton = game.getManager().get("Size7BlackRegular.ttf",BitmapFont.class);

        Sound soundFinish = game.getManager().get("sound/finishLevel.wav", Sound.class);
        if (Parameters.IS_SOUND_PLAY) soundFinish.play(1.0f);
    }

    // фон с прозрачностью
    private void resizeBackground() {
        // The true argument builds mipmaps, which the MipMapLinearLinear filter on the next line
        // needs.
        fonTex = new Texture(Gdx.files.internal("backgroundSquare.png"), true);
        fonTex.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);
        Image fon = new Image(fonTex);
        // Starts as fully transparent black, so the fade to 0.8 alpha acts as a dark dimming
        // layer.
        fon.setColor(0,0,0,0);
        // Scales the image to cover the screen while keeping its aspect ratio. Because the getters
        // already return the new size, the x expression reduces to (screenWidth - newWidth)/2. For
        // example, 1024x1024 on a 720x1280 screen becomes 1280x1280 at x=-280.
        if (fon.getWidth()>=fon.getHeight()) {
            fon.setSize(fon.getWidth() * screenHeight / fon.getHeight(), screenHeight);
            fon.setPosition((screenWidth-fon.getWidth() * screenHeight / fon.getHeight())/2f, 0f);
        } else if (fon.getHeight()*screenWidth / fon.getWidth()>=screenHeight) {
            fon.setSize(screenWidth, fon.getHeight() * screenWidth / fon.getWidth());
            fon.setPosition(0f, (screenHeight-fon.getHeight() * screenWidth / fon.getWidth())/2f);
        } else {
            fon.setSize(fon.getWidth() * screenHeight / fon.getHeight(), screenHeight);
            fon.setPosition(screenWidth/2f-fon.getWidth()/2f, 00);
        }
        fon.addAction(Actions.alpha(0.8f, 0.5f));
        addActor(fon);
    }
}
