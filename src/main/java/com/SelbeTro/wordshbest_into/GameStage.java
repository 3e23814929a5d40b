/*
 * Runs one level of a word-tracing puzzle on a libGDX Stage. It reads the current level's letter
 * grid and its hidden words, with their cell paths, from items/items.xml, then lays the letters
 * out as a square of buttons that the player drags across to spell words. A trace lives in shared
 * state (word, numeral, isClickDown) that each cell listener's touchDown, enter and touchUp build,
 * trim and check against wordsList and wordsPosition. Solved cells take a colour drawn from a
 * pool, and once every cell is solved finishCheck saves progress and shows a level-end or game-end
 * overlay, after which nextLevel rebuilds the grid. A hint button spends stored hints to reveal
 * letters, or shows an Appodeal rewarded video when hints run out or no word is left, and level
 * changes may show an interstitial or a cross-promo panel.
 */
package com.SelbeTro.wordshbest_into;

import com.appodeal.gdx.GdxAppodeal;
import com.appodeal.gdx.callbacks.RewardedVideoCallback;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

import com.badlogic.gdx.utils.SerializationException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * All per-level state sits in fields that the listeners built in createSquare read at event time,
 * so a new level must clear these lists before readXML refills them, which nextLevel does.
 */
public class GameStage extends Stage {

    /**
     * symbols holds the grid letters row by row from the top-left. word is the text of the current
     * trace, one character per cell, and it is kept the same length as numeral while a trace runs.
     */
    String symbols, word = "";


    /**
     * countSymbols is the number of cells and sqrtCountSymbols is the side length, truncated, so
     * 16 letters give a 4 by 4 grid.
     */
    int countSymbols, sqrtCountSymbols;


    /**
     * Cell indices of the current trace in the order they were entered; on release they are
     * compared element by element with a word's POSITION list.
     */
    ArrayList<Integer> numeral = new ArrayList<Integer>();
    /**
     * Connector bars between adjacent cells, named "a-b" with a the smaller index, shown while a
     * trace passes between a and b.
     */
    ArrayList<RectangleImage> rectangleImagesList = new ArrayList<RectangleImage>();

    /**
     * Cells in grid order, so a cell's index here equals its index in symbols and the values
     * stored in numeral.
     */
    Array<SquareButton> squareButtons = new Array();

    /**
     * Index i of wordsList and wordsPosition describe the same hidden word: its text and its cell
     * path. wordsHelpPosition starts with the same array objects and loses each word once it is
     * solved, so it lists the words still open for hints.
     */
    ArrayList<String> wordsList = new ArrayList<String>();
    ArrayList<Integer[]> wordsPosition = new ArrayList<Integer[]>();
    ArrayList<Integer[]> wordsHelpPosition = new ArrayList<Integer[]>();
    /**
     * Pool of colours for solved words; each solved word's colour is taken out, and the pool is
     * refilled from Parameters once it is empty.
     */
    ArrayList<Color> colors = new ArrayList<Color>();

    Group buttonsGroup = new Group();

    /**
     * Colour applied to the cells of the trace in progress, which becomes the solved colour of the
     * next word found.
     */
    Color currentColor;

    float screenWidth, screenHeight;

    Skin skin, skinBacground;
    BitmapFont fontBtn, fontHelpButton, fontBackButton, fontCounterLabel;

    TextButton buttonHelp;

    Sound soundClick, soundTrue, soundFalse, soundHelp;
    Preferences prefs;

    /**
     * exitButton is shared by the menu, help and promo listeners: touchDown clears it, leaving the
     * actor sets it, and touchUp acts only while it is still false, so releasing outside a button
     * does nothing. isClickDown marks a drag in progress on the grid.
     */
    boolean exitButton = false;
    boolean changeColor = false;
    boolean isClickDown = false;

    /**
     * currentWordNum indexes wordsHelpPosition for the word being revealed by hints, or is -1 when
     * no word has been picked; helpCount keeps 10 unless a saved value is loaded.
     */
    int level = 1, currentWordNum = -1;
    public int helpCount = 10;

    Label ratingLabel;

    int rating;

    GameMain game;
    /**
     * Kept so nextLevel can clear the level-end overlay that finishCheck created.
     */
    FinishLevelGroup finishLevelGroup;


    /**
     * createStage must run first because it loads the skin, fonts and prefs that createNewGame and
     * the gameOver check read. A saved gameOver flag puts the end-of-game overlay on top of the
     * freshly built grid.
     */
    public GameStage(final GameMain game) {
        super();

        this.game = game;

        createStage();
        createNewGame();
        if (prefs.getBoolean("gameOver")) {
            FinishGameGroup finishGameGroup = new FinishGameGroup(game, skin, screenWidth, screenHeight, this, soundClick);
            this.addActor(finishGameGroup);
        }

    }

    /**
     * Screen size is read once here and used for all layout. The background is added before the
     * top bar and the grid, and a Stage draws actors in the order they were added, so it stays
     * behind them.
     */
    private void createStage() {
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
        loadSource();
        loadColors();
        resizeBackground();
        createTopBar();
    }

