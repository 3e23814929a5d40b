/*
 * Runs one level of a word-search puzzle on a scene2d stage: the player drags across a square grid
 * of letter buttons, joining neighbouring cells, and on release the traced letters and cell
 * indices are compared with the level's words, read from an XML asset. The constructor loads
 * assets and saved progress, then builds the background, the top bar and the grid. The fields word
 * and numeral hold the trace in progress, colors is the pool of unused highlight colours and
 * wordsHelpPosition lists the words a hint may still reveal. When every cell is found, finishCheck
 * saves progress and shows an overlay, and nextLevel rebuilds the grid.
 */
package com.cylerio.cylerio;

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
import com.badlogic.gdx.utils.XmlReader.Element;

import com.badlogic.gdx.utils.SerializationException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;

public class GameStage extends Stage {

    GameMain game;
    /**
     * Grid letters in row-major order, one character per cell; cell index i lies in row i /
     * sqrtCountSymbols and column i % sqrtCountSymbols.
     */
    String symbols;
    int countSymbols;
    /**
     * Side length of the grid, the integer square root of countSymbols; 16 letters give a 4 by 4
     * grid.
     */
    int sqrtCountSymbols;
    /**
     * Letters of the trace in progress, one per selected cell, so its length follows the size of
     * numeral.
     */
    String word = "";
    /**
     * Cell indices of the trace in order; its last entry is the cell that a newly entered cell
     * must neighbour.
     */
    ArrayList<Integer> numeral = new ArrayList<Integer>();
    /**
     * Hidden link bars between adjacent cells, each named "a-b" with the smaller index first, made
     * visible while a trace runs between a and b.
     */
    ArrayList<RectangleImage> rectangleImagesList = new ArrayList<RectangleImage>();
    /**
     * Grid buttons stored at their cell index, which the listeners use to map an event back to its
     * cell.
     */
    Array<SquareButton> squareButtons = new Array<SquareButton>();
    ArrayList<String> wordsList = new ArrayList<String>();
    /**
     * For the word at the same index in wordsList, the cell indices that spell it, in the required
     * order.
     */
    ArrayList<Integer[]> wordsPosition = new ArrayList<Integer[]>();
    /**
     * Words a hint may still reveal; it holds the same array objects as wordsPosition, so entries
     * are matched by reference when a found word is removed.
     */
    ArrayList<Integer[]> wordsHelpPosition = new ArrayList<Integer[]>();
    /**
     * Highlight colours not yet given to a found word; one is removed per found word and the full
     * set is loaded again once the pool is empty.
     */
    ArrayList<Color> colors = new ArrayList<Color>();
    Group buttonsGroup = new Group();
    /**
     * Shared by every button listener in this stage: touchDown clears it and exit sets it, so
     * touchUp acts only if the pointer stayed on the pressed button.
     */
    boolean exitButton = false;
    boolean changeColor = false;
    /**
     * True between touchDown and touchUp on a grid button; enter events extend the trace only
     * while it is set.
     */
    boolean isClickDown = false;
    int level = 1;
    Skin skin, skinBacground;
    BitmapFont fontBtn, fontHelpButton, fontBackButton, fontCounterLabel;
    float screenWidth, screenHeight;
    Color currentColor;
    FinishLevelGroup finishLevelGroup;
    Sound soundClick, soundTrue, soundFalse, soundHelp;
    /**
     * Index into wordsHelpPosition of the word being revealed letter by letter, or -1 when no
     * hinted word is in progress.
     */
    int currentWordNum = -1;
    //text buttons
    TextButton buttonHelp;
    Label ratingLabel;
    /**
     * Hints left; starts at 10 and is replaced by the saved count when saved progress exists.
     */
    public int helpCount = 10;
    int rating;
    Preferences prefs;

    /**
     * createStage must run first because it loads the skin, fonts, screen size and saved level
     * that createNewGame relies on; a saved gameOver flag puts the final overlay on top of the
     * rebuilt grid.
     */
    public GameStage(GameMain g) {
        game = g;
        createStage();
        createNewGame();
        if (prefs.getBoolean("gameOver")) {
            FinishGameGroup finishGameGroup = new FinishGameGroup(game, skin, screenWidth, screenHeight, this, soundClick);
            addActor(finishGameGroup);
        }

    }

