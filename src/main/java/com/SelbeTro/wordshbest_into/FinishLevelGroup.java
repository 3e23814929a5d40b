/*
 * Builds the level-complete overlay: a dimmed background, a header, a reward label, and Next Level
 * and Double Money buttons that slide in from the right. Construction fetches the fonts, plays the
 * finish sound, then adds the background before the button group, so the background is drawn
 * beneath. Next Level passes control to GameStage.nextLevel and frees the background texture.
 * Double Money shows a rewarded video; when it finishes, the stage's help count rises by one and
 * is saved, and the overlay updates its label and hides that button.
 */
package com.SelbeTro.wordshbest_into;

import com.appodeal.gdx.GdxAppodeal;
import com.appodeal.gdx.callbacks.RewardedVideoCallback;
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

public class FinishLevelGroup extends Group {

    /**
     * One flag serves all buttons: touchDown clears it, exit sets it, and touchUp acts only while
     * it is still false, so dragging off a button cancels the tap.
     */
    boolean exitButton = false;

    private BitmapFont fontMoney, fontHeader, fontBtn, fontHelpButton;
    private Skin skin;
    private GameMain game;
    private Sound soundClick;
    // the dimmed background's texture, released when the overlay is left
    private Texture fonTex;
    float screenWidth, screenHeight;

    private GameStage gameStage;

