/*
 * Runs the shared level check for 48 levels against the glyphs from space to lowercase z.
 */
package com.SelbeTro.wordshbest_into;

import gdxtest.Levels;
import org.junit.Test;

public class ItemsTest {

    @Test
    public void everyLevelKeepsTheRules() {
        // the glyphs of LoadScreen's fonts
        String fontChars = "";
        for (int i = 32; i <= 0x7A; i++) fontChars += (char) i;
        Levels.check(48, fontChars);
    }
}