    /**
     * loadSource comes first because the later steps draw from its skin and fonts, and the
     * background is added before the top bar so that it is drawn underneath.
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
     * A landscape image is scaled to the screen height and centred horizontally; a portrait image
     * fills the width if its scaled height still covers the screen, otherwise it fills the height.
     * Example: a 1000x2000 image on a 1080x1920 screen is 2160 high at width 1080, so it becomes
     * 1080x2160 at y = (1920 - 2160) / 2 = -120.
     */
    private void resizeBackground() {
        Image fon = new Image(skin.getDrawable("background"));
        if (fon.getWidth() >= fon.getHeight()) {
            fon.setSize(fon.getWidth() * screenHeight / fon.getHeight(), screenHeight);
            // After setSize the height already equals screenHeight, so the ratio here is 1 and x
            // reduces to (screenWidth - width) / 2.
            fon.setPosition((screenWidth - fon.getWidth() * screenHeight / fon.getHeight()) / 2.0f, 0);
        } else {
            if (fon.getHeight() * screenWidth / fon.getWidth() >= screenHeight) {
                fon.setSize(screenWidth, fon.getHeight() * screenWidth / fon.getWidth());
                fon.setPosition(0, (screenHeight - fon.getHeight() * screenWidth / fon.getWidth()) / 2.0f);

            } else {
                fon.setSize(fon.getWidth() * screenHeight / fon.getHeight(), screenHeight);
                fon.setPosition(screenWidth / 2.0f - fon.getWidth() / 2.0f, 0);
            }
        }
        addActor(fon);
    }

    private void createNewGame() {
        readXML();
    }

    /**
     * Reads the ITEM element whose NUMBER equals level: its SYMBOLS attribute gives the grid
     * letters and each WORD child gives a word string and its cell path, appended to wordsList and
     * wordsPosition.
     */
    private void readXML() {
        XmlReader xmlReader;
        Element level_element = null;
        int num = 0;
        try {
            xmlReader = new XmlReader();
            Element root = xmlReader.parse(Gdx.files.internal("items/items.xml"));

            Iterator<Element> iterator_level = root.getChildrenByName("ITEM").iterator();

            // Steps through ITEM elements until one has NUMBER equal to level; items.xml must
            // contain such an element, because next() past the last one throws, and that exception
            // is not the SerializationException caught below.
            while (num != level) {
                level_element = iterator_level.next();
                num = Integer.parseInt(level_element.getAttribute("NUMBER"));
            }


            if (level_element != null) {
                symbols = level_element.getAttribute("SYMBOLS");
                countSymbols = symbols.length();
                // A level with 25 letters gets a side length of 5.
                sqrtCountSymbols = (int) Math.sqrt(countSymbols);
            }

            if (level_element != null) {
                Iterator<Element> iterator_word = level_element.getChildrenByName("WORD").iterator();
                while (iterator_word.hasNext()) {
                    Element word_element = iterator_word.next();
                    wordsList.add(word_element.getAttribute("STRING"));

                    Iterator<Element> iterator_position = word_element.getChildrenByName("POSITION").iterator();
                    // Sized by the word's POSITION children; each POS is a cell index, stored in
                    // document order so that the array is the word's path through the grid.
                    Integer[] wordPos = new Integer[word_element.getChildrenByName("POSITION").size];
                    int i = 0;
                    while (iterator_position.hasNext()) {
                        Element position_element = iterator_position.next();
                        wordPos[i] = Integer.parseInt(position_element.getAttribute("POS"));
                        i++;
                    }
                    wordsPosition.add(wordPos);
                }
            }

        } catch (SerializationException e) {
            e.printStackTrace();
        }

        // Runs even after a SerializationException, with whatever data was read by then.
        createSquare(symbols, wordsList, wordsPosition);
    }

