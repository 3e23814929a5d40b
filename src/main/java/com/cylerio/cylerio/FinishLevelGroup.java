/*
 * Builds the end-of-level overlay: a black layer that fades to 80% opacity, then a group with a
 * header, a reward line and two buttons that slides in from the right. The constructor runs its
 * steps in a fixed order. loadSource fetches the fonts and plays the finish sound,
 * resizeBackground adds the dim layer first so it draws beneath, and createGroup adds the content.
 * The Next button calls gameStage.nextLevel and frees the background texture. The double-money
 * button shows a rewarded video, and when the video finishes the callback raises, stores and
 * displays gameStage.helpCount. Both buttons' listeners share the exitButton flag.
 */
package com.cylerio.cylerio;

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

public class FinishLevelGroup extends Group{

    private GameMain game;
    private BitmapFont fontBtn, fontMoney, fontHeader, fontHelpButton;
    private GameStage gameStage;
    /**
     * Shared by both buttons: each touchDown clears it, and leaving a button sets it. touchUp acts
     * only while it is still false, so dragging off a button cancels the press.
     */
    boolean exitButton =false;
    private Skin skin;
    float screenWidth, screenHeight;
    private Sound soundClick;
    // the dimmed background's texture, released when the overlay is left
    private Texture fonTex;

    public FinishLevelGroup(GameMain game, final Skin skin, float screenWidth, float screenHeight,final GameStage gameStage,Sound soundClick){
        this.game = game;
        this.gameStage = gameStage;
        this.skin = skin;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.soundClick = soundClick;

        // Fonts must be loaded before createGroup reads them. The background is added before the
        // content group, so it is drawn underneath.
        loadSource();
        resizeBackground();
        createGroup();
    }

