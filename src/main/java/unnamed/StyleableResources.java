/*
 * Eight int arrays, each followed by index fields that give positions into it, so a lookup is
 * array[index]. For example, styleableGroup2[attrIndex05] is styleableGroup2[12], its last element
 * 0x7f010032. Each array's index fields cover every position from zero to its length minus one
 * exactly once, though not always in ascending order.
 */
package unnamed;

/**
 * The arrays are final references, but their elements and all index fields can be reassigned, and
 * doing so changes every lookup that uses them.
 */
public final class StyleableResources {

    public static final int[] styleableGroup1 = {0x7f01003c, 0x7f01003d, 0x7f01003e};

    public static int attrIndex01 = 0;
    public static int attrIndex02 = 1;
    public static int attrIndex03 = 2;

    /**
     * Thirteen ascending values, so valid indexes run from 0 to 12. An index stays correct only
     * while this order and length are kept.
     */
    public static final int[] styleableGroup2 = {0x7f010019, 0x7f01001a, 0x7f010023, 0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032};

    public static int attrIndex04 = 3;
    public static int attrIndex05 = 12;
    /**
     * Index 2 here selects 0x7f010023, which styleableGroup4 holds at index 3 (attrIndex26), so
     * index fields cannot be swapped between groups.
     */
    public static int attrIndex06 = 2;
    public static int attrIndex07 = 10;
    public static int attrIndex08 = 11;
    public static int attrIndex09 = 5;
    public static int attrIndex10 = 4;
    public static int attrIndex11 = 9;
    public static int attrIndex12 = 0;
    public static int attrIndex13 = 1;
    public static int attrIndex14 = 8;
    public static int attrIndex15 = 7;
    public static int attrIndex16 = 6;

    /**
     * Six entries, indexes 0 to 5. Its fifth value, 0x7f01001f, is also the first element of
     * styleableGroup4.
     */
    public static final int[] styleableGroup3 = {0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020};

    public static int attrIndex17 = 0;
    public static int attrIndex18 = 1;
    public static int attrIndex19 = 3;
    public static int attrIndex20 = 2;
    public static int attrIndex21 = 5;
    public static int attrIndex22 = 4;

    /**
     * Nineteen ascending values, indexes 0 to 18. It shares eleven values with styleableGroup2 and
     * one with styleableGroup3, each at a different position.
     */
    public static final int[] styleableGroup4 = {0x7f01001f, 0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032};

    public static int attrIndex23 = 4;
    public static int attrIndex24 = 6;
    /**
     * Index 18 is the last slot, 0x7f010032, the same value styleableGroup2 holds at index 12.
     */
    public static int attrIndex25 = 18;
    public static int attrIndex26 = 3;
    public static int attrIndex27 = 16;
    public static int attrIndex28 = 11;
    public static int attrIndex29 = 10;
    public static int attrIndex30 = 12;
    public static int attrIndex31 = 17;
    public static int attrIndex32 = 8;
    public static int attrIndex33 = 7;
    public static int attrIndex34 = 5;
    public static int attrIndex35 = 15;
    public static int attrIndex36 = 1;
    public static int attrIndex37 = 14;
    public static int attrIndex38 = 13;
    public static int attrIndex39 = 9;
    public static int attrIndex40 = 2;
    public static int attrIndex41 = 0;

    /**
     * This array and styleableGroup6 each hold three consecutive values; styleableGroup6's index
     * fields list positions 2, 1 and 0 in that order.
     */
    public static final int[] styleableGroup5 = {0x7f010033, 0x7f010034, 0x7f010035};

    public static int attrIndex42 = 2;
    public static int attrIndex43 = 0;
    public static int attrIndex44 = 1;

    public static final int[] styleableGroup6 = {0x7f010036, 0x7f010037, 0x7f010038};

    public static int attrIndex45 = 2;
    public static int attrIndex46 = 1;
    public static int attrIndex47 = 0;

    /**
     * Twenty-three consecutive values from 0x7f010002 to 0x7f010018, so index n holds 0x7f010002
     * plus n. For example, attrIndex48 = 16 gives 0x7f010012.
     */
    public static final int[] styleableGroup7 = {0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018};

    public static int attrIndex48 = 16;
    public static int attrIndex49 = 1;
    public static int attrIndex50 = 18;
    public static int attrIndex51 = 17;
    public static int attrIndex52 = 2;
    public static int attrIndex53 = 3;
    public static int attrIndex54 = 4;
    public static int attrIndex55 = 5;
    public static int attrIndex56 = 21;
    public static int attrIndex57 = 22;
    public static int attrIndex58 = 19;
    public static int attrIndex59 = 20;
    public static int attrIndex60 = 6;
    public static int attrIndex61 = 0;
    public static int attrIndex62 = 7;
    public static int attrIndex63 = 15;
    public static int attrIndex64 = 8;
    public static int attrIndex65 = 9;
    public static int attrIndex66 = 10;
    public static int attrIndex67 = 11;
    public static int attrIndex68 = 12;
    public static int attrIndex69 = 13;
    public static int attrIndex70 = 14;

    /**
     * Three consecutive values, with index fields 0, 1 and 2 in order, as in styleableGroup1.
     */
    public static final int[] styleableGroup8 = {0x7f010039, 0x7f01003a, 0x7f01003b};

    public static int attrIndex71 = 0;
    public static int attrIndex72 = 1;
    public static int attrIndex73 = 2;
}
