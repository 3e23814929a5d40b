/*
 * End-to-end tests that play the game in a headless app. Each test starts GameMain with a mocked
 * launcher, waits for the menu, optionally seeds saved progress, presses Play, and then drives the
 * GameStage's cells, hint button and overlays. The checks cover the stage's fields, the saved
 * preferences, the sounds and the calls made to the launcher. Before each test, preferences are
 * cleared, a promotion server is started and rewarded video is marked as not loaded. Expected
 * letters are read from items/items.xml instead of being written into the tests.
 */
package com.SelbeTro.wordshbest_into;

import com.appodeal.gdx.GdxAppodeal;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.XmlReader;
import gdxtest.Headless;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;

public class GameStageTest {

    /**
     * Highest level number; solving it is expected to end the game.
     */
    static final int LAST_LEVEL = 48;
    /**
     * Level seeded by the test that needs a third word besides a hinted one and a traced one.
     */
    static final int THREE_WORDS = 9;
    /**
     * A mock, so the tests can verify which ad calls the game makes.
     */
    GameInterface launcher = mock(GameInterface.class);
    GameMain game;

    @Before
    public void firstRun() throws Exception {
        Headless.clearPreferences();
        Headless.startPromoServer();
        // Video buttons therefore report videoIsNotLoad until a test marks the video as loaded.
        GdxAppodeal.setLoaded(GdxAppodeal.REWARDED_VIDEO, false);
    }

    @After
    public void stop() {
        Headless.stop();
        // Parameters holds static state shared across tests, so a test that turns sound off must
        // not leak that into the next test.
        Parameters.IS_SOUND_PLAY = true;
    }

    /** Starts the game as its launcher does, saves the progress given, and presses the menu's button. */
    GameStage play(int level, int helpCount, int rating) throws Exception {
        game = new GameMain(launcher);
        Headless.start(game);
        Headless.waitFor(() -> game.getScreen() instanceof MenuScreen);
        // Level 0 means no seeding, so the freshly cleared preferences start the game at level 1
        // with 10 hints and no rating. The saved values must be written before Play, because the
        // GameStage reads them when it is built.
        if (level > 0) {
            Headless.run(() -> game.prefs.putInteger("level", level).putInteger("helpCount", helpCount).putInteger("rating", rating).flush());
        }
        return openBoard();
    }

    GameStage openBoard() throws Exception {
        // Play creates a new GameScreen, so the stage is read only after the press.
        Headless.run(() -> Headless.drag(((MenuScreen) game.getScreen()).stage, Headless.find(((MenuScreen) game.getScreen()).stage.getRoot(), "Play")));
        return Headless.call(() -> ((GameScreen) game.getScreen()).gameStage);
    }

    static String symbols(int level) {
        // Levels are numbered from 1, so level n is the ITEM element at index n - 1.
        return new XmlReader().parse(Gdx.files.internal("items/items.xml")).getChildrenByName("ITEM").get(level - 1).getAttribute("SYMBOLS");
    }

    static Actor[] cells(GameStage stage, Integer... positions) {
        Actor[] cells = new Actor[positions.length];
        // Positions are indexes into the stage's squareButtons.
        for (int i = 0; i < positions.length; i++) cells[i] = stage.squareButtons.get(positions[i]);
        return cells;
    }

    static void trace(GameStage stage, int word) {
        // wordsPosition holds, for each word, the cell indexes in the order the word is spelt.
        Headless.drag(stage, cells(stage, stage.wordsPosition.get(word)));
    }

    static void solve(GameStage stage) throws Exception {
        // All the words are traced inside one run, so the level is solved before the next frame.
        Headless.run(() -> {
            for (int i = 0; i < stage.wordsPosition.size(); i++) trace(stage, i);
        });
        // the overlay slides in
        Headless.frames(700);
    }

    /** Taps the button showing that text under the group. */
    static void tap(Stage stage, Group group, String text) throws Exception {
        Headless.run(() -> Headless.drag(stage, Headless.find(group, text)));
    }

    static RectangleImage link(GameStage stage, String name) {
        // Link names are "low-high" cell indexes, for example "0-1"; the result is null when no
        // link has that name.
        for (RectangleImage link : stage.rectangleImagesList) if (link.name.equals(name)) return link;
        return null;
    }