    /**
     * Scales the background to cover the whole screen while keeping its aspect ratio, and centres
     * the overflow. A landscape image is fitted to the screen height; a portrait one is fitted to
     * the width unless that leaves it shorter than the screen. Example: a 100 by 200 image on a
     * 400 by 600 screen becomes 400 by 800 and sits at y = -100, trimming 100 pixels at top and
     * bottom.
     */
    private void resizeBackground() {
        final Image fon = new Image(skin.getDrawable("background"));
        if (fon.getWidth() >= fon.getHeight()) {
            fon.setSize((fon.getWidth() * screenHeight) / fon.getHeight(), screenHeight);
            // After setSize the height equals screenHeight, so this expression yields the new
            // width again and the image ends up centred horizontally.
            fon.setPosition((screenWidth - ((fon.getWidth() * screenHeight) / fon.getHeight())) / 2, 0);
        } else {
            if ((fon.getHeight() * screenWidth) / fon.getWidth() >= screenHeight) {
                fon.setSize(screenWidth, (fon.getHeight() * screenWidth) / fon.getWidth());
                fon.setPosition(0, ((screenHeight - ((fon.getHeight() * screenWidth) / fon.getWidth()))) / 2);

            } else {
                // Fitting to the width would leave gaps above and below, so the image is fitted to
                // the height and centred horizontally instead.
                fon.setSize((fon.getWidth() * screenHeight) / fon.getHeight(), screenHeight);
                fon.setPosition((screenWidth) / 2 - fon.getWidth() / 2, 0);
            }
        }
        this.addActor(fon);
    }


    private void createNewGame() {
        readXML();
    }

    /**
     * Walks the ITEM list in order until the NUMBER attribute equals level, then loads its SYMBOLS
     * string and, for each WORD, its STRING and the POS values of its POSITION children in
     * document order. Those positions are the exact path a trace must follow. items.xml is
     * expected to hold an ITEM with this number, since next() is called until one is found.
     */
    private void readXML() {
        try {
            int num = 0;
            XmlReader.Element level_element = null;
            Iterator<XmlReader.Element> iterator_level = new XmlReader().parse(Gdx.files.internal("items/items.xml")).getChildrenByName("ITEM").iterator();

            while (num != level) {
                level_element = iterator_level.next();
                num = Integer.parseInt((level_element.getAttribute("NUMBER")));
            }

            if (level_element != null) {
                symbols = level_element.getAttribute("SYMBOLS");
                countSymbols = symbols.length();
                // Truncated square root: 16 symbols give 4. The grid layout and the neighbour
                // checks assume the count is a perfect square.
                sqrtCountSymbols  = (int) Math.sqrt(countSymbols);
            }
            if (level_element != null) {
                Iterator<XmlReader.Element> iterator_word = level_element.getChildrenByName("WORD").iterator();
                while (iterator_word.hasNext()) {
                    XmlReader.Element word_element = iterator_word.next();
                    wordsList.add(word_element.getAttribute("STRING"));
                    Iterator<XmlReader.Element> iterator_position = word_element.getChildrenByName("POSITION").iterator();
                    // Sized from the POSITION count, so each word's path array has one entry per
                    // listed position.
                    Integer[] wordPos = new Integer[word_element.getChildrenByName("POSITION").size];
                    int i = 0;
                    while (iterator_position.hasNext()) {
                        wordPos[i] = Integer.parseInt(iterator_position.next().getAttribute("POS"));
                        i++;
                    }
                    wordsPosition.add(wordPos);
                }
            }
        } catch (SerializationException e) {
            // A parse failure is only printed; createSquare still runs with whatever fields were
            // already set.
            e.printStackTrace();
        }

        // The list fields themselves are passed in, so the captured listeners keep seeing
        // wordsList and wordsPosition as nextLevel clears and refills them.
        createSquare(symbols, wordsList, wordsPosition);

    }