    /**
     * Lays out the grid inside a square of side screenWidth - 2 * paddingSide, with side + 1 gaps
     * around side buttons. Example: screenWidth 1080 and side 4 give paddingSide 27, gap about
     * 7.71, background 1026 and buttonSize (1026 - 5 * 7.71) / 4, about 246.9.
     */
    private void createSquare(String symbols, ArrayList<String> wordList, ArrayList<Integer[]> wordsPosition) {
        float paddingSide = screenWidth / 40.0f;
        float paddingButton = screenWidth / 140.0f;
        float buttonSize = (screenWidth - paddingSide * 2 - (sqrtCountSymbols + 1) * paddingButton) / sqrtCountSymbols;
        float backgroundSize = screenWidth - paddingSide * 2;
        // Copies the references to the path arrays, so hint removal can later compare them with
        // wordsPosition entries by identity.
        wordsHelpPosition.addAll(wordsPosition);
        //draw background square
        Drawable d = skin.getDrawable("backgroundSquare");
        Image backgroundSquare = new Image(d);
        // Grey tint; unselected labels use the same grey and turn white once selected.
        backgroundSquare.setColor(0.6f, 0.6f, 0.6f, 1.0f);

        backgroundSquare.setSize(backgroundSize, backgroundSize);
        backgroundSquare.setPosition(paddingSide, (screenHeight - backgroundSize) / 2.0f);
        buttonsGroup.addActor(backgroundSquare);

        //create square buttons
        TextButton.TextButtonStyle squareButtonStyle = new TextButton.TextButtonStyle();
        squareButtonStyle.up = skin.getDrawable("backgroundSquare");
        squareButtonStyle.font = fontBtn;
        // Picks a random starting colour from the full pool; found words take colours from this
        // pool one at a time.
        int random = (int) (Math.random() * (colors.size()));
        currentColor = colors.get(random);
        int column = 0;
        int line = 0;


        for (int i = 0; i < countSymbols; i++) {
            final SquareButton squareButton = new SquareButton((String.valueOf(symbols.charAt(i))), squareButtonStyle);
            squareButton.setSize(buttonSize, buttonSize);
            squareButton.setPosition(column * buttonSize + paddingSide + (column + 1) * paddingButton, backgroundSquare.getY() + backgroundSize - (line + 1) * buttonSize - (line + 1) * paddingButton);
            squareButton.getLabel().setColor(0.6f, 0.6f, 0.6f, 1.0f);
            squareButton.addListener(new InputListener() {
                // Extends or shortens the trace as a held pointer passes into a button; nothing
                // happens unless a grid touchDown has set isClickDown.
                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    if (isClickDown) {
                        for (int i = 0; i < countSymbols; i++) {
                            // The loop only finds the cell index i of the entered button; cells
                            // already found (isTrue) never join a trace.
                            if (event.getListenerActor().equals(squareButtons.get(i)) && !squareButton.isTrue) {
                                if (!squareButton.isClick) {
                                    if (Parameters.IS_SOUND_PLAY)
                                        soundClick.play(0.8f);
                                    // With an empty trace any unfound cell starts it (else
                                    // branch); otherwise the test below rejects steps that wrap
                                    // across rows: with side 4, cell 4 is last + 1 after 3 but 4 %
                                    // 4 == 0, and cell 3 is last - 1 after 4 but 4 % 4 == 0.
                                    if (numeral.size() > 0) {

                                        // only a neighbour of the last selected button may be added
                                        if ((i == numeral.get(numeral.size() - 1) + 1 && i % sqrtCountSymbols != 0) ||
                                                (i == numeral.get(numeral.size() - 1) - 1 && numeral.get(numeral.size() - 1) % sqrtCountSymbols != 0) ||
                                                i == numeral.get(numeral.size() - 1) + sqrtCountSymbols ||
                                                i == numeral.get(numeral.size() - 1) - sqrtCountSymbols) {
                                            squareButton.setColor(currentColor);
                                            squareButton.isClick = true;
                                            squareButtons.get(i).getLabel().setColor(1.0f, 1.0f, 1.0f, 1.0f);

                                            word += squareButtons.get(i).getText();
                                            // Link names put the smaller index first, so the
                                            // direction of the step decides how the name is built;
                                            // stepping from 6 to 2 shows "2-6".
                                            if (numeral.get(numeral.size() - 1) < i) {
                                                for (int j = 0; j < rectangleImagesList.size(); j++) {
                                                    if (rectangleImagesList.get(j).name.equals(String.valueOf(numeral.get(numeral.size() - 1)) + "-" + i))
                                                        rectangleImagesList.get(j).setVisible(true);

                                                }
                                            } else {
                                                for (int j = 0; j < rectangleImagesList.size(); j++) {
                                                    if (rectangleImagesList.get(j).name.equals(i + "-" + String.valueOf(numeral.get(numeral.size() - 1))))
                                                        rectangleImagesList.get(j).setVisible(true);

                                                }
                                            }
                                            numeral.add(i);
                                        }

                                    } else {
                                        squareButton.setColor(currentColor);
                                        squareButton.isClick = true;
                                        squareButtons.get(i).getLabel().setColor(1.0f, 1.0f, 1.0f, 1.0f);
                                        word += squareButtons.get(i).getText();
                                        numeral.add(i);
                                    }

                                } else {
                                    // returning to an already selected button cuts the selection back to it
                                    word = word.substring(0, numeral.indexOf(i) + 1);
                                    // Cells at positions of numeral beyond the kept prefix get
                                    // unselected colours again; word.length() marks the first
                                    // dropped position because every selected cell added exactly
                                    // one letter.
                                    for (int j = 0; j < countSymbols; j++) {
                                        for (int k = word.length(); k < numeral.size(); k++) {
                                            if (j == numeral.get(k)) {
                                                squareButtons.get(j).isClick = false;
                                                squareButtons.get(j).setColor(1.0f, 1.0f, 1.0f, 1.0f);
                                                squareButtons.get(j).getLabel().setColor(0.6f, 0.6f, 0.6f, 1.0f);
                                                break;
                                            }
                                        }
                                    }
                                    // Pops cells until the trace matches the kept letters, hiding
                                    // the link from each popped cell to the one before it.
                                    // Example: trace 0, 1, 5, 6 and re-entering 1 keeps two
                                    // letters, hides "5-6" and "1-5", and leaves numeral as 0, 1.
                                    while (numeral.size() != word.length()) {
                                        if (numeral.size() > 1) {
                                            if (numeral.get(numeral.size() - 1) < numeral.get(numeral.size() - 2)) {
                                                for (int j = 0; j < rectangleImagesList.size(); j++) {
                                                    if (rectangleImagesList.get(j).name.equals(String.valueOf(numeral.get(numeral.size() - 1)) + "-" + String.valueOf(numeral.get(numeral.size() - 2))))
                                                        rectangleImagesList.get(j).setVisible(false);
                                                }
                                            } else {
                                                for (int j = 0; j < rectangleImagesList.size(); j++) {
                                                    if (rectangleImagesList.get(j).name.equals(String.valueOf(numeral.get(numeral.size() - 2)) + "-" + String.valueOf(numeral.get(numeral.size() - 1))))
                                                        rectangleImagesList.get(j).setVisible(false);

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

                // Starts a new trace; returning true gives this listener touch focus, so its
                // touchUp runs on release even if the drag ended over another button.
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    word = "";
                    numeral.clear();
                    isClickDown = true;

                    return true;
                }

                // Ends the trace and checks it against every word: a match marks its cells found
                // and starts the level-complete check, while a miss resets the selected cells and
                // links.
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    isClickDown = false;

                    boolean wordIsTrue = false;
                    for (int i = 0; i < wordList.size(); i++) {
                        if (word.equals(wordList.get(i))) {
                            List<Integer> intList;
                            // Matching letters are not enough: Arrays.asList is compared element
                            // by element with numeral, so the same word traced along other cells
                            // or in another order fails.
                            intList = Arrays.asList(wordsPosition.get(i));
                            if (numeral.equals(intList)) {
                                wordIsTrue = true;
                                currentWordNum = -1;
                                if (Parameters.IS_SOUND_PLAY)
                                    soundTrue.play(1);
                                for (int j = 0; j < countSymbols; j++) {
                                    if (squareButtons.get(j).isClick) {
                                        squareButtons.get(j).isClick = false;
                                        squareButtons.get(j).isTrue = true;
                                        squareButtons.get(j).isHighlight = false;

                                        // Transform must be on for the scale animation to affect
                                        // the button's label.
                                        squareButtons.get(j).setTransform(true);
                                        squareButtons.get(j).scaleTextAnimation();
                                    }
                                }
                                for (int j = 0; j < rectangleImagesList.size(); j++) {
                                    if (rectangleImagesList.get(j).isVisible())
                                        rectangleImagesList.get(j).invisibleAnimation();
                                }

                                // The colour just used leaves the pool, so each found word gets a
                                // colour different from the other words of the cycle.
                                colors.remove(colors.indexOf(currentColor));

                                // Removes the found word from the hint candidates by matching the
                                // very array that wordsPosition holds.
                                for (int z = 0; z < wordsHelpPosition.size(); z++) {
                                    if (wordsHelpPosition.get(z).equals(wordsPosition.get(i))) {
                                        wordsHelpPosition.remove(z);
                                    }
                                }
                                // The next word gets a random colour from the remaining pool; an
                                // empty pool is refilled instead.
                                if (colors.size() > 0) {
                                    int random = (int) (Math.random() * ((colors.size())));
                                    currentColor = colors.get(random);
                                    changeColor = false;
                                } else {
                                    loadColors();

                                }
                                finishCheck();

                            } else {
                                // Right letters on the wrong path: hint highlights are painted
                                // again, and the selection is cleared below as for a miss.
                                for (int j = 0; j < countSymbols; j++) {
                                    if (squareButtons.get(j).isHighlight == true) {
                                        squareButtons.get(j).getLabel().setColor(0.12156863f, 0.65882355f, 0.14117648f, 1.0f);
                                    }

                                }
                                if (Parameters.IS_SOUND_PLAY)
                                    soundFalse.play(1);
                                System.out.println("DAAAAASSSSS");

                            }
                        }
                        // A miss is reported once, after the last word in the list has been
                        // compared, also when that word's letters were traced on a wrong path,
                        // and the selection is then cleared.
                        if (i == wordList.size() - 1) {
                            if (!wordIsTrue) {
                                if (Parameters.IS_SOUND_PLAY)
                                    soundFalse.play(1);
                                for (int j = 0; j < countSymbols; j++) {
                                    if (squareButtons.get(j).isClick) {
                                        squareButtons.get(j).setColor(1.0f, 1.0f, 1.0f, 1.0f);
                                        squareButtons.get(j).isClick = false;
                                        squareButtons.get(j).getLabel().setColor(0.6f, 0.6f, 0.6f, 1.0f);
                                    }

                                }
                                for (int j = 0; j < rectangleImagesList.size(); j++) {
                                    if (rectangleImagesList.get(j).isVisible())
                                        rectangleImagesList.get(j).setVisible(false);

                                }
                                // Hint highlights are painted again here because the reset above
                                // turned every selected label grey, including hinted ones.
                                for (int j = 0; j < countSymbols; j++) {
                                    if (squareButtons.get(j).isHighlight) {
                                        squareButtons.get(j).getLabel().setColor(0.12156863f, 0.65882355f, 0.14117648f, 1.0f);
                                    }
                                }
                            }
                        }

                    }
                }
            });
            // The button is stored at index i, the same number the listeners and link names use
            // for this cell.
            squareButtons.add(squareButton);
            buttonsGroup.addActor(squareButtons.get(i));

            // Wraps to the next row after side buttons, giving row-major order that matches
            // symbols.
            column++;
            if (column % sqrtCountSymbols == 0) {
                column = 0;
                line++;
            }
        }
        // Creates side - 1 horizontal links per row; countButton advances once per link and once
        // more at the row end to skip the last column. With side 4, row 0 yields "0-1", "1-2",
        // "2-3" and row 1 starts at 4.
        int countButton = 0;
        //draw links between horizontal neighbours
        for (int i = 0; i < sqrtCountSymbols; i++) {
            int k = 0;
            for (int j = 0; j < sqrtCountSymbols; j++) {
                if (k + 1 == j) {
                    String s = countButton + "-" + (countButton + 1);
                    Drawable d2 = skin.getDrawable("backgroundSquare");
                    RectangleImage rectangleImage = new RectangleImage(s, d2);
                    rectangleImage.setSize(buttonSize / 3.0f, buttonSize / 15.0f);
                    // Starts at five sixths of the left button and is a third of a button wide, so
                    // it spans the gap between the pair, vertically centred.
                    rectangleImage.setPosition(5 * buttonSize / 6.0f + squareButtons.get(countButton).getX(), 14.0f * buttonSize / 30.0f + squareButtons.get(countButton).getY());
                    rectangleImage.setVisible(false);
                    rectangleImagesList.add(rectangleImage);
                    buttonsGroup.addActor(rectangleImage);
                    k++;
                    countButton++;
                }
            }
            countButton++;

        }
        // Creates side links for each of the side - 1 upper rows, each joining cell c to the cell
        // directly below; with side 4 these run from "0-4" to "11-15".
        countButton = 0;
        //draw links between vertical neighbours
        for (int i = 0; i < sqrtCountSymbols - 1; i++) {

            for (int j = 0; j < sqrtCountSymbols; j++) {
                String s = countButton + "-" + (countButton + sqrtCountSymbols);
                Drawable d2 = skin.getDrawable("backgroundSquare");
                RectangleImage rectangleImage = new RectangleImage(s, d2);
                rectangleImage.setSize(buttonSize / 15.0f, buttonSize / 3.0f);
                // Hangs below cell c by a sixth of a button and is a third of a button tall, so it
                // crosses the gap to the lower cell, horizontally centred.
                rectangleImage.setPosition(14.0f * buttonSize / 30.0f + squareButtons.get(countButton).getX(), squareButtons.get(countButton).getY() - buttonSize / 6.0f);
                rectangleImage.setVisible(false);
                rectangleImagesList.add(rectangleImage);
                buttonsGroup.addActor(rectangleImage);
                countButton++;
            }
        }


        addActor(buttonsGroup);


    }

    /**
     * Counts found cells from index 0, stopping at the first unfound one, so the level counts as
     * done only when every cell is found.
     */
    private void finishCheck() {
        int k = 0;
        for (int i = 0; i < countSymbols; i++) {
            if (squareButtons.get(i).isTrue) {
                k++;
            } else
                break;
        }
        if (countSymbols == k) {
            // Level 90 is the final one: the persisted gameOver flag makes the constructor show
            // the final overlay again on the next start.
            if (level == 90) {
                prefs.putBoolean("gameOver", true);
                prefs.flush();

                FinishGameGroup finishGameGroup = new FinishGameGroup(game, skin, screenWidth, screenHeight, this,soundClick);
                addActor(finishGameGroup);
            } else {
                level++;
                // When the counter was at 0 the button shows the video icon, so the numbered
                // yellow style is restored before the reward hint is added.
                if (helpCount == 0) {
                    TextButton.TextButtonStyle buttonHelpStyle = new TextButton.TextButtonStyle();
                    buttonHelpStyle.up = skin.getDrawable("buttonYellow");
                    buttonHelpStyle.font = fontHelpButton;
                    buttonHelp.setStyle(buttonHelpStyle);
                }
                helpCount++;
                // The rating grows by the grid side, so finishing a 5 by 5 level adds 5 points.
                rating = rating + sqrtCountSymbols;
                buttonHelp.setText(String.valueOf(helpCount));
                ratingLabel.setText(String.valueOf(rating));
                prefs.putInteger("level", level);
                prefs.putInteger("helpCount", helpCount);
                prefs.putInteger("rating", rating);
                prefs.flush();


                finishLevelGroup = new FinishLevelGroup(game, skin, screenWidth, screenHeight, this,soundClick);
                addActor(finishLevelGroup);
            }
        }
    }

    public void nextLevel() {
        // Per-level lists and the old grid are emptied before createNewGame appends the next
        // level's data to them.
        numeral.clear();
        rectangleImagesList.clear();
        squareButtons.clear();
        buttonsGroup.clear();
        wordsList.clear();
        wordsPosition.clear();
        // The pool is emptied before loadColors so that it starts full without duplicates.
        colors.clear();
        loadColors();
        createNewGame();
        finishLevelGroup.clear();
        // finishCheck has already increased level, so showAds works with the number of the level
        // just started.
        showAds();


    }

    /**
     * Takes every asset from the game's asset manager, so they must be loaded before this stage is
     * built. A saved level above 0 marks saved progress; otherwise level 1, 10 hints and rating 0
     * stay in place.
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
     * Appends the nine colours; every caller runs it on an empty pool, so the pool never holds
     * duplicates.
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
     * Builds the menu button at the left, the score counter in the middle and, through
     * createHelpButton, the hint button at the right. Each button is 108/400 of the screen width
     * with a 256:135 width-to-height ratio, so a 1080-wide screen gives about 291.6 by 153.8.
     */
    private void createTopBar() {
        float buttonSizeX = screenWidth * 108.0f / 400.0f;
        float buttonSizeY = screenWidth * 108.0f / 400.0f * 135.0f / 256.0f;

        //buttonBack
        TextButton.TextButtonStyle buttonBackStyle = new TextButton.TextButtonStyle();
        buttonBackStyle.up = skin.getDrawable("buttonGreen");
        buttonBackStyle.font = fontBackButton;
        buttonBackStyle.fontColor = Color.BLACK;
        final TextButton buttonBack = new TextButton(game.langStr.get("Menu"), buttonBackStyle);
        buttonBack.setSize(buttonSizeX, buttonSizeY);
        buttonBack.setPosition(screenWidth * 6.0f / 400.0f, screenHeight - buttonSizeY);
        buttonBack.padBottom(buttonSizeY / 20.0f);
        buttonBack.setOrigin(buttonSizeX / 2.0f, buttonSizeY / 2.0f);
        buttonBack.setTransform(true);
        buttonBack.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                exitButton = false;
                buttonBack.addAction(scaleTo(1.1f, 1.1f, 0.1f));
                if (Parameters.IS_SOUND_PLAY)
                    soundClick.play(0.8f);

                return true;
            }

            // Opens the menu screen only when the pointer was released on the button; leaving it
            // first sets exitButton and cancels the action.
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!exitButton) {
                    buttonBack.addAction(scaleTo(1.0f, 1.0f, 0.1f));
                    game.setScreen(new MenuScreen(game));

                }

            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                buttonBack.addAction(scaleTo(1.0f, 1.0f, 0.1f));
                exitButton = true;
            }
        });


        //CounterGroup
        Image imageCounter = new Image(skin.getDrawable("buttonRating"));
        // The counter image holds a caption label at its top and ratingLabel nearer its bottom,
        // both centred over the image width.
        imageCounter.setSize(buttonSizeX, buttonSizeY);
        imageCounter.setPosition((screenWidth - buttonSizeX) / 2.0f, screenHeight - buttonSizeY);

        Label.LabelStyle textCounterStyle = new Label.LabelStyle();
        textCounterStyle.font = fontCounterLabel;
        Label textCounter = new Label(game.langStr.get("Score"), textCounterStyle);
        textCounter.setSize(buttonSizeX, textCounter.getHeight());
        textCounter.setAlignment(Align.center);
        textCounter.setPosition((screenWidth - buttonSizeX) / 2.0f, screenHeight - textCounter.getHeight());
        Label.LabelStyle textCounterStyle1 = new Label.LabelStyle();
        textCounterStyle1.font = fontBackButton;
        textCounterStyle1.fontColor = new Color(2.0f / 255.0f, 154.0f / 255.0f, 217.0f / 255.0f, 1.0f);
        ratingLabel = new Label(String.valueOf(rating), textCounterStyle1);
        ratingLabel.setSize(buttonSizeX, ratingLabel.getHeight());
        ratingLabel.setAlignment(Align.center);
        ratingLabel.setPosition((screenWidth - buttonSizeX) / 2.0f, screenHeight - buttonSizeY + 3.0f * buttonSizeY / 56.0f);


        addActor(buttonBack);
        addActor(imageCounter);
        addActor(textCounter);
        addActor(ratingLabel);
        createHelpButton();
    }


    /**
     * The button shows the remaining hint count on the yellow style, or no text on the video style
     * when no hints remain.
     */
    private void createHelpButton() {
        float buttonSizeX = screenWidth * 108.0f / 400.0f;
        float buttonSizeY = screenWidth * 108.0f / 400.0f * 135.0f / 256.0f;


        TextButton.TextButtonStyle buttonHelpStyle = new TextButton.TextButtonStyle();
        buttonHelpStyle.up = helpCount != 0 ? skin.getDrawable("buttonYellow") : skin.getDrawable("buttonVideo");
        buttonHelpStyle.font = fontHelpButton;
        buttonHelp = new TextButton(helpCount != 0 ? String.valueOf(helpCount) : "", buttonHelpStyle);
        buttonHelp.getLabel().setAlignment(Align.center);
        // Right padding moves the count into the left part of the button.
        buttonHelp.padRight(buttonSizeX / 3.0f);
        buttonHelp.setSize(buttonSizeX, buttonSizeY);
        buttonHelp.setPosition(screenWidth - screenWidth * 114.0f / 400.0f, screenHeight - buttonSizeY);
        buttonHelp.setOrigin(buttonSizeX / 2.0f, buttonSizeY / 2.0f);
        buttonHelp.setTransform(true);
        buttonHelp.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                exitButton = false;

                buttonHelp.addAction(scaleTo(1.1f, 1.1f, 0.1f));
                return true;
            }

            // A release that stays on the button calls help, which either spends a hint or offers
            // a rewarded video.
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!exitButton) {
                    buttonHelp.addAction(scaleTo(1.0f, 1.0f, 0.1f));

                    help(buttonHelp);

                }
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                buttonHelp.addAction(scaleTo(1.0f, 1.0f, 0.1f));
                exitButton = true;
            }
        });

        addActor(buttonHelp);

    }


    /**
     * With hints left and unfound words, reveals one letter of a word per call; otherwise it
     * offers a rewarded video that grants a hint. This branch is also taken when no unfound words
     * remain, even with hints left.
     */
    private void help(final TextButton buttonHelp) {
        if (helpCount > 0 && wordsHelpPosition.size() > 0) {
            System.out.println("currentWordNum1 " + currentWordNum);
            // A new random word is chosen only when none is in progress, so successive hints keep
            // revealing the same word.
            if (currentWordNum == -1) {
                Random rnd = new Random();
                if (wordsHelpPosition.size() != 1) {
                    currentWordNum = rnd.nextInt(wordsHelpPosition.size());
                } else {
                    currentWordNum = 0;
                }
            }
            System.out.println("currentWordNum2 " + currentWordNum);
            System.out.println("wordsHelpPosition.size()  " + wordsHelpPosition.size());
            int positionButton = 0;

            // highlight the first letter of the chosen word that is not highlighted yet
            for (int i = 0; i < wordsHelpPosition.get(currentWordNum).length; i++) {

                // positionButton advances in step with i, so each pass checks the i-th cell of the
                // word's path; the first cell not yet highlighted is revealed, one hint is spent
                // and the loop stops.
                if (!squareButtons.get(wordsHelpPosition.get(currentWordNum)[positionButton]).isHighlight) {

                    if (Parameters.IS_SOUND_PLAY)
                        soundHelp.play(0.8f);
                    helpCount--;
                    prefs.putInteger("helpCount", helpCount);
                    prefs.flush();
                    // Spending the last hint switches the button to the video style with no text.
                    if (helpCount == 0) {
                        TextButton.TextButtonStyle buttonHelpStyle = new TextButton.TextButtonStyle();
                        buttonHelpStyle.up = skin.getDrawable("buttonVideo");
                        buttonHelpStyle.font = fontHelpButton;
                        buttonHelp.setStyle(buttonHelpStyle);
                        buttonHelp.setText("");
                    } else {
                        buttonHelp.setText(String.valueOf(helpCount));
                    }
                    squareButtons.get(wordsHelpPosition.get(currentWordNum)[positionButton]).getLabel().setColor(0.12156863f, 0.65882355f, 0.14117648f, 1.0f);
                    squareButtons.get(wordsHelpPosition.get(currentWordNum)[positionButton]).isHighlight = true;
                    positionButton++;
                    // the whole word is revealed: mark it as found
                    if (i == wordsHelpPosition.get(currentWordNum).length - 1) {
                        if (Parameters.IS_SOUND_PLAY)
                            soundTrue.play(1);
                        // Every cell on the revealed word's path becomes found with the current
                        // colour, just like a traced match, and loses its hint flag.
                        for (int j = 0; j < countSymbols; j++) {
                            if (Arrays.asList(wordsHelpPosition.get(currentWordNum)).contains(j)) {
                                squareButtons.get(j).isHighlight = false;
                                squareButtons.get(j).isTrue = true;
                                squareButtons.get(j).setColor(currentColor);
                                squareButtons.get(j).getLabel().setColor(1.0f, 1.0f, 1.0f, 1.0f);
                                squareButtons.get(j).setTransform(true);
                                squareButtons.get(j).scaleTextAnimation();
                            }
                        }
                        // The colour is retired and the pool refilled when empty, and a new colour
                        // is picked for the next word.
                        colors.remove(colors.indexOf(currentColor));
                        if (colors.size() <= 0) {
                            loadColors();
                        }

                        int random = (int) (Math.random() * ((colors.size())));
                        currentColor = colors.get(random);
                        changeColor = false;
                        // Removes by index, the word's position in the hint list; currentWordNum
                        // returns to -1 so the next hint chooses a new word.
                        wordsHelpPosition.remove(currentWordNum);
                        currentWordNum = -1;
                        finishCheck();
                    }

                    break;

                }
                positionButton++;
            }
        } else {
            // The callbacks are registered before the video is shown; only a finished video
            // changes state.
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


                // A finished video grants one hint, restores the yellow style showing the new
                // count and saves the count.
                @Override
                public void onRewardedVideoFinished(int i, String s) {
                    TextButton.TextButtonStyle buttonHelpStyle = new TextButton.TextButtonStyle();
                    buttonHelpStyle.up = skin.getDrawable("buttonYellow");
                    buttonHelpStyle.font = fontHelpButton;
                    helpCount++;
                    buttonHelp.setText(String.valueOf(helpCount));
                    buttonHelp.setStyle(buttonHelpStyle);
                    prefs.putInteger("helpCount", helpCount);
                    prefs.flush();
                }

                @Override
                public void onRewardedVideoClosed() {

                }
            });
            // The platform layer is told when no video is ready; show is still requested
            // afterwards.
            if (!GdxAppodeal.isLoaded(GdxAppodeal.REWARDED_VIDEO)) {
                game.gameInterface.videoIsNotLoad();
            }
            GdxAppodeal.show(GdxAppodeal.REWARDED_VIDEO);

        }

    }

    /**
     * level already belongs to the new level here: level 4 gives (4 - 1) % 3 == 0 and an
     * interstitial, while level 5 gives 1, and a cross-promo appears when 4 is a multiple of
     * CROSSPROMO_COUNT.
     */
    private void showAds() {
        if ((level - 1) % 3 == 0) {
            System.out.print("ads show");
            game.gameInterface.showInterstitial();
        } else {
            System.out.print("promo show");
            if ((level - 1) % Parameters.CROSSPROMO_COUNT == 0) {
                showCrossPromo();
            }
        }


    }

    /**
     * The index (int)(random * size) falls in 0 to linksList.size() - 1 and picks both the sprite
     * and its link, so both lists are used as parallel lists.
     */
    private void showCrossPromo() {
        final int rnd = (int) (Math.random() * ((game.loadScreen.crossPromo.linksList.size() - 1) - 0 + 1));
        if (game.loadScreen.crossPromo.spriteList.size() > 0 && game.loadScreen.crossPromo.spriteList.get(rnd) != null) {

            final Group group = new Group();
            Image background = new Image(skinBacground.getDrawable("fon4"));
            background.setSize(screenWidth * 2.0f, screenHeight * 2.0f);
            // Twice the screen size, centred, and touchable, so touches on the overlay land on it
            // rather than on the grid below.
            background.setPosition((screenWidth - screenWidth * 2.0f) / 2.0f, (screenHeight - screenHeight * 2.0f) / 2.0f);
            background.setTouchable(Touchable.enabled);


            ImageButton promoImage = new ImageButton(new TextureRegionDrawable(game.loadScreen.crossPromo.spriteList.get(rnd)));
            promoImage.setPosition((screenWidth-promoImage.getWidth())/2.0f,(screenHeight - promoImage.getHeight()) / 2.0f);
            promoImage.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    exitButton = false;
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if (!exitButton) {
                        // The link opens only if the pointer was released on the promo image.
                        Gdx.net.openURI(game.loadScreen.crossPromo.linksList.get(rnd));
                    }

                }

                @Override
                public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                    exitButton = true;
                }
            });
            //close button
            ImageButton closeButton = new ImageButton(skin.getDrawable("closeBanner"));
            closeButton.setSize(screenWidth / 10.0f, screenWidth / 10.0f);
            // The close button sits at the right edge, centred on the top edge of the promo image.
            closeButton.setPosition(screenWidth-screenWidth / 10.0f, (screenHeight - promoImage.getHeight()) / 2.0f+promoImage.getHeight()-closeButton.getHeight()/2.0f);

            closeButton.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    exitButton = false;
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if (!exitButton) {
                        // Removes the overlay's children; the now empty group stays on the stage.
                        group.clear();
                    }
                }

                @Override
                public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                    exitButton = true;
                }
            });

            group.addActor(background);
            group.addActor(promoImage);
            group.addActor(closeButton);
            addActor(group);
        }
    }
}
