/*
 * Gathers the fourteen chapter icon drawable ids both as an array and as named constants that
 * point at the same resources.
 */
package com.ixlador;

public class WhiteLabelConfig {

    /**
     * Index n holds R.drawable.icN, so valid indices run from 0 to 13; for example, index 4 gives
     * ic4, and index 14 throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] CHAPTER_ICONS_ARRAY = {
            R.drawable.ic0,
            R.drawable.ic1,
            R.drawable.ic2,
            R.drawable.ic3,
            R.drawable.ic4,
            R.drawable.ic5,
            R.drawable.ic6,
            R.drawable.ic7,
            R.drawable.ic8,
            R.drawable.ic9,
            R.drawable.ic10,
            R.drawable.ic11,
            R.drawable.ic12,
            R.drawable.ic13};


    /**
     * Each ICON_n equals CHAPTER_ICONS_ARRAY[n]; for example, ICON_13 is the last array entry.
     */
    public static final int ICON_0 = R.drawable.ic0;
    public static final int ICON_1 = R.drawable.ic1;
    public static final int ICON_2 = R.drawable.ic2;
    public static final int ICON_3 = R.drawable.ic3;
    public static final int ICON_4 = R.drawable.ic4;
    public static final int ICON_5 = R.drawable.ic5;
    public static final int ICON_6 = R.drawable.ic6;
    public static final int ICON_7 = R.drawable.ic7;
    public static final int ICON_8 = R.drawable.ic8;
    public static final int ICON_9 = R.drawable.ic9;
    public static final int ICON_10 = R.drawable.ic10;
    public static final int ICON_11 = R.drawable.ic11;
    public static final int ICON_12 = R.drawable.ic12;
    public static final int ICON_13 = R.drawable.ic13;
}