    /**
     * Lays the grid out inside a square backdrop centred vertically and creates one SquareButton
     * per symbol, each with a drag listener. It then adds hidden connector bars between every pair
     * of horizontal and vertical neighbours. Everything goes into buttonsGroup so that nextLevel
     * can drop it in one call.
     */
    private void createSquare(String symbols, final ArrayList<String> wordList, final ArrayList<Integer[]> wordsPosition) {


        float paddingSide = screenWidth / 40;
        float paddingButton = screenWidth / 140;
        // The button side fills the backdrop width minus the side padding and one more gap than
        // there are columns. Example: screenWidth 400 gives paddingSide 10 and paddingButton about
        // 2.86, so for a 4 by 4 grid the side is (400 - 20 - 5 * 2.86) / 4, about 91.4.
        final float buttonSize =(screenWidth - 2 * paddingSide - (sqrtCountSymbols+1) * paddingButton)/sqrtCountSymbols;

        float backgroundSize = screenWidth - 2 * paddingSide;


        // The same Integer[] objects are added here, which lets touchUp find a solved word in this
        // list with equals; for arrays, equals compares identity.
        wordsHelpPosition.addAll(wordsPosition);

        Drawable drawable = skin.getDrawable("backgroundSquare");
        final Image backgroundSquare = new Image(drawable);
        backgroundSquare.setColor(0.6F, 0.6F, 0.6F, 1F);


        backgroundSquare.setSize(backgroundSize, backgroundSize);
        backgroundSquare.setPosition(paddingSide, (screenHeight - backgroundSize) / 2);
        buttonsGroup.addActor(backgroundSquare);

        TextButton.TextButtonStyle squareButtonStyle = new TextButton.TextButtonStyle();
        squareButtonStyle.up = skin.getDrawable("backgroundSquare");
        squareButtonStyle.font = fontBtn;

        // One colour is picked at random for the first word of this level.
        int random = (int) (Math.random() * colors.size());
        currentColor = colors.get(random);

        int column = 0, line = 0;

        for (int i = 0; i < countSymbols; i++) {

            final SquareButton squareButton = new SquareButton(String.valueOf(symbols.charAt(i)), squareButtonStyle);

            squareButton.setSize(buttonSize, buttonSize);
            // x steps by buttonSize plus one gap per column; y counts down from the backdrop's top
            // edge, so higher line numbers sit lower on screen.
            squareButton.setPosition((column * buttonSize) + paddingSide + ((column + 1) * paddingButton),
                    (backgroundSquare.getY() + backgroundSize - (line + 1) * buttonSize) - (line + 1) * paddingButton);
            squareButton.getLabel().setColor(0.6F, 0.6F, 0.6F, 1F);


           squareButton.addListener(new InputListener() {

                // Runs each time the pointer moves onto a cell; cells join a trace only here, and
                // only while isClickDown is set. The loop finds this cell's index i by matching
                // the listener actor, and solved cells (isTrue) are ignored. A new cell extends
                // the trace, and a cell already in it trims the trace back to that cell.
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {

                    if (isClickDown) {
                        for (int i = 0; i < countSymbols; i++) {
                            if (event.getListenerActor().equals(squareButtons.get(i)) && !squareButton.isTrue) {
                                if (!squareButton.isClick) {

                                    if (Parameters.IS_SOUND_PLAY) soundClick.play(0.8F);

                                    // The first cell of a trace needs no neighbour check and has
                                    // no connector to show.
                                    if (!(numeral.size() > 0)) {

                                        squareButton.setColor(currentColor);

                                        squareButton.isClick = true;
                                        squareButtons.get(i).getLabel().setColor(Color.WHITE);
                                        word += squareButtons.get(i).getText();


                                        numeral.add(i);

                                    } else {
                                        // only neighbouring cells can extend the word
                                        if ((i == (numeral.get(numeral.size() - 1) + 1) && i % sqrtCountSymbols != 0)
                                                || (i == (numeral.get(numeral.size() - 1) - 1) && numeral.get(numeral.size() - 1) % sqrtCountSymbols != 0)
                                                || i == (numeral.get(numeral.size() - 1) + sqrtCountSymbols)
                                                || i == (numeral.get(numeral.size() - 1) - sqrtCountSymbols)) {

                                            // Reached only for a cell that shares an edge with the
                                            // last one. The modulo tests stop a step across a row
                                            // end: with side 4, going from 3 to 4 fails because 4
                                            // % 4 == 0, and going from 4 to 3 fails because the
                                            // last cell gives 4 % 4 == 0. A cell that is not a
                                            // neighbour is ignored and the trace stays as it is.
                                            squareButton.setColor(currentColor);
                                            squareButton.isClick = true;
                                            squareButtons.get(i).getLabel().setColor(Color.WHITE);
                                            word += squareButtons.get(i).getText();



                                            // Connector names put the smaller index first, so the
                                            // two branches build "last-i" or "i-last" to find the
                                            // bar between the last cell and this one; a step from
                                            // 5 to 1 shows "1-5".
                                            if (numeral.get(numeral.size() - 1) < i) {
                                                for (int j = 0; j < rectangleImagesList.size(); j++) {
                                                    if (rectangleImagesList.get(j).name.equals(numeral.get(numeral.size() - 1) + "-" + i)){
                                                        rectangleImagesList.get(j).setVisible(true);
                                                    }
                                                }
                                            } else {
                                                for (int j = 0; j < rectangleImagesList.size(); j++) {
                                                    if (rectangleImagesList.get(j).name.equals(i + "-" + numeral.get(numeral.size() - 1))){
                                                        rectangleImagesList.get(j).setVisible(true);
                                                    }
                                                }
                                            }

                                            numeral.add(i);

                                        }
                                    }
                                } else {
                                    // moving back onto a selected cell cuts the word after it
                                    word = word.substring(0, numeral.indexOf(i) + 1);

                                    // Every cell past the cut point gets its unselected look back.
                                    // Example: numeral [0, 1, 2, 6] with a four-letter word;
                                    // entering cell 1 gives indexOf 1, the word is cut to two
                                    // letters, and cells 2 and 6 are reset here.
                                    for (int j = 0; j < countSymbols; j++) {
                                        for (int k = word.length(); k < numeral.size(); k++) {
                                            if (j == numeral.get(k)) {
                                                squareButtons.get(j).isClick = false;
                                                squareButtons.get(j).setColor(Color.WHITE);
                                                squareButtons.get(j).getLabel().setColor(0.6F, 0.6F, 0.6F, 1F);
                                                break;
                                            }
                                        }
                                    }
                                    // numeral is then popped until it matches the shortened word,
                                    // hiding the bar between its last two entries before each pop;
                                    // in the example "2-6" and then "1-2" are hidden, leaving [0,
                                    // 1].
                                    while (numeral.size() != word.length()) {
                                        if (numeral.size() > 1) {
                                            if (numeral.get(numeral.size() - 1) < numeral.get(numeral.size() - 2)) {
                                                for (int j = 0; j < rectangleImagesList.size(); j++) {
                                                    if (rectangleImagesList.get(j).name.
                                                            equals(String.valueOf(numeral.get(numeral.size() - 1)) + "-" + String.valueOf(numeral.get(numeral.size() - 2)))) {
                                                        rectangleImagesList.get(j).setVisible(false);
                                                    }
                                                }
                                            } else {
                                                for (int j = 0; j < rectangleImagesList.size(); j++) {
                                                    if (rectangleImagesList.get(j).name.
                                                            equals(String.valueOf(numeral.get(numeral.size() - 2)) + "-" + String.valueOf(numeral.get(numeral.size() - 1)))) {
                                                        rectangleImagesList.get(j).setVisible(false);
                                                    }
                                                }
                                            }
                                        }
                                        numeral.remove(numeral.size() - 1);
                                    }
                                }
                            }
                        }
                    }
                }


                // A press starts an empty trace; cells coloured by the previous trace were already
                // reset on its release. Returning true makes this listener receive the matching
                // touchUp.
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    word = "";
                    numeral.clear();
                    isClickDown = true;
                    return true;
                }


                // Checks the finished trace against each hidden word: the text and the cell order
                // must both match, so tracing a word backwards, or along another path that spells
                // it, does not count. A match marks the cells solved and updates the colour, the
                // hint list and the win state; otherwise the trace is undone. With an empty
                // wordList nothing runs, including the reset.
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    isClickDown = false;
                    boolean wordIsTrue = false;
                    for (int i = 0; i < wordList.size(); i++) {
                        if (word.equals(wordList.get(i))) {
                            List<Integer> intList = Arrays.asList(wordsPosition.get(i));
                            if (numeral.equals(intList)) {
                                wordIsTrue = true;
                                // A found word ends any hint in progress; the reset to -1 also
                                // keeps help from using an index that the removal below may shift.
                                currentWordNum = -1;


                                if (Parameters.IS_SOUND_PLAY) soundTrue.play();
                                for (int j = 0; j < countSymbols; j++) {
                                    // Only the cells of this trace are clicked, so only they
                                    // become solved; isHighlight is cleared because a hint no
                                    // longer applies to them.
                                    if (squareButtons.get(j).isClick) {
                                        squareButtons.get(j).isClick = false;
                                        squareButtons.get(j).isTrue = true;
                                        squareButtons.get(j).isHighlight = false;
                                        squareButtons.get(j).setTransform(true);
                                        squareButtons.get(j).scaleTextAnimation();

                                    }
                                }
                                for (int j = 0; j < rectangleImagesList.size(); j++) {
                                    if (rectangleImagesList.get(j).isVisible()){
                                    rectangleImagesList.get(j).invisibleAnimation();}
                                }

                                // The used colour leaves the pool, so words solved in a level get
                                // different colours until the pool is refilled.
                                colors.remove(colors.indexOf(currentColor));
                                // The solved word is found here by equals, which works only
                                // because this list holds the same array objects as wordsPosition;
                                // it is then no longer offered for hints.
                                for (int z = 0; z < wordsHelpPosition.size(); z++) {
                                    if (wordsHelpPosition.get(z).equals(wordsPosition.get(i))) {
                                        wordsHelpPosition.remove(z);
                                    }
                                }

                                // Picks the colour for the next trace; when the pool is empty it
                                // is refilled instead and currentColor keeps its value.
                                if (colors.size() > 0) {
                                    int random = (int) (Math.random() * colors.size());
                                    currentColor = colors.get(random);
                                    changeColor = false;

                                } else loadColors();
                                // Ends the level if this word covered the last unsolved cells.
                                finishCheck();
                            } else {
                                // Right letters on the wrong path. Hinted letters get their green
                                // again, and the cells are cleared below as for a miss.
                                for (int j = 0; j < countSymbols; j++) {
                                    // Clicked hinted cells had their labels turned white during
                                    // the trace, so the hint colour is put back here.
                                    if (squareButtons.get(j).isHighlight) {
                                        squareButtons.get(j).getLabel().setColor(Color.valueOf("1FA824FF"));
                                    }
                                }
                                if (Parameters.IS_SOUND_PLAY) soundFalse.play(1);
                                System.out.println("DAAAAASSSSS");
                            }
                        }
                        // after the last word, also when its letters were traced on a wrong path
                        if (i == wordList.size() - 1) {
                            // wordIsTrue is still false only when no word matched, so the undo
                            // runs once at the last index: clicked cells go back to white with
                            // grey labels, visible bars are hidden, and highlighted cells get the
                            // hint colour again.
                            if (!wordIsTrue) {
                                if (Parameters.IS_SOUND_PLAY) soundFalse.play(1);
                                for (int j = 0; j < countSymbols; j++) {
                                    if (squareButtons.get(j).isClick) {
                                        squareButtons.get(j).setColor(Color.WHITE);
                                        squareButtons.get(j).isClick = false;
                                        squareButtons.get(j).getLabel().setColor(0.6F, 0.6F, 0.6F, 1F);

                                    }
                                }
                                for (int j = 0; j < rectangleImagesList.size(); j++) {
                                    if (rectangleImagesList.get(j).isVisible()){
                                        rectangleImagesList.get(j).setVisible(false);
                                    }
                                }
                                for (int j = 0; j < countSymbols; j++) {
                                    if (squareButtons.get(j).isHighlight) {
                                        squareButtons.get(j).getLabel().setColor(Color.valueOf("1FA824FF"));
                                    }
                                }
                            }
                        }
                    }
                }
            });
            // The cell is appended after its listener is built; the listener looks cells up by
            // index only at event time, when the grid is complete.
            squareButtons.add(squareButton);

