package com.cylerio.cylerio;

import com.badlogic.gdx.graphics.Color;

public class Parameters {

    /**
     * When false, the word sounds stay silent, as a test checks; the tests set it back to true
     * after each run.
     */
    public static boolean IS_SOUND_PLAY = true;

    // Levels between two cross promotions. LoadCrossPromo sets it from ADSCOUNT.
    public static int CROSSPROMO_COUNT = 2;

    // Colours of the found words. Each is used once per level before the list is refilled.
    public static Color color0 = new Color(0.91f, 0.30f, 0.24f, 1.0f);
    public static Color color1 = new Color(0.90f, 0.49f, 0.13f, 1.0f);
    public static Color color2 = new Color(0.95f, 0.61f, 0.07f, 1.0f);
    public static Color color3 = new Color(0.18f, 0.80f, 0.44f, 1.0f);
    public static Color color4 = new Color(0.10f, 0.74f, 0.61f, 1.0f);
    public static Color color5 = new Color(0.20f, 0.60f, 0.86f, 1.0f);
    public static Color color6 = new Color(0.61f, 0.35f, 0.71f, 1.0f);
    public static Color color7 = new Color(0.91f, 0.26f, 0.58f, 1.0f);
    public static Color color8 = new Color(0.20f, 0.29f, 0.37f, 1.0f);
}
