/*
 * Drives the game headlessly from launch to the menu and checks what loading leaves behind: the
 * fonts, atlases and sounds, the translated strings, and the promotion list fetched from a local
 * promo server. Each test builds a GameMain with a mocked GameInterface, starts it through
 * Headless and polls with waitFor until the wanted screen or sprites appear. A test can change
 * what the server returns by putting bytes into Headless.served before startPromoServer. stop()
 * clears those entries so they do not carry into a later test.
 */
package com.SelbeTro.wordshbest_into;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Array;
import gdxtest.Headless;
import org.junit.After;
import org.junit.Test;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;

public class LoadScreenTest {

    /**
     * JUnit builds a new instance for each test, so every test gets its own GameMain; the launcher
     * is an unstubbed Mockito mock.
     */
    GameMain game = new GameMain(mock(GameInterface.class));

    @After
    public void stop() {
        // Stopping and clearing after every test keeps one test's running game and server
        // overrides out of the next.
        Headless.stop();
        Headless.served.clear();
    }

    @Test
    public void loadsEveryAssetAndThePromotionsThenShowsTheMenu() throws Exception {
        Headless.startPromoServer();
        // Cleared before the start so the containsAll check further down sees only paths requested
        // during this run.
        Headless.requests.clear();
        Headless.start(game);
        // logo, turning loader and percent
        Headless.waitFor(() -> game.getScreen() instanceof LoadScreen && game.loadScreen.stage != null);
        assertEquals(3, (int) Headless.call(() -> game.loadScreen.stage.getActors().size));

        // The promotion images can still be loading once the menu is up, so the wait also needs
        // two sprites, none of them null.
        Headless.waitFor(() -> game.getScreen() instanceof MenuScreen && game.loadScreen.crossPromo.spriteList.size() == 2
                && !game.loadScreen.crossPromo.spriteList.contains(null));
        // The false argument makes libGDX's Array compare names with equals rather than by
        // identity.
        assertTrue(game.getManager().getAssetNames().containsAll(Array.with("Size1WhiteMedium.ttf",
                "Size1WhiteMediumButton.ttf", "Size2WhiteMedium.ttf", "Size3WhiteMedium.ttf", "Size5WhiteRegular.ttf",
                "Size6BlackRegular.ttf", "Size7BlackRegular.ttf", "Size8WhiteBold.ttf", "buttons.atlas", "background.atlas",
                "sound/click.wav", "sound/finishLevel.wav", "sound/true.wav", "sound/false.wav", "sound/help.wav"), false));
        // Zero tolerance: the asset manager must report exactly full progress.
        assertEquals(1f, game.getManager().getProgress(), 0f);
        // In this game the Menu key maps to the same English word.
        assertEquals("Menu", game.langStr.get("Menu"));
        assertEquals(Arrays.asList("http://127.0.0.1:8000/crossPromo/promo1.png", "http://127.0.0.1:8000/crossPromo/promo2.png"),
                game.loadScreen.crossPromo.linksList);
        // The count sits in a static field, so its value is shared across the JVM.
        assertEquals(2, Parameters.CROSSPROMO_COUNT);
        assertTrue(Headless.requests.containsAll(Arrays.asList("/crossPromo/promo.xml", "/crossPromo/promo1.png", "/crossPromo/promo2.png")));
        // the scaled copy of each image is released once its texture is made
        for (Sprite sprite : game.loadScreen.crossPromo.spriteList) assertTrue(sprite.getTexture().getTextureData().consumePixmap().isDisposed());
        assertNotNull(Headless.call(() -> Headless.find(((MenuScreen) game.getScreen()).stage.getRoot(), "Play")));
    }

    @Test
    public void eachPromotionKeepsItsPlaceWhateverItsImage() throws Exception {
        // an image that is not there, then one of over a megabyte
        BufferedImage image = new BufferedImage(640, 640, BufferedImage.TYPE_INT_RGB);
        // A fixed seed gives the same image on every run; noise barely compresses, so 640 × 640
        // pixels at three bytes each, 1,228,800 raw bytes, stay above the 1,024,000 asserted
        // below.
        Random random = new Random(1);
        for (int x = 0; x < 640; x++) for (int y = 0; y < 640; y++) image.setRGB(x, y, random.nextInt());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        assertTrue(png.size() > 1024000);
        Headless.served.put("/crossPromo/big.png", png.toByteArray());
        // The first item names missing.png, which is never put into served; the second names the
        // large image.
        Headless.served.put("/crossPromo/promo.xml", ("<PROMO><ADSCOUNT>2</ADSCOUNT>"
                + "<ITEM><LINK>http://127.0.0.1/missing</LINK><TEXT>Missing</TEXT><IMAGENAME>missing.png</IMAGENAME></ITEM>"
                + "<ITEM><LINK>http://127.0.0.1/big</LINK><TEXT>Big</TEXT><IMAGENAME>big.png</IMAGENAME></ITEM></PROMO>").getBytes("UTF-8"));
        Headless.startPromoServer();
        Headless.start(game);
        // The null checks cover early polls before the load screen and its promotion object exist;
        // only the second sprite is awaited, as the first is expected to stay null.
        Headless.waitFor(() -> game.loadScreen != null && game.loadScreen.crossPromo != null
                && game.loadScreen.crossPromo.spriteList.size() == 2 && game.loadScreen.crossPromo.spriteList.get(1) != null);
        // The failed image leaves a null in its slot rather than being dropped, so sprites and
        // links stay aligned by index.
        assertNull(game.loadScreen.crossPromo.spriteList.get(0));
        assertEquals(Arrays.asList("http://127.0.0.1/missing", "http://127.0.0.1/big"), game.loadScreen.crossPromo.linksList);
    }

    @Test
    public void reachesTheMenuWithoutThePromotionServer() throws Exception {
        // Stopped before the game starts, so every promotion request fails and loading must still
        // reach the menu.
        Headless.stopPromoServer();
        Headless.start(game);
        Headless.waitFor(() -> game.getScreen() instanceof MenuScreen);
        assertTrue(game.loadScreen.crossPromo.linksList.isEmpty());
    }
}
