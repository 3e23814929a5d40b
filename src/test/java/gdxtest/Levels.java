/*
 * Parses the ITEM elements of items/items.xml and asserts, level by level, the numbering, grid
 * size, allowed letters and that the words' POSITION paths spell them and cover the grid.
 */
package gdxtest;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules of a game's items/items.xml: levels 1 to the last in order, square grids of 3 x 3 to
 * 5 x 5, words traced through neighbouring cells that together cover every cell once, capitals
 * of the game's fonts only.
 */
public class Levels {

    public static void check(int lastLevel, String fontChars) {
        Array<XmlReader.Element> levels = new XmlReader().parse(new FileHandle("items/items.xml")).getChildrenByName("ITEM");
        assertEquals(lastLevel, levels.size);
        for (int n = 0; n < levels.size; n++) {
            String where = "level " + (n + 1);
            assertEquals(where, n + 1, levels.get(n).getIntAttribute("NUMBER"));
            String symbols = levels.get(n).getAttribute("SYMBOLS");
            // For example, 16 symbols give a side of 4, while 10 give 3 and then fail because 9 is
            // not 10.
            int side = (int) Math.sqrt(symbols.length());
            assertTrue(where, side * side == symbols.length() && side >= 3 && side <= 5);
            for (char letter : symbols.toCharArray()) {
                assertTrue(where, fontChars.indexOf(letter) >= 0 && Character.isUpperCase(letter));
            }
            // Shared by every word of the level, so a cell used by two words fails here.
            boolean[] covered = new boolean[symbols.length()];
            for (XmlReader.Element word : levels.get(n).getChildrenByName("WORD")) {
                String letters = "";
                int last = -1;
                for (XmlReader.Element position : word.getChildrenByName("POSITION")) {
                    int cell = position.getIntAttribute("POS");
                    assertFalse(where, covered[cell]);
                    covered[cell] = true;
                    if (last >= 0) {
                        // Row plus column distance must be 1, so only side neighbours pass: with
                        // side 4, cells 5 and 6 give 0 + 1, but diagonal 5 and 10 give 1 + 1.
                        assertEquals(where, 1, Math.abs(cell / side - last / side) + Math.abs(cell % side - last % side));
                    }
                    letters += symbols.charAt(cell);
                    last = cell;
                }
                assertEquals(where, word.getAttribute("STRING"), letters);
            }
            // Any cell no word passed through stays false.
            for (boolean cell : covered) assertTrue(where, cell);
        }
    }
}