            buttonsGroup.addActor(squareButtons.get(i));
            column++;
            if (column % sqrtCountSymbols == 0) {
                column = 0;
                line++;
            }
        }
        // horizontal connectors between neighbours in a row
        int countButton = 0;
        // Each row gets side - 1 bars joining cell c to c + 1. k + 1 == j holds for every j from 1
        // on, so only j = 0 is skipped, and the extra countButton++ after the row steps over its
        // last cell. With side 4, row 0 yields "0-1", "1-2" and "2-3", and row 1 starts at 4.
        for (int i = 0; i < sqrtCountSymbols; i++) {
            int k = 0;
            for (int j = 0; j < sqrtCountSymbols; j++) {
                if (k + 1 == j) {
                    String s = countButton + "-" + (countButton + 1);
                    drawable = skin.getDrawable("backgroundSquare");
                    RectangleImage rectangleImage = new RectangleImage(s, drawable);
                    // The bar is one third of a cell long and one fifteenth thick. It starts at
                    // 5/6 of the left cell's width so it spans the gap to the right neighbour, and
                    // 14/30 + 1/30 = 1/2 centres it vertically.
                    rectangleImage.setSize(buttonSize / 3, buttonSize / 15);
                    rectangleImage.setPosition(((buttonSize * 5) / 6) + squareButtons.get(countButton).getX(),
                            squareButtons.get(countButton).getY() + ((buttonSize * 14) / 30));
                    rectangleImage.setVisible(false);
                    rectangleImagesList.add(rectangleImage);
                    buttonsGroup.addActor(rectangleImage);
                    k++;
                    countButton++;
                }
            }
            countButton++;
        }
        // vertical connectors between neighbours in a column
        countButton = 0;
        // side - 1 rows of side bars, each joining cell c to the cell below, c + side; with side 4
        // they run from "0-4" to "11-15".
        for (int i = 0; i < sqrtCountSymbols-1; i++) {
            for (int j = 0; j < sqrtCountSymbols; j++) {
                    String s = countButton + "-" + (countButton + sqrtCountSymbols);
                    drawable = skin.getDrawable("backgroundSquare");
                    RectangleImage rectangleImage = new RectangleImage(s, drawable);
                    rectangleImage.setSize(buttonSize / 15, buttonSize / 3);
                    // Centred horizontally on the cell, the bar reaches from one sixth of a cell
                    // below its bottom edge to one sixth above, bridging the gap to the cell
                    // underneath.
                    rectangleImage.setPosition(((buttonSize * 14) / 30) + squareButtons.get(countButton).getX(),
                            squareButtons.get(countButton).getY() - ((buttonSize * 1) / 6));
                    rectangleImage.setVisible(false);
                    rectangleImagesList.add(rectangleImage);
                    buttonsGroup.addActor(rectangleImage);
                    countButton++;

            }
        }


        this.addActor(buttonsGroup);
    }


    /**
     * Counts solved cells from index 0 and stops at the first unsolved one, so the level is
     * complete only when every cell is solved. Level 48 is treated as the last: it saves gameOver
     * and shows the end-of-game overlay. Any other level advances, grants one hint, adds the grid
     * side to the rating (4 points for a 4 by 4 grid), saves level, hints and rating, and shows
     * the level-end overlay.
     */
    private void finishCheck() {
        int countSymbolsIsTrue = 0;
        for (int i = 0; i < countSymbols; i++) {
            if (squareButtons.get(i).isTrue) {
                countSymbolsIsTrue++;
            } else break;
        }

        if (countSymbols == countSymbolsIsTrue) {

            if (level == 48) {
                prefs.putBoolean("gameOver", true);
                prefs.flush();

                FinishGameGroup finishGameGroup = new FinishGameGroup(game, skin, screenWidth, screenHeight, this, soundClick);
                this.addActor(finishGameGroup);

            }
            else {


                level++;
                // A zero count means the button still shows the video look, so the hint style is
                // restored before the new hint is added.
                if (helpCount == 0) {
                    TextButton.TextButtonStyle buttonHelpStyle = new TextButton.TextButtonStyle();
                    buttonHelpStyle.up = skin.getDrawable("buttonYellow");
                    buttonHelpStyle.font = fontHelpButton;
                    buttonHelp.setStyle(buttonHelpStyle);
                }

                helpCount = helpCount + 1;
                rating = rating + sqrtCountSymbols;
                buttonHelp.setText(String.valueOf(helpCount));
                ratingLabel.setText(String.valueOf(rating));
                prefs.putInteger("level", level);
                prefs.putInteger("helpCount", helpCount);
                prefs.putInteger("rating", rating);
                prefs.flush();



                finishLevelGroup = new FinishLevelGroup(game, skin, screenWidth, screenHeight, this, soundClick);
                this.addActor(finishLevelGroup);

            }
        }
    }

    /**
     * Clears the per-level lists and the old grid, then builds the next level from the level
     * already raised in finishCheck.
     */
    public void nextLevel() {
        //clear all params
        numeral.clear();
        // Old cells and bars go with buttonsGroup's children. The colour pool is emptied and
        // refilled so the new level starts with every colour.
        rectangleImagesList.clear();
        squareButtons.clear();
        buttonsGroup.clear();
        wordsList.clear();
        wordsPosition.clear();
        colors.clear();

        loadColors();
        createNewGame();
        // Clears the overlay's children once the new grid is built; the overlay group itself stays
        // on the stage.
        finishLevelGroup.clear();

        // showAds reads level, which finishCheck has already raised.
        showAds();
    }


    /**
     * Takes the atlases, fonts and sounds from the game's asset manager, so they must be loaded
     * before this stage is built. Saved progress is used only when a stored level above zero
     * exists; getInteger returns 0 for a missing key, so a first run keeps level 1, 10 hints and
     * rating 0.
     */
    private void loadSource() {
        skin = new Skin(game.getManager().get("buttons.atlas", TextureAtlas.class));
        skinBacground = new Skin(game.getManager().get("background.atlas", TextureAtlas.class));
        fontBtn = game.getManager().get("Size1WhiteMediumButton.ttf", BitmapFont.class);
        fontHelpButton = game.getManager().get("Size7BlackRegular.ttf", BitmapFont.class);
        fontBackButton = game.getManager().get("Size5WhiteRegular.ttf", BitmapFont.class);
        fontCounterLabel = game.getManager().get("Size6BlackRegular.ttf", BitmapFont.class);
        soundClick = game.getManager().get("sound/click.wav", Sound.class);
        soundTrue = game.getManager().get("sound/true.wav", Sound.class);
        soundFalse = game.getManager().get("sound/false.wav", Sound.class);
        soundHelp = game.getManager().get("sound/help.wav", Sound.class);
        prefs = game.prefs;
        if (prefs.getInteger("level") > 0) {
            level = prefs.getInteger("level");
            helpCount = prefs.getInteger("helpCount");
            rating = prefs.getInteger("rating");
        }
    }


    /**
     * Appends the nine palette colours. Every caller runs it on an empty list, so the pool never
     * holds a colour twice.
     */
    private void loadColors() {
        colors.add(Parameters.color0);
        colors.add(Parameters.color1);
        colors.add(Parameters.color2);
        colors.add(Parameters.color3);
        colors.add(Parameters.color4);
        colors.add(Parameters.color5);
        colors.add(Parameters.color6);
        colors.add(Parameters.color7);
        colors.add(Parameters.color8);

    }

    /**
     * Builds the top row: a menu button on the left, the score panel in the centre and the help
     * button on the right, all the same size. Width is 108/400 of the screen and height keeps a
     * 135:256 ratio, so a 400-wide screen gives 108 by about 57.
     */
    private void createTopBar() {
        float buttonSizeX = screenWidth * 108 / 400;
        float buttonSizeY = (screenWidth * 108 / 400) * 135 / 256;

        TextButton.TextButtonStyle buttonBackStyle = new TextButton.TextButtonStyle();
        buttonBackStyle.up = skin.getDrawable("buttonGreen");
        buttonBackStyle.font = fontBackButton;
        buttonBackStyle.fontColor = Color.BLACK;
        final TextButton buttonBack = new TextButton(game.langStr.get("Menu"), buttonBackStyle);
        buttonBack.setSize(buttonSizeX, buttonSizeY);
        // Left margin of 6/400 of the width; the help button keeps the same margin on the right by
        // sitting at screenWidth - 114/400 of it.
        buttonBack.setPosition(screenWidth * 6 / 400, screenHeight - buttonSizeY);
        buttonBack.padBottom(buttonSizeY / 20);
        buttonBack.setOrigin(buttonSizeX / 2, buttonSizeY / 2);
        // Transform is enabled so the scale actions visibly grow and shrink the button around its
        // centred origin.
        buttonBack.setTransform(true);

        buttonBack.addListener(new InputListener() {

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                exitButton = false;
                buttonBack.addAction(Actions.scaleTo(1.1F, 1.1F, 0.1F));

                if (Parameters.IS_SOUND_PLAY) soundClick.play(0.8F);
                return true;
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!exitButton) {
                    buttonBack.addAction(Actions.scaleTo(1F, 1F, 0.1F));
                    game.setScreen(new MenuScreen(game));
                }
            }

            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                buttonBack.addAction(Actions.scaleTo(1F, 1F, 0.1F));
                exitButton = true;
            }

        });


        Image imageCounter = new Image(skin.getDrawable("buttonRating"));
        imageCounter.setSize(buttonSizeX, buttonSizeY);
        imageCounter.setPosition((screenWidth - buttonSizeX) / 2, screenHeight - buttonSizeY);


        Label.LabelStyle textCounterStyle = new Label.LabelStyle();
        textCounterStyle.font = fontCounterLabel;
        Label textCounter = new Label(game.langStr.get("Score"), textCounterStyle);
        textCounter.setSize(buttonSizeX, textCounter.getHeight());
        textCounter.setAlignment(Align.center);
        textCounter.setPosition((screenWidth - buttonSizeX) / 2, screenHeight - textCounter.getHeight());

        Label.LabelStyle textCounterStyle1 = new Label.LabelStyle();
        textCounterStyle1.font = fontBackButton;
        textCounterStyle1.fontColor = new Color(0, 0xAC / 255F, 0x80 / 255F, 1);
        // Kept in a field so finishCheck can update the score text.
        ratingLabel = new Label(String.valueOf(rating), textCounterStyle1);
        ratingLabel.setSize(buttonSizeX, ratingLabel.getHeight());
        ratingLabel.setAlignment(Align.center);
        ratingLabel.setPosition((screenWidth - buttonSizeX) / 2, screenHeight - buttonSizeY + (3 * buttonSizeY) / 56);

        this.addActor(buttonBack);
        this.addActor(imageCounter);
        this.addActor(textCounter);
        this.addActor(ratingLabel);

        createHelpButton();

    }

    /**
     * The help button shows the hint count, or the video drawable with no text when no hints are
     * left; help, finishCheck and the rewarded-video callback swap between the same two looks.
     */
    private void createHelpButton() {
        float buttonSizeX = screenWidth * 108 / 400;
        float buttonSizeY = (screenWidth * 108 / 400) * 135 / 256;

        TextButton.TextButtonStyle buttonHelpStyle = new TextButton.TextButtonStyle();
        buttonHelpStyle.up = (helpCount == 0) ? skin.getDrawable("buttonVideo") : skin.getDrawable("buttonYellow");

        buttonHelpStyle.font = fontHelpButton;


        buttonHelp = new TextButton((helpCount == 0) ? "" : String.valueOf(helpCount), buttonHelpStyle);

        buttonHelp.getLabel().setAlignment(Align.center);

        // The right padding pushes the count into the left two thirds of the button.
        buttonHelp.padRight(buttonSizeX / 3);
        buttonHelp.setSize(buttonSizeX, buttonSizeY);
        buttonHelp.setPosition(screenWidth - screenWidth * 114 / 400, screenHeight - buttonSizeY);
        buttonHelp.setOrigin(buttonSizeX / 2, buttonSizeY / 2);
        buttonHelp.setTransform(true);

        buttonHelp.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                exitButton = false;
                buttonHelp.addAction(Actions.scaleTo(1.1F, 1.1F, 0.1F));
                return true;
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!exitButton) {
                    buttonHelp.addAction(Actions.scaleTo(1.0F, 1.0F, 0.1F));
                    help(buttonHelp);
                }
            }

            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                buttonHelp.addAction(Actions.scaleTo(1.0F, 1.0F, 0.1F));
                exitButton = true;
            }
        });

        this.addActor(buttonHelp);
    }

    /**
     * Spends one hint to reveal the next letter of a chosen word by giving its label the hint
     * colour. A word is drawn at random when currentWordNum is -1 and stays chosen until it is
     * solved, so repeated presses reveal its letters in path order. Revealing the last letter
     * solves the word just as a trace would. With no hints, or no unsolved words, the press shows
     * a rewarded video instead.
     */
    private void help(final TextButton buttonHelp) {
        if (helpCount > 0 && wordsHelpPosition.size() > 0) {
            System.out.println("currentWordNum1 " + currentWordNum);

            if (currentWordNum == -1) {
                Random rnd= new Random();
                if(wordsHelpPosition.size() != 1)
                    currentWordNum = rnd.nextInt(wordsHelpPosition.size());
                else currentWordNum = 0;
            }
            System.out.println("currentWordNum2 " + currentWordNum);
            System.out.println("wordsHelpPosition.size()  " +  wordsHelpPosition.size());

            // highlight the next not yet highlighted letter of the chosen word
            int positionButton =0;
          // positionButton advances together with i, so the loop stops at the first path cell not
          // yet highlighted, and the break below ends the press, costing at most one hint.
          for (int i = 0; i < wordsHelpPosition.get(currentWordNum).length; i++) {
              if(!squareButtons.get(wordsHelpPosition.get(currentWordNum)[positionButton]).isHighlight) {
                  if (Parameters.IS_SOUND_PLAY) soundHelp.play(0.8F);
                  // The new count is saved at once, so spent hints stay spent after leaving the
                  // level.
                  helpCount = helpCount - 1;
                  prefs.putInteger("helpCount", helpCount);
                  prefs.flush();

                  if (helpCount == 0) {
                      TextButton.TextButtonStyle buttonHelpStyle = new TextButton.TextButtonStyle();
                      buttonHelpStyle.up = skin.getDrawable("buttonVideo");

                      buttonHelpStyle.font = fontHelpButton;
                      buttonHelp.setStyle(buttonHelpStyle);
                      buttonHelp.setText("");
                  } else {
                      buttonHelp.setText(String.valueOf(helpCount));
                  }
                  squareButtons.get(wordsHelpPosition.get(currentWordNum)[positionButton]).getLabel().setColor(Color.valueOf("1FA824FF"));
                  squareButtons.get(wordsHelpPosition.get(currentWordNum)[positionButton]).isHighlight = true;
                  // Highlighting the last letter solves the word. Every cell of the word becomes
                  // solved, the word is taken off the hint list, and the win check runs.
                  if (i == wordsHelpPosition.get(currentWordNum).length - 1) {

                      // Each grid index is tested for membership in the path; matching cells are
                      // marked solved and given the current colour, whether or not the player
                      // traced them.
                      if (Parameters.IS_SOUND_PLAY) soundTrue.play();
                      for (int j = 0; j < countSymbols; j++) {
                          if (Arrays.asList(wordsHelpPosition.get(currentWordNum)).contains(j)) {
                              squareButtons.get(j).isHighlight = false;
                              squareButtons.get(j).isTrue = true;

                              squareButtons.get(j).setColor(currentColor);
                              squareButtons.get(j).getLabel().setColor(Color.WHITE);
                              squareButtons.get(j).setTransform(true);
                              squareButtons.get(j).scaleTextAnimation();

                          }
                      }
                      // Unlike touchUp, an emptied pool is refilled before the next colour is
                      // drawn, so a new colour is always picked here.
                      colors.remove(colors.indexOf(currentColor));
                      if(colors.size()<=0) {
                          loadColors();
                      }
                      int random = (int) (Math.random() * colors.size());
                      currentColor = colors.get(random);
                      changeColor = false;



                      // Removal by index is valid because any solve by trace in between resets
                      // currentWordNum to -1.
                      wordsHelpPosition.remove(currentWordNum);
                      currentWordNum = -1;
                      finishCheck();
                  }
                  break;
              }
              positionButton++;
          }
        } else {


            // Callbacks are registered again on each press. Only a finished video has an effect:
            // it adds one hint, restores the hint style and saves the count.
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
                    TextButton.TextButtonStyle buttonHelpStyle = new TextButton.TextButtonStyle();
                    buttonHelpStyle.up = skin.getDrawable("buttonYellow");
                    buttonHelpStyle.font = fontHelpButton;
                    helpCount = helpCount + 1;
                    buttonHelp.setText(String.valueOf(helpCount));
                    buttonHelp.setStyle(buttonHelpStyle);
                    prefs.putInteger("helpCount", helpCount);
                    prefs.flush();
                }

                @Override
                public void onRewardedVideoClosed() {

                }
            });
            // The game interface is told when no video is loaded, and show is requested either
            // way.
            if (!GdxAppodeal.isLoaded(GdxAppodeal.REWARDED_VIDEO)){
                // Сообщение о том, что видео не загружено.
                game.gameInterface.videoIsNotLoad();
            }
            GdxAppodeal.show(GdxAppodeal.REWARDED_VIDEO);
        }
    }

    /**
     * Runs after level has been raised, so level - 1 is the level just finished. Every third
     * finished level (3, 6, 9 and so on) gets an interstitial; otherwise the cross-promo panel is
     * shown when level - 1 is a multiple of Parameters.CROSSPROMO_COUNT.
     */
    private void showAds() {
        if ((level-1)%3 == 0) {
            System.out.print("ads show");
            game.gameInterface.showInterstitial();
        }
else {
            System.out.print("promo show");
            if ((level-1)%Parameters.CROSSPROMO_COUNT ==0) {
                showCrossPromo();
            }
        }
    }

    /**
     * Picks a random index for both the sprite and the link, so spriteList and linksList are
     * expected to line up. The panel is a group with a dimmed backdrop, the promo image centred,
     * and a close button at its top-right corner.
     */
    private void showCrossPromo() {
        // Math.random() times the size, truncated, gives 0 to size - 1; with an empty linksList it
        // gives 0.
        int rnd = (int) (Math.random() * ((game.loadScreen.crossPromo.linksList.size() -1)+ 1));
        if (game.loadScreen.crossPromo.spriteList.size() >0) {
            if (game.loadScreen.crossPromo.spriteList.get(rnd) != null) {
                final Group group = new Group();
                Image background = new Image(skinBacground.getDrawable("fon4"));
                // Twice the screen in both directions and centred, so it covers everything; being
                // touchable, it takes touches that would otherwise reach the grid below.
                background.setSize(screenWidth * 2, screenHeight * 2);
                background.setPosition((screenWidth - screenWidth * 2) / 2, (screenHeight - screenHeight * 2) / 2);
                background.setTouchable(Touchable.enabled);
                final ImageButton promoImage = new ImageButton(new TextureRegionDrawable(game.loadScreen.crossPromo.spriteList.get(rnd)));
                promoImage.setPosition((screenWidth - promoImage.getWidth()) / 2, (screenHeight - promoImage.getHeight()) / 2);

                promoImage.addListener(
                        new InputListener() {
                            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                exitButton = false;
                                return true;
                            }

                            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                                if (!exitButton) {
                                    // A release that never left the image opens the link.
                                    Gdx.net.openURI(game.loadScreen.crossPromo.linksList.get(rnd));

                                }
                            }

                            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                                exitButton = true;
                            }

                        }
                );


                ImageButton closeButton = new ImageButton(skin.getDrawable("closeBanner"));
                closeButton.setSize(screenWidth / 10, screenWidth / 10);
                // Flush with the right edge, with its centre level with the promo image's top
                // edge.
                closeButton.setPosition(screenWidth - screenWidth / 10, ((screenHeight - promoImage.getHeight()) / 2 + promoImage.getHeight()) - (closeButton.getHeight() / 2));
                closeButton.addListener(
                        new InputListener() {
                            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                exitButton = false;
                                return true;
                            }

                            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                                if (!exitButton) {
                                    // Clearing removes the panel's children, so nothing of it is
                                    // drawn or touched; the empty group stays on the stage.
                                    group.clear();
                                }
                            }

                            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                                exitButton = true;
                            }
                        }
                );

                group.addActor(background);
                group.addActor(promoImage);
                group.addActor(closeButton);
                this.addActor(group);
            }
        }
    }


}