    @Test
    public void aTracedWordStaysFoundInItsColour() throws Exception {
        GameStage stage = play(0, 0, 0);
        assertEquals(1, stage.level);
        assertEquals(symbols(1), stage.symbols);
        Sound soundFalse = stage.soundFalse = mock(Sound.class);
        // The colour is captured before the trace, because finding a word moves currentColor on to
        // another colour.
        Color color = stage.currentColor;
        Headless.run(() -> trace(stage, 0));
        for (int position : stage.wordsPosition.get(0)) {
            assertTrue(stage.squareButtons.get(position).isTrue);
            assertEquals(color, stage.squareButtons.get(position).getColor());
        }
        assertNotEquals(color, stage.currentColor);
        verify(soundFalse, never()).play(anyFloat());
        // 500 frames is long enough for the links' 0.3-second fade to finish and hide them.
        Headless.frames(500);
        for (RectangleImage link : stage.rectangleImagesList) assertFalse(link.isVisible());
    }

    @Test
    public void aWrongWordIsCleared() throws Exception {
        GameStage stage = play(0, 0, 0);
        Sound soundFalse = stage.soundFalse = mock(Sound.class);
        Integer[] word = stage.wordsPosition.get(0);
        // The first two cells of word 0 are a prefix, not a word, so the false sound plays at
        // volume 1.
        Headless.run(() -> Headless.drag(stage, cells(stage, word[0], word[1])));
        verify(soundFalse).play(1);
        assertCleared(stage);

        // right letters on a wrong path: no level has one, so the last word is spelt and traced backwards
        int last = stage.wordsList.size() - 1;
        // The path is built on a clone, so reversing it leaves the stage's own position array
        // untouched.
        List<Integer> path = Arrays.asList(stage.wordsPosition.get(last).clone());
        Collections.reverse(path);
        // Reversing the expected text makes the letters match the backward path, so only the
        // path's direction differs from the word.
        stage.wordsList.set(last, new StringBuilder(stage.wordsList.get(last)).reverse().toString());
        Headless.run(() -> Headless.drag(stage, cells(stage, path.toArray(new Integer[0]))));
        assertCleared(stage);
    }

    static void assertCleared(GameStage stage) {
        for (SquareButton cell : stage.squareButtons) {
            assertFalse(cell.isClick || cell.isTrue);
            assertEquals(Color.WHITE, cell.getColor());
        }
        for (RectangleImage link : stage.rectangleImagesList) assertFalse(link.isVisible());
    }

    @Test
    public void withTheSoundOffNoWordPlaysASound() throws Exception {
        GameStage stage = play(0, 0, 0);
        Parameters.IS_SOUND_PLAY = false;
        Sound soundTrue = stage.soundTrue = mock(Sound.class);
        Sound soundFalse = stage.soundFalse = mock(Sound.class);
        Integer[] word = stage.wordsPosition.get(0);
        Headless.run(() -> Headless.drag(stage, cells(stage, word[0], word[1])));
        Headless.run(() -> trace(stage, 0));
        // After word 0 is traced, one word is no longer pending a hint. Pressing hints until
        // another word leaves the list checks that a hint-finished word is silent too.
        while (stage.wordsHelpPosition.size() == stage.wordsPosition.size() - 1) {
            Headless.run(() -> Headless.drag(stage, stage.buttonHelp));
        }
        verifyNoInteractions(soundTrue, soundFalse);
    }

    @Test
    public void onlyNeighboursJoinThePathAndDraggingBackCutsIt() throws Exception {
        GameStage stage = play(0, 0, 0);
        // two cells apart in a row, then the end of a row and the start of the next
        Headless.run(() -> Headless.drag(stage, cells(stage, 0, 2)));
        assertEquals("[0]", stage.numeral.toString());
        // 2 and 3 are consecutive indexes but lie on different rows, so 3 is refused as well.
        Headless.run(() -> Headless.drag(stage, cells(stage, 2, 3)));
        assertEquals("[2]", stage.numeral.toString());
        // Going 0, 1, 2 and back to 1 cuts cell 2 off, and the path and spelled word return to the
        // first two cells.
        Headless.run(() -> Headless.press(stage, cells(stage, 0, 1, 2, 1)));
        assertEquals("[0, 1]", stage.numeral.toString());
        assertEquals(stage.symbols.substring(0, 2), stage.word);
        assertTrue(link(stage, "0-1").isVisible());
        assertFalse(link(stage, "1-2").isVisible());
        assertFalse(stage.squareButtons.get(2).isClick);
        assertEquals(Color.WHITE, stage.squareButtons.get(2).getColor());
    }

