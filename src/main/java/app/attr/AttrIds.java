/*
 * Groups integer attribute IDs into public arrays and defines small index constants that are plain
 * ints from 0 to 5. The arrays are independent, and some values appear in more than one of them.
 */
package app.attr;

/**
 * Unified collection of Android attribute IDs.
 */
public abstract class AttrIds {

    // ===== Index Constants =====
    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;
    public static final int FOURTH = 3;
    public static final int FIFTH = 4;
    public static final int SIXTH = 5;

    /**
     * These aliases hold the same values as FIRST and SECOND, 0 and 1, so code using either name
     * reads the same slot.
     */
    public static final int FIRST_ALT = FIRST;
    public static final int SECOND_ALT = SECOND;

    /**
     * This second index set restarts at 0 and matches FIRST to FOURTH number for number.
     */
    public static final int ZERO_B = 0;
    public static final int ONE_B = 1;
    public static final int TWO_B = 2;
    public static final int THREE_B = 3;

    // ===== Attribute Groups =====

    public static final int[] ATTRS_FRAME = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };

    /**
     * The second value, 16843161, is also the first entry of ATTRS_BORDER and the only entry of
     * ATTRS_ICON.
     */
    public static final int[] ATTRS_PAIR = {
            16842960, 16843161
    };

    public static final int[] ATTRS_BORDER = {
            16843161, 16843849, 16843850, 16843851
    };

    /**
     * The first value, 16843173, is also the first entry of ATTRS_SHADOW.
     */
    public static final int[] ATTRS_TEXT = {
            16843173, 16843551, 2130968622
    };

    public static final int[] ATTRS_LAYOUT = {
            2130968726, 2130968727, 2130968728, 2130968729, 2130968730, 2130968731, 2130968732
    };

    public static final int[] ATTRS_BUTTON = {
            16844082, 16844083, 16844095, 16844143, 16844144, 2130968724, 2130968733, 2130968734, 2130968735,
            2130968875
    };

    public static final int[] ATTRS_PANEL = {
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051
    };

    public static final int[] ATTRS_SHADOW = {
            16843173, 16844052
    };

    // Same IDs as ATTRS_FRAME
    public static final int[] ATTRS_FRAME_ALT = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };

    public static final int[] ATTRS_ICON = {
            16843161
    };
}
