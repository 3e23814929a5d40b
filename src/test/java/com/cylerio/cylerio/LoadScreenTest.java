package com.cylerio.cylerio;

import com.badlogic.gdx.utils.Array;
import gdxtest.Headless;
import org.junit.After;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;

public class LoadScreenTest {

    GameMain game = new GameMain(mock(GameInterface.class));

    @After
    public void stop() {
        Headless.stop();
    }

    @Test
    public void loadsEveryAssetAndThePromotionsThenShowsTheMenu() throws Exception {
        Headless.startPromoServer();
        Headless.requests.clear();
        Headless.start(game);
        // logo, turning loader and percent
        Headless.waitFor(() -> game.getScreen() instanceof LoadScreen && game.loadScreen.stage != null);
        assertEquals(3, (int) Headless.call(() -> game.loadScreen.stage.getActors().size));

        Headless.waitFor(() -> game.getScreen() instanceof MenuScreen && game.loadScreen.crossPromo.spriteList.size() == 2);
        assertTrue(game.getManager().getAssetNames().containsAll(Array.with("Size1WhiteMedium.ttf",
                "Size1WhiteMediumButton.ttf", "Size2WhiteMedium.ttf", "Size3WhiteMedium.ttf", "Size5WhiteRegular.ttf",
                "Size6BlackRegular.ttf", "Size7BlackRegular.ttf", "Size8WhiteBold.ttf", "buttons.atlas", "background.atlas",
                "sound/click.wav", "sound/finishLevel.wav", "sound/true.wav", "sound/false.wav", "sound/help.wav"), false));
        assertEquals(1f, game.getManager().getProgress(), 0f);
        assertEquals("Меню", game.langStr.get("Menu"));
        assertEquals(Arrays.asList("http://127.0.0.1:8000/crossPromo/promo1.png", "http://127.0.0.1:8000/crossPromo/promo2.png"),
                game.loadScreen.crossPromo.linksList);
        assertEquals(2, Parameters.CROSSPROMO_COUNT);
        assertTrue(Headless.requests.containsAll(Arrays.asList("/crossPromo/promo.xml", "/crossPromo/promo1.png", "/crossPromo/promo2.png")));
        assertNotNull(Headless.call(() -> Headless.find(((MenuScreen) game.getScreen()).stage.getRoot(), "Играть")));
    }

    @Test
    public void reachesTheMenuWithoutThePromotionServer() throws Exception {
        Headless.stopPromoServer();
        Headless.start(game);
        Headless.waitFor(() -> game.getScreen() instanceof MenuScreen);
        assertTrue(game.loadScreen.crossPromo.linksList.isEmpty());
    }
}