    @Test
    public void hintsRevealAWordToItsEnd() throws Exception {
        GameStage stage = play(0, 0, 0);
        int presses = 0;
        // Each press reveals one letter, and the loop ends when a word drops out of
        // wordsHelpPosition. For example, a 4-letter word takes 4 presses and leaves 10 - 4 = 6
        // hints.
        while (stage.wordsHelpPosition.size() == stage.wordsPosition.size()) {
            Headless.run(() -> Headless.drag(stage, stage.buttonHelp));
            presses++;
        }
        Integer[] word = null;
        for (Integer[] position : stage.wordsPosition) if (!stage.wordsHelpPosition.contains(position)) word = position;
        assertEquals(word.length, presses);
        for (int position : word) assertTrue(stage.squareButtons.get(position).isTrue);
        assertEquals(10 - presses, stage.helpCount);
        assertEquals(String.valueOf(10 - presses), stage.buttonHelp.getText().toString());
        assertEquals(10 - presses, game.prefs.getInteger("helpCount"));
    }

    @Test
    public void aHintFinishesOnlyItsOwnWord() throws Exception {
        GameStage stage = play(THREE_WORDS, 10, 0);
        Headless.run(() -> Headless.drag(stage, stage.buttonHelp));
        // currentWordNum indexes wordsHelpPosition and names the word the hints are revealing.
        Integer[] hinted = stage.wordsHelpPosition.get(stage.currentWordNum);
        // another word found by hand, then the hints go to a third one
        int other = stage.wordsPosition.indexOf(hinted) == 0 ? 1 : 0;
        Headless.run(() -> trace(stage, other));
        Integer[] third = null;
        for (Integer[] position : stage.wordsHelpPosition) if (position != hinted) third = position;
        // Points the hints at the third word directly, leaving the first hinted word half
        // revealed.
        stage.currentWordNum = stage.wordsHelpPosition.indexOf(third);
        for (int i = 0; i < third.length; i++) Headless.run(() -> Headless.drag(stage, stage.buttonHelp));
        for (int position : third) assertTrue(stage.squareButtons.get(position).isTrue);
        // The first hinted word's opening cell stays highlighted but not found, and that word is
        // still pending.
        assertFalse(stage.squareButtons.get(hinted[0]).isTrue);
        assertTrue(stage.squareButtons.get(hinted[0]).isHighlight);
        assertTrue(stage.wordsHelpPosition.contains(hinted));
    }

    @Test
    public void atNoHintsTheButtonAsksForAVideoThatGivesOneBack() throws Exception {
        // With one hint saved, the first press spends it and turns the button into a video button.
        GameStage stage = play(1, 1, 0);
        Headless.run(() -> Headless.drag(stage, stage.buttonHelp));
        assertEquals(0, game.prefs.getInteger("helpCount"));
        assertSame(stage.skin.getDrawable("buttonVideo"), stage.buttonHelp.getStyle().up);
        // No video is loaded yet, so the press only reports that to the launcher and the count
        // stays at 0.
        Headless.run(() -> Headless.drag(stage, stage.buttonHelp));
        verify(launcher).videoIsNotLoad();
        assertEquals(0, stage.helpCount);
        GdxAppodeal.setLoaded(GdxAppodeal.REWARDED_VIDEO, true);
        // With a video loaded, watching it gives back one hint and restores the yellow button.
        Headless.run(() -> Headless.drag(stage, stage.buttonHelp));
        assertEquals(1, stage.helpCount);
        assertEquals("1", stage.buttonHelp.getText().toString());
        assertSame(stage.skin.getDrawable("buttonYellow"), stage.buttonHelp.getStyle().up);
        assertEquals(1, game.prefs.getInteger("helpCount"));
    }

    @Test
    public void aSolvedLevelIsSavedRewardedAndFollowedByTheNext() throws Exception {
        GameStage stage = play(0, 0, 0);
        // Managed textures are counted before solving, so the check after Next level shows the
        // overlay's textures were released.
        int textures = Headless.call(Texture::getNumManagedTextures);
        solve(stage);
        assertNotNull(stage.finishLevelGroup.getStage());
        // Solving level 1 with 10 hints gives 11 hints and a rating of 3, and level 2 is saved
        // before Next is pressed.
        assertEquals(11, stage.helpCount);
        assertEquals(3, stage.rating);
        assertEquals("3", stage.ratingLabel.getText().toString());
        assertEquals(2, game.prefs.getInteger("level"));
        assertEquals(11, game.prefs.getInteger("helpCount"));
        assertEquals(3, game.prefs.getInteger("rating"));

        tap(stage, stage.finishLevelGroup, "Double with a video");
        verify(launcher).videoIsNotLoad();
        GdxAppodeal.setLoaded(GdxAppodeal.REWARDED_VIDEO, true);
        // With a video loaded, the double adds one more hint, 11 to 12, for the "+2 hints" total,
        // and its button is hidden.
        tap(stage, stage.finishLevelGroup, "Double with a video");
        assertEquals(12, stage.helpCount);
        assertNotNull(Headless.find(stage.finishLevelGroup, "+2 hints"));
        assertFalse(Headless.find(stage.finishLevelGroup, "Double with a video").isVisible());

        tap(stage, stage.finishLevelGroup, "Next level");
        assertEquals(2, stage.level);
        assertEquals(symbols(2), stage.symbols);
        assertFalse(stage.finishLevelGroup.hasChildren());
        assertEquals(textures, (int) Headless.call(Texture::getNumManagedTextures));
        verify(launcher, never()).showInterstitial();
    }

