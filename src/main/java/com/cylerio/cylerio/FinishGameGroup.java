/*
 * Shows the end-of-game overlay: a black background that fades to 80% opacity, then a header, the
 * final rating and two buttons that slide in from the right. The constructor stores its inputs and
 * then runs three steps in order. loadSource fetches fonts from the game's asset manager and plays
 * the finish sound, resizeBackground adds the background, and createGroup builds the moving
 * content on top of it. Both button listeners share the exitButton flag, and either button
 * releases fonTex when it switches screens.
 */
package com.cylerio.cylerio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;

public class FinishGameGroup extends Group{
    private final GameStage gameStage;
    /**
     * Set to false on touchDown and to true when the pointer leaves a button, so a release that
     * ends outside the button does nothing.
     */
    boolean exitButton = false;
    private GameMain game;
    private Skin skin;
    float screenHeight, screenWidth;
    private Sound soundClick;
    // the dimmed background's texture, released when the overlay is left
    private Texture fonTex;

    public FinishGameGroup(GameMain game,
                           Skin skin,
                           float screenWidth,
                           float screenHeight,
                           GameStage gameStage,
                           Sound soundClick) {
        this.game = game;
        this.gameStage = gameStage;
        this.skin = skin;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.soundClick = soundClick;
        // createGroup reads the fonts set here, and the background is added first so that it draws
        // beneath the content group.
        loadSource();
        resizeBackground();
        createGroup();
    }

    private void createGroup(){

        //Создание текстовой метки
        Label.LabelStyle textHeaderStyle = new Label.LabelStyle();
        textHeaderStyle.font = fontHeader;
        final Label textHeader = new Label(game.langStr.get("Congratulation"), textHeaderStyle);
        textHeader.setSize(screenWidth, textHeader.getHeight());
        // Vertical positions are fractions of 158 of the screen height; for a height of 1580 the
        // header sits at y 1070 and the rating at y 850.
        textHeader.setPosition(0, screenHeight*107f/158f);
        textHeader.setAlignment(Align.center);

        //Создание текстовой метки
        Label.LabelStyle textRatingStyle = new Label.LabelStyle();
        textRatingStyle.font = fontRating;
        // The rating number follows the "YourRating" text directly, with no separator added here.
        final Label textRating = new Label(game.langStr.get("End") + "\n"+game.langStr.get("YourRating")+ gameStage.rating, textRatingStyle);
        textRating.setSize(screenWidth, textRating.getHeight());
        textRating.setPosition(0, screenHeight*85f/158f);
        textRating.setAlignment(Align.center);

        //Создание кнопки запускающей игру
        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.up = skin.getDrawable("button");
        textButtonStyle.font = fontBtn;

        final TextButton buttonReplay = new TextButton(game.langStr.get("Replay"), textButtonStyle);
        // The button is 53/88 of the screen width and is centred; for a width of 880 it is 530
        // wide, 132.5 high and at x 175.
        buttonReplay.setPosition((screenWidth-screenWidth*53f/88f)/2f, screenHeight*38f/158f);
        buttonReplay.setSize(screenWidth*53f/88f, screenWidth*53f/88f/4f);
        // Transform and a centred origin make the 1.1 press scale render and grow around the
        // button's middle.
        buttonReplay.setTransform(true);
        buttonReplay.setOrigin(screenWidth*53f/88f/2f,screenWidth*53f/88f/4f/2f);
        buttonReplay.addListener(new InputListener() {

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                exitButton = false;
                buttonReplay.addAction(scaleTo(1.1f,1.1f,0.1f));
                if(Parameters.IS_SOUND_PLAY) soundClick.play(0.8f);
                return true;
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if(!exitButton){
                    buttonReplay.addAction(scaleTo(1.0f,1.0f,0.1f));
                    // Resets the saved progress to level 1, 10 helps, rating 0 and not game over,
                    // and flushes it before the new game screen reads it.
                    gameStage.prefs.putInteger("level", 1);
                    gameStage.prefs.putInteger("helpCount", 10);
                    gameStage.prefs.putInteger("rating", 0);
                    gameStage.prefs.putBoolean("gameOver",false);
                    gameStage.prefs.flush();
                    game.setScreen(new GameScreen(game));
                    // The texture is freed after the switch because it belongs to this group, not
                    // to the asset manager.
                    fonTex.dispose();
                }
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                buttonReplay.addAction(scaleTo(1.0f,1.0f,0.1f));
                exitButton = true;
            }
        });