    public FinishLevelGroup(GameMain game, Skin skin, float screenWidth, float screenHeight, GameStage gameStage, Sound soundClick) {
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
        Label textHeader = new Label(game.langStr.get("Great"), textHeaderStyle);
        textHeader.setSize(screenWidth, textHeader.getHeight());
        textHeader.setPosition(0f, screenHeight*107f/158f);
        textHeader.setAlignment(Align.center);

        // Label с наградой
        Label.LabelStyle textMoneyStyle = new Label.LabelStyle();
        textMoneyStyle.font = fontMoney;
        // Final so the reward callback can later replace the text with the doubled amount.
        final Label textMoney = new Label("+1 " + game.langStr.get("Money"), textMoneyStyle);
        textMoney.setSize(screenWidth, textMoney.getHeight());
        textMoney.setPosition(0f, screenHeight*85f/158f);
        textMoney.setAlignment(Align.center);

        // кнопка след. уровня
        final TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.up = skin.getDrawable("button");
        textButtonStyle.font = fontBtn;

        // Width is 53/88 of the screen and height a quarter of that, centred, with the bottom at
        // 38/158 of the screen height; on 880x1280 that is 530x132.5 at (175, about 308).
        final TextButton buttonNext = new TextButton(game.langStr.get("NextLevel"), textButtonStyle);
        buttonNext.setPosition((screenWidth - (screenWidth*53f/88f))/2f,
                screenHeight*38f/158f);
        buttonNext.setSize((screenWidth*53f/88f),
                (screenWidth*53f/88f)/4f);
        buttonNext.setTransform(true);
        // The origin is the button's centre, so the 1.1x press scale grows evenly; setTransform
        // above is needed for the scale to show.
        buttonNext.setOrigin((screenWidth*53f/88f) / 2, ((screenWidth*53f/88f)/4f) / 2); //для анимации с центра
        buttonNext.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                exitButton = false;
                buttonNext.addAction(Actions.scaleTo(1.1f, 1.1f, 0.1f));
                if (Parameters.IS_SOUND_PLAY) soundClick.play(0.8f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!exitButton) {
                    buttonNext.addAction(Actions.scaleTo(1f, 1f, 0.1f));
                    // The stage moves on to the next level; the texture disposed next was made by
                    // this group, not the asset manager.
                    gameStage.nextLevel();
                    fonTex.dispose();
                }
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                buttonNext.addAction(Actions.scaleTo(1f, 1f, 0.1f));
                exitButton = true;
            }
        });

        // кнопка удвоить деньги
        final TextButton.TextButtonStyle textButtonStyle1 = new TextButton.TextButtonStyle();
        textButtonStyle1.up = skin.getDrawable("buttonOrange");
        textButtonStyle1.font = fontBtn;

        final TextButton buttonDoubleMoney = new TextButton(game.langStr.get("DoubleMoney"), textButtonStyle1);
        // Stacked above Next: 40/158 H plus one button height puts it 2/158 H above Next's top
        // edge.
        buttonDoubleMoney.setPosition((screenWidth - (screenWidth*53f/88f))/2f,
                screenHeight*40f/158f + (screenWidth*53f/88f)/4f);
        buttonDoubleMoney.setSize((screenWidth*53f/88f),
                (screenWidth*53f/88f)/4f);
        buttonDoubleMoney.setTransform(true);
        buttonDoubleMoney.setOrigin((screenWidth*53f/88f)/2f, ((screenWidth*53f/88f)/4f)/2f); //для анимации с центра
        // This caption is drawn at 80% of the font size, smaller than the Next Level caption.
        buttonDoubleMoney.getLabel().setFontScale(0.8f);
        buttonDoubleMoney.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                exitButton = false;
                buttonDoubleMoney.addAction(Actions.scaleTo(1.1f, 1.1f, 0.1f));
                if (Parameters.IS_SOUND_PLAY) soundClick.play(0.8f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!exitButton) {
                    buttonDoubleMoney.addAction(Actions.scaleTo(1f, 1f, 0.1f));
                    // The reward handlers are registered with the ad SDK on every tap, before show
                    // is called, so a finished video runs the handler below.
                    GdxAppodeal.setRewardedVideoCallbacks(new RewardedVideoCallback() {
                        @Override
                        public void onRewardedVideoLoaded() {

                        }

                        @Override
                        public void onRewardedVideoFailedToLoad() {

                        }

                        @Override
                        public void onRewardedVideoShown() {

                        }

                        @Override
                        public void onRewardedVideoFinished(int amount, String name) {
                            // вы получили вознагрождение
                            if (gameStage.helpCount == 0) {
                                TextButton.TextButtonStyle buttonHelpStyle = new TextButton.TextButtonStyle();
                                buttonHelpStyle.up = skin.getDrawable("buttonYellow");
                                buttonHelpStyle.font = fontHelpButton;

                                gameStage.buttonHelp.setStyle(buttonHelpStyle);
                            }

                            // The reward is one extra help, written to preferences and flushed at
                            // once so it persists.
                            gameStage.helpCount++;
                            gameStage.buttonHelp.setText(String.valueOf(gameStage.helpCount));
                            gameStage.prefs.putInteger("helpCount", gameStage.helpCount);
                            gameStage.prefs.flush();

                            // Hiding the button stops this overlay from granting a second reward.
                            buttonDoubleMoney.setVisible(false);
                            textMoney.setText("+2 " + game.langStr.get("Moneys"));
                        }

                        @Override
                        public void onRewardedVideoClosed() {
                            // видео закрылось
                        }
                    });
                    // With no video loaded, the platform is told through GameInterface; show is
                    // still called after.
                    if(!GdxAppodeal.isLoaded(GdxAppodeal.REWARDED_VIDEO)) {
                        game.gameInterface.videoIsNotLoad();
                    }
                    GdxAppodeal.show(GdxAppodeal.REWARDED_VIDEO);
                }
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                buttonDoubleMoney.addAction(Actions.scaleTo(1f, 1f, 0.1f));
                exitButton = true;
            }
        });

        // all in group
        Group group = new Group();
        group.addActor(textHeader);
        group.addActor(textMoney);
        group.addActor(buttonDoubleMoney);
        group.addActor(buttonNext);

        //  анимация появления на стадии
        group.setPosition(screenWidth, group.getY());
        group.addAction(Actions.moveTo(0, group.getY(), 0.5f, Interpolation.elasticOut));

        addActor(group);
    }

    private void loadSource() {
        // Fonts and the sound come from the shared AssetManager and must already be loaded; the
        // sound plays at full volume during construction when sound is on.
        fontBtn = game.getManager().get("Size1WhiteMedium.ttf",BitmapFont.class);
        fontMoney = game.getManager().get("Size2WhiteMedium.ttf",BitmapFont.class);
        fontHeader = game.getManager().get("Size3WhiteMedium.ttf",BitmapFont.class);
        fontHelpButton = game.getManager().get("Size7BlackRegular.ttf",BitmapFont.class);

        Sound soundFinish = game.getManager().get("sound/finishLevel.wav", Sound.class);
        if (Parameters.IS_SOUND_PLAY) soundFinish.play(1.0f);
    }

    // фон с прозрачностью
    private void resizeBackground() {
        // Mipmaps are built here because the MipMapLinearLinear filter set next needs them.
        fonTex = new Texture(Gdx.files.internal("backgroundSquare.png"), true); // для mipmap
        fonTex.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);
        Image fon = new Image(fonTex);
        // Starts as transparent black and fades to 80% alpha, dimming the level behind it.
        fon.setColor(0,0,0,0);
        // The image covers the screen while keeping its aspect ratio. A wide or square texture is
        // fitted to the screen height and centred in x; since the getters return the new size, x
        // is (screenWidth - newWidth)/2.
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

    private void crossPromotion() {
    }
}