    @Test
    public void anInterstitialOrAPromotionShowsBetweenLevels() throws Exception {
        // The test starts at level 2 and waits until both promotion sprites have finished loading,
        // so the promotion can be drawn.
        GameStage stage = play(2, 10, 0);
        Headless.waitFor(() -> game.loadScreen.crossPromo.spriteList.size() == 2 && !game.loadScreen.crossPromo.spriteList.contains(null));
        solve(stage);
        tap(stage, stage.finishLevelGroup, "Next level");
        // Moving from level 2 to level 3 shows a promotion instead of an interstitial; it is the
        // top actor, and it has three children.
        verify(launcher, never()).showInterstitial();
        Group promo = (Group) stage.getActors().peek();
        assertEquals(3, promo.getChildren().size);
        // Replacing Gdx.net with a mock catches the link the promotion opens.
        Net net = Gdx.net = mock(Net.class);
        Headless.run(() -> Headless.drag(stage, promo.getChild(1)));
        verify(net).openURI(argThat(game.loadScreen.crossPromo.linksList::contains));
        // The third child closes the promotion and empties the group.
        Headless.run(() -> Headless.drag(stage, promo.getChild(2)));
        assertFalse(promo.hasChildren());

        // Solving level 3 and moving to level 4 shows an interstitial instead.
        solve(stage);
        tap(stage, stage.finishLevelGroup, "Next level");
        assertEquals(4, stage.level);
        verify(launcher).showInterstitial();
    }

    @Test
    public void theMenuButtonLeavesTheBoardAndTheMenuResumesIt() throws Exception {
        // Seeded progress lets the test check that the board reopened from the menu is back at
        // level 5.
        GameStage stage = play(5, 7, 20);
        tap(stage, stage.getRoot(), "Menu");
        assertTrue(game.getScreen() instanceof MenuScreen);
        GameStage resumed = openBoard();
        assertEquals(5, resumed.level);
        assertEquals(symbols(5), resumed.symbols);
    }

    @Test
    public void aRestartResumesTheSavedProgress() throws Exception {
        // Solves level 1 and stops the app. The restart seeds nothing, so it must load level 2, 11
        // hints and a rating of 3 from the saved preferences.
        solve(play(0, 0, 0));
        Headless.stop();
        GameStage stage = play(0, 0, 0);
        assertEquals(2, stage.level);
        assertEquals(symbols(2), stage.symbols);
        assertEquals("11", stage.buttonHelp.getText().toString());
        assertEquals("3", stage.ratingLabel.getText().toString());
    }

    @Test
    public void theLastLevelEndsTheGame() throws Exception {
        // Solving the last level with rating 100 saves gameOver and puts a FinishGameGroup on top,
        // showing the score.
        GameStage stage = play(LAST_LEVEL, 10, 100);
        solve(stage);
        assertTrue(game.prefs.getBoolean("gameOver"));
        assertTrue(stage.getActors().peek() instanceof FinishGameGroup);
        assertNotNull(Headless.find(stage.getRoot(), "All levels solved\nYour score: 100"));

        tap(stage, (Group) stage.getActors().peek(), "Menu");
        assertTrue(game.getScreen() instanceof MenuScreen);
        // Reopening the board after gameOver still shows the finish group instead of the level.
        stage = openBoard();
        assertEquals(LAST_LEVEL, stage.level);
        assertTrue(stage.getActors().peek() instanceof FinishGameGroup);
        // Waits for the finish group's entrance before its Play again button is tapped.
        Headless.frames(700);

        // Play again makes a new board at level 1, clears gameOver, and resets the hints to 10 and
        // the rating to 0.
        tap(stage, (Group) stage.getActors().peek(), "Play again");
        stage = Headless.call(() -> ((GameScreen) game.getScreen()).gameStage);
        assertEquals(1, stage.level);
        assertEquals(symbols(1), stage.symbols);
        assertFalse(stage.getActors().peek() instanceof FinishGameGroup);
        assertFalse(game.prefs.getBoolean("gameOver"));
        assertEquals(10, game.prefs.getInteger("helpCount"));
        assertEquals(0, game.prefs.getInteger("rating"));
    }
}