        //Создание кнопки возврата в меню
        final TextButton buttonMenu = new TextButton(game.langStr.get("Menu"), textButtonStyle);
        // The Menu button's bottom is 2/158 of the screen height above the Replay button's top:
        // Replay spans from 38/158·h to 38/158·h plus the button height.
        buttonMenu.setPosition((screenWidth-screenWidth*53f/88f)/2f,  screenHeight*40f/158f+screenWidth*53f/88f/4f);
        buttonMenu.setSize(screenWidth*53f/88f, screenWidth*53f/88f/4f);
        buttonMenu.setTransform(true);
        buttonMenu.setOrigin(screenWidth*53f/88f/2f,screenWidth*53f/88f/4f/2f);
        buttonMenu.addListener(new InputListener() {

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                exitButton = false;
                buttonMenu.addAction(scaleTo(1.1f,1.1f,0.1f));
                if(Parameters.IS_SOUND_PLAY) soundClick.play(0.8f);
                return true;
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if(!exitButton) {
                    buttonMenu.addAction(scaleTo(1.0f, 1.0f, 0.1f));
                    game.setScreen(new MenuScreen(game));
                    fonTex.dispose();
                }
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                buttonMenu.addAction(scaleTo(1.0f,1.0f,0.1f));
                exitButton = true;
            }
        });

        Group group = new Group();
        group.addActor(textHeader);
        group.addActor(textRating);
        group.addActor(buttonMenu);
        group.addActor(buttonReplay);
        // The new group has y 0; it starts one screen width to the right and springs back to x 0
        // over 0.5 s with an elastic overshoot.
        group.setPosition(screenWidth, group.getY());
        group.addAction(moveTo(0, group.getY(),0.5f, Interpolation.elasticOut));
        this.addActor(group);

    }

    private BitmapFont fontBtn, fontRating, fontHeader, fontHelpButton;
    private void loadSource() {
        fontBtn = game.getManager().get("Size1WhiteMedium.ttf", BitmapFont.class);
        fontRating = game.getManager().get("Size2WhiteMedium.ttf", BitmapFont.class);
        fontHeader = game.getManager().get("Size3WhiteMedium.ttf", BitmapFont.class);
        fontHelpButton = game.getManager().get("Size7BlackRegular.ttf", BitmapFont.class);
        Sound soundFinish = game.getManager().get("sound/finishLevel.wav", Sound.class);
        // The finish sound plays once, when the overlay is built, and only if sound is enabled.
        if(Parameters.IS_SOUND_PLAY)soundFinish.play(1.0f);
    }

    private void resizeBackground() {
        // Mipmaps are generated because the MipMapLinearLinear minification filter below needs
        // them.
        fonTex = new Texture(Gdx.files.internal("backgroundSquare.png"), true);
        fonTex.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);
        Image fon = new Image(fonTex);
        fon.setColor(0f,0f,0f,0f);

        // A square or landscape texture is scaled to the screen height and centred horizontally.
        // For 1024x1024 on a 720x1280 screen it becomes 1280 wide at x −280.
        if(fon.getWidth()>=fon.getHeight()) {
            fon.setSize(fon.getWidth()*screenHeight/fon.getHeight(), screenHeight);
            // After setSize, getHeight equals screenHeight, so the factor here is 1 and x centres
            // the already scaled width.
            fon.setPosition((screenWidth-fon.getWidth()*screenHeight/fon.getHeight())/2,0);
        } else {
            // A portrait texture fills the screen width if that also covers the height. For
            // 512x1024 on 720x1280 it becomes 720x1440 at y −80. Otherwise it is fitted to the
            // height and centred horizontally.
            if (fon.getHeight()*screenWidth/fon.getWidth() >= screenHeight) {
                fon.setSize(screenWidth, fon.getHeight() * screenWidth / fon.getWidth());
                fon.setPosition(0, (screenHeight - fon.getHeight() * screenWidth / fon.getWidth()) / 2);
            } else {
                fon.setSize(fon.getWidth() * screenHeight / fon.getHeight(), screenHeight);
                fon.setPosition(screenWidth / 2 - fon.getWidth() / 2, 0);
            }
        }

        fon.addAction(alpha(0.8f, 0.5f));
        addActor(fon);
    }
}
