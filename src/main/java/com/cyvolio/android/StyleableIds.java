/*
 * Holds nine public int arrays of attribute ids, named A through I, as fixed lists of numbers;
 * this class has no code that reads or changes them. Their sizes are 13, 4, 3, 3, 6, 7, 5, 1 and 9
 * elements.
 */
package com.cyvolio.android;

// Attribute id arrays of the app's custom styleables.
public final class StyleableIds {
    /**
     * Static final, so each array is built once when the class loads; final fixes only the
     * reference, not the elements.
     */
    public static final int[] attrsGroupA = new int[]{
            2130968631,
            2130968901,
            2130968925,
            2130969055,
            2130969211,
            2130969324,
            2130969325,
            2130969328,
            2130969329,
            2130969330,
            2130969331,
            2130969386,
            2130969422
    };
    public static final int[] attrsGroupB = new int[]{
            16842976,
            16843049,
            16843685,
            2130969037
    };
    public static final int[] attrsGroupC = new int[]{
            2130968681,
            2130968683,
            2130969374
    };
    public static final int[] attrsGroupD = new int[]{
            2130968682,
            2130968684,
            2130969375
    };
    public static final int[] attrsGroupE = new int[]{
            2130968595,
            2130968626,
            2130968627,
            2130969262,
            2130969318,
            2130969373
    };
    /**
     * The first five values are consecutive, and so are the last two.
     */
    public static final int[] attrsGroupF = new int[]{
            2130968951,
            2130968952,
            2130968953,
            2130968954,
            2130968955,
            2130969059,
            2130969060
    };
    public static final int[] attrsGroupG = new int[]{
            2130968679,
            2130968680,
            2130968703,
            2130969384,
            2130969387
    };
    public static final int[] attrsGroupH = new int[]{
            2130969346
    };
    /**
     * Nine consecutive values.
     */
    public static final int[] attrsGroupI = new int[]{
            2130969397,
            2130969398,
            2130969399,
            2130969400,
            2130969401,
            2130969402,
            2130969403,
            2130969404,
            2130969405
    };
}