    private void createGroup(){
        final Label.LabelStyle textHeaderStyle = new Label.LabelStyle();
        textHeaderStyle.font = fontHeader;
        Label textHeader = new Label(game.langStr.get("Great"), textHeaderStyle);
        textHeader.setSize(screenWidth,textHeader.getHeight());
        // Vertical places are fractions of screen height on a 158-part grid. For example, at a
        // height of 1580 the header sits at y = 1070 and the money line at y = 850.
        textHeader.setPosition(0,screenHeight*107f/158f);
        textHeader.setAlignment(Align.center);

        final Label.LabelStyle textMoneyStyle = new Label.LabelStyle();
        textMoneyStyle.font = fontMoney;
        final Label textMoney = new Label("+1 "+game.langStr.get("Money"), textMoneyStyle);
        textMoney.setSize(screenWidth,textMoney.getHeight());
        textMoney.setPosition(0,screenHeight*85f/158f);
        textMoney.setAlignment(Align.center);

        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.up =skin.getDrawable("button");
        textButtonStyle.font = fontBtn;
        final TextButton buttonNext = new TextButton(game.langStr.get("NextLevel"), textButtonStyle);
        // The button is 53/88 of the screen width, and its height is a quarter of that; it is
        // centred horizontally. At a width of 880 it is 530 × 132.5 and placed at x = 175.
        buttonNext.setPosition((screenWidth - (screenWidth*53f/88f))/2f, screenHeight*38f/158f );
        buttonNext.setSize(screenWidth*53f/88f,(screenWidth*53f/88f)/4);
        buttonNext.setTransform(true);
        // The origin is put at the button's centre, and transform is turned on, so scaleTo grows
        // and shrinks the button around its middle.
        buttonNext.setOrigin((screenWidth*53f/88f)/2,(screenWidth*53f/88f)/4/2);

        buttonNext.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                exitButton = false;
                // Press feedback: the button grows to 110% over 0.1 s and returns to 100% on
                // release or exit.
                buttonNext.addAction(Actions.scaleTo(1.1f,1.1f,0.1f));
                if (Parameters.IS_SOUND_PLAY) {
                    soundClick.play(0.8f);
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!exitButton) {
                    buttonNext.addAction(Actions.scaleTo(1f, 1f, 0.1f));

                    gameStage.nextLevel();
                    // Releases the texture this group created in resizeBackground.
                    fonTex.dispose();
                }
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                buttonNext.addAction(Actions.scaleTo(1f,1f,0.1f));
                exitButton = true;
            }
        });

        TextButton.TextButtonStyle textButtonStyle1 = new TextButton.TextButtonStyle();
        textButtonStyle1.up =skin.getDrawable("buttonOrange");
        textButtonStyle1.font = fontBtn;
        final TextButton buttonDoubleMoney = new TextButton(game.langStr.get("DoubleMoney"), textButtonStyle1);
        // Sits above Next: its y is 40/158 of the height plus one button height, while Next's top
        // is at 38/158 plus one button height, so a gap of 2/158 of the height separates them.
        buttonDoubleMoney.setPosition((screenWidth - (screenWidth*53f/88f))/2f, screenHeight*40f/158f + (screenWidth*53f/88f)/4);
        buttonDoubleMoney.setSize(screenWidth*53f/88f,(screenWidth*53f/88f)/4);
        buttonDoubleMoney.setTransform(true);
        buttonDoubleMoney.setOrigin((screenWidth*53f/88f)/2,(screenWidth*53f/88f)/4/2);
        buttonDoubleMoney.getLabel().setFontScale(0.8f);
        buttonDoubleMoney.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                exitButton = false;
                buttonDoubleMoney.addAction(Actions.scaleTo(1.1f,1.1f,0.1f));
                if (Parameters.IS_SOUND_PLAY){
                    soundClick.play(0.8f);
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!exitButton){
                    buttonDoubleMoney.addAction(Actions.scaleTo(1f,1f,0.1f));


                    // The callbacks are registered again on each release, replacing the previous
                    // set. Only onRewardedVideoFinished does anything.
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
                            // The first help point turns the help button yellow with a dark font
                            // before the counter is shown on it.
                            if (gameStage.helpCount == 0) {
                                TextButton.TextButtonStyle buttonHelpStyle = new TextButton.TextButtonStyle();
                                buttonHelpStyle.up = skin.getDrawable("buttonYellow");
                                buttonHelpStyle.font = fontHelpButton;
                                gameStage.buttonHelp.setStyle(buttonHelpStyle);
                            }
                            gameStage.helpCount++;
                            gameStage.buttonHelp.setText(""+gameStage.helpCount);
                            // The new count is stored under "helpCount", and flush writes it out
                            // so it survives a restart.
                            gameStage.prefs.putInteger("helpCount", gameStage.helpCount);
                            gameStage.prefs.flush();

                            // Hiding the button stops a second video from being started from this
                            // overlay.
                            buttonDoubleMoney.setVisible(false);

                            textMoney.setText("+2 "+game.langStr.get("Moneys"));
                        }

                        @Override
                        public void onRewardedVideoClosed() {

                        }
                    });

                    // If no video is ready, the platform is told through videoIsNotLoad; show is
                    // still called after that.
                    if (!GdxAppodeal.isLoaded(GdxAppodeal.REWARDED_VIDEO)){
                        game.gameInterface.videoIsNotLoad();
                    }
                    GdxAppodeal.show(GdxAppodeal.REWARDED_VIDEO);
                }
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                buttonDoubleMoney.addAction(Actions.scaleTo(1f,1f,0.1f));
                exitButton = true;
            }
        });





        Group group = new Group();
        group.addActor(textHeader);
        group.addActor(textMoney);
        group.addActor(buttonDoubleMoney);
        group.addActor(buttonNext);

        // The group starts one screen width to the right and slides to x = 0 over 0.5 s, with an
        // elastic overshoot.
        group.setPosition(screenWidth, group.getY());
        group.addAction(Actions.moveTo(0,group.getY(),0.5f, Interpolation.elasticOut));

        addActor(group);
    }

    /**
     * AssetManager.get throws if an asset is not already loaded, so these fonts and the sound must
     * have been queued and finished earlier. The finish sound plays once, when the overlay is
     * built.
     */
    private void loadSource(){
        fontBtn = game.getManager().get("Size1WhiteMedium.ttf", BitmapFont.class);
        fontMoney = game.getManager().get("Size2WhiteMedium.ttf", BitmapFont.class);
        fontHeader = game.getManager().get("Size3WhiteMedium.ttf", BitmapFont.class);
        fontHelpButton = game.getManager().get("Size7BlackRegular.ttf", BitmapFont.class);

        Sound soundFinish = game.getManager().get("sound/finishLevel.wav", Sound.class);
        if (Parameters.IS_SOUND_PLAY){
            soundFinish.play(1f);
        }
    }

    private void resizeBackground(){
        // The true argument generates mipmaps, which the MipMapLinearLinear minifying filter
        // needs.
        fonTex = new Texture(Gdx.files.internal("backgroundSquare.png"),true);
        fonTex.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);
        Image fon = new Image(fonTex);
        // The Image starts as fully transparent black. The alpha action below brings it to 0.8
        // over 0.5 s, which dims the level behind it.
        fon.setColor(0,0,0,0);
        // Scales the image to cover the screen and centres it. Wide or square images are fitted to
        // the screen height. A tall image takes the screen width when that covers the height. For
        // example, a 100×200 image on a 1000×1800 screen becomes 1000×2000 at y = -100.
        if (fon.getWidth()>=fon.getHeight()){
            fon.setSize(fon.getWidth()*screenHeight/fon.getHeight(),screenHeight);
            // setSize has already run, so getWidth here is the new width, and the x works out to
            // (screenWidth − newWidth)/2.
            fon.setPosition((screenWidth-(fon.getWidth()*screenHeight/fon.getHeight()))/2,0);
        } else {
            if (fon.getHeight()*screenWidth/fon.getWidth() >= screenHeight){
                fon.setSize(screenWidth, fon.getHeight()*screenWidth/fon.getWidth());
                fon.setPosition(0,(screenHeight-(fon.getHeight()*screenWidth/fon.getWidth()))/2);
            } else {
                fon.setSize(fon.getWidth()*screenHeight/fon.getHeight(),screenHeight);
                fon.setPosition(screenWidth/2-fon.getWidth()/2,0);
            }
        }
        fon.addAction(Actions.alpha(0.8f,0.5f));
        addActor(fon);
    }

    private void crossPromotion(){

    }

}
