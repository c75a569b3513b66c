/*
 * Holds fixed int arrays and, after them, int constants that give positions within those arrays,
 * so a caller can read one entry by name, as in attrsFont[attrsFontIndex3]. There are no methods
 * and no instance state. Each index constant's value matches the number in its name, refers only
 * to the array its prefix names, and is below that array's length. One value can sit at different
 * positions in different arrays, and every array runs in ascending numeric order.
 */
package app.res.ids;

/**
 * Attribute id arrays, each followed below by the offsets of its entries.
 */
public final class StyleableIds {
    /**
     * Twenty-nine entries, positions 0 to 28. Its first two values also open attrsToolbar, and
     * 2130903131 to 2130903136 sit at positions 3 to 8 here but 5 to 10 in attrsView, so an index
     * constant from one array must not be used on another.
     */
    public static final int[] attrsCommon = {
            2130903085, 2130903086, 2130903087, 2130903131, 2130903132, 2130903133, 2130903134, 2130903135,
            2130903136, 2130903144, 2130903148, 2130903149, 2130903160, 2130903179, 2130903180, 2130903184,
            2130903185, 2130903186, 2130903192, 2130903198, 2130903225, 2130903234, 2130903247, 2130903251,
            2130903252, 2130903288, 2130903291, 2130903332, 2130903342
    };
    /**
     * Single entry; 16842931 is also attrsDialog[0].
     */
    public static final int[] attrsTheme = {
            16842931
    };
    public static final int[] attrsWindow = {
            16843071
    };
    /**
     * Six entries. 2130903179 is position 3 here but attrsCommon[13], and 2130903342 ends both
     * arrays, at 5 here and 28 there.
     */
    public static final int[] attrsToolbar = {
            2130903085, 2130903086, 2130903115, 2130903179, 2130903291, 2130903342
    };
    /**
     * Six entries, and attrsPreferenceIndex0 to 5 cover every position, so reordering any entry
     * changes what those constants read.
     */
    public static final int[] attrsPreference = {
            16842994, 2130903106, 2130903216, 2130903217, 2130903231, 2130903273
    };
    public static final int[] attrsSwitch = {
            16843033, 2130903279
    };
    public static final int[] attrsSpinner = {
            16843074, 2130903329, 2130903330, 2130903331
    };
    /**
     * Seven entries, each given its own index constant from 0 to 6.
     */
    public static final int[] attrsFrame = {
            16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };
    /**
     * The longest array, with 115 entries at positions 0 to 114. Rows hold eight values, except
     * the last, so position p sits in row p / 8 at column p % 8. For position 78 that is row 9,
     * column 6, which holds 2130903238.
     */
    public static final int[] attrsSearch = {
            16842839, 16842926, 2130903040, 2130903041, 2130903042, 2130903043, 2130903044, 2130903045,
            2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903054,
            2130903055, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062,
            2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070,
            2130903073, 2130903074, 2130903075, 2130903076, 2130903077, 2130903084, 2130903097, 2130903100,
            2130903101, 2130903102, 2130903103, 2130903104, 2130903107, 2130903108, 2130903111, 2130903112,
            2130903121, 2130903122, 2130903123, 2130903124, 2130903125, 2130903126, 2130903127, 2130903128,
            2130903129, 2130903138, 2130903146, 2130903147, 2130903150, 2130903152, 2130903155, 2130903156,
            2130903157, 2130903158, 2130903159, 2130903184, 2130903190, 2130903214, 2130903215, 2130903218,
            2130903219, 2130903220, 2130903221, 2130903222, 2130903223, 2130903224, 2130903238, 2130903239,
            2130903240, 2130903246, 2130903248, 2130903255, 2130903256, 2130903257, 2130903258, 2130903266,
            2130903267, 2130903268, 2130903269, 2130903276, 2130903277, 2130903295, 2130903314, 2130903315,
            2130903316, 2130903317, 2130903318, 2130903319, 2130903320, 2130903321, 2130903323, 2130903344,
            2130903345, 2130903351, 2130903352, 2130903353, 2130903354, 2130903355, 2130903356, 2130903357,
            2130903358, 2130903359, 2130903360
    };
    public static final int[] attrsMenu = {
            2130903078
    };
    public static final int[] attrsSeek = {
            16843173, 16843551, 2130903079
    };
    public static final int[] attrsRating = {
            16843015, 2130903109, 2130903110
    };
    public static final int[] attrsFont = {
            2130903080, 2130903081, 2130903090, 2130903120, 2130903153, 2130903175, 2130903275, 2130903325
    };
    /**
     * Nine entries; 2130903149 also appears as attrsCommon[11].
     */
    public static final int[] attrsCompound = {
            16842927, 16842948, 16843046, 16843047, 16843048, 2130903149, 2130903151, 2130903229, 2130903271
    };
    /**
     * Four entries; only positions 0 and 3 (16842931 and 16843137) have index constants below.
     */
    public static final int[] attrsDialog = {
            16842931, 16842996, 16842997, 16843137
    };
    public static final int[] attrsFocus = {
            16843436, 16843437
    };
    /**
     * The first five values also appear in attrsTextAppearance, at positions 1, 2, 4, 5 and 6; the
     * sixth, 16843232, does not.
     */
    public static final int[] attrsMargin = {
            16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };
    /**
     * Seventeen entries, and every position from 0 to 16 has an index constant.
     */
    public static final int[] attrsTextAppearance = {
            16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130903053, 2130903071, 2130903072, 2130903270
    };
    /**
     * Nine entries; the constants below pick positions 1, 5, 7 and 8, holding 16843052, 16843056,
     * 2130903249 and 2130903286.
     */
    public static final int[] attrsSlider = {
            16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903249, 2130903286
    };
    public static final int[] attrsRadio = {
            16843126, 16843465, 2130903235
    };
    /**
     * 16843126 is position 1 here but position 0 in attrsRadio. 2130903247 is position 4 here,
     * attrsCommon[22] and attrsView[16].
     */
    public static final int[] attrsCheck = {
            16842930, 16843126, 16843131, 16843362, 2130903247
    };
    /**
     * Nine entries; the constants below pick 16842901 at 0, 16842904 at 3 and the final 2130903313
     * at 8.
     */
    public static final int[] attrsProgress = {
            16842901, 16842902, 16842903, 16842904, 16843105, 16843106, 16843107, 16843108, 2130903313
    };
    /**
     * Twenty-nine entries; constants exist for position 0 and for 2 through 28. Shared values move
     * position, for example 2130903288 is attrsView[17] but attrsCommon[25].
     */
    public static final int[] attrsView = {
            16842927, 16843072, 2130903105, 2130903116, 2130903117, 2130903131, 2130903132, 2130903133,
            2130903134, 2130903135, 2130903136, 2130903225, 2130903226, 2130903228, 2130903232, 2130903233,
            2130903247, 2130903288, 2130903289, 2130903290, 2130903332, 2130903334, 2130903335, 2130903336,
            2130903337, 2130903338, 2130903339, 2130903340, 2130903341
    };
    public static final int[] attrsScroll = {
            16842752, 16842970, 2130903236, 2130903237, 2130903324
    };
    public static final int[] attrsBorder = {
            16842964, 2130903088, 2130903089
    };
    /**
     * 16842960 is position 0 here, 1 in attrsMargin and 2 in attrsTextAppearance; 16842994 is also
     * attrsPreference[0].
     */
    public static final int[] attrsPadding = {
            16842960, 16842994, 16842995
    };

    /**
     * Each constant is the index of an entry in the array its prefix names, so attrsCommonIndex3
     * reads attrsCommon[3], which is 2130903131. Inserting or removing an array entry shifts every
     * later position, so the matching constants must be renumbered in the same change or they will
     * read a neighbouring value.
     */
    public static final int attrsCommonIndex0 = 0;
    public static final int attrsCommonIndex1 = 1;
    public static final int attrsCommonIndex2 = 2;
    public static final int attrsCommonIndex3 = 3;
    public static final int attrsCommonIndex7 = 7;
    public static final int attrsCommonIndex9 = 9;
    public static final int attrsCommonIndex10 = 10;
    public static final int attrsCommonIndex12 = 12;
    public static final int attrsCommonIndex13 = 13;
    public static final int attrsCommonIndex14 = 14;
    public static final int attrsCommonIndex15 = 15;
    public static final int attrsCommonIndex17 = 17;
    public static final int attrsCommonIndex20 = 20;
    public static final int attrsCommonIndex22 = 22;
    public static final int attrsCommonIndex25 = 25;
    public static final int attrsCommonIndex26 = 26;
    public static final int attrsCommonIndex27 = 27;
    /**
     * Last valid position of attrsCommon, holding 2130903342; 29 would be out of bounds.
     */
    public static final int attrsCommonIndex28 = 28;

    public static final int attrsThemeIndex0 = 0;

    public static final int attrsWindowIndex0 = 0;

    /**
     * Reads 2130903085, like attrsCommonIndex0, because both arrays start with it; from
     * attrsToolbarIndex2 on, positions no longer line up with attrsCommon.
     */
    public static final int attrsToolbarIndex0 = 0;
    public static final int attrsToolbarIndex2 = 2;
    public static final int attrsToolbarIndex3 = 3;
    public static final int attrsToolbarIndex4 = 4;
    public static final int attrsToolbarIndex5 = 5;

    public static final int attrsPreferenceIndex0 = 0;
    public static final int attrsPreferenceIndex1 = 1;
    public static final int attrsPreferenceIndex2 = 2;
    public static final int attrsPreferenceIndex3 = 3;
    public static final int attrsPreferenceIndex4 = 4;
    public static final int attrsPreferenceIndex5 = 5;

    public static final int attrsSwitchIndex1 = 1;

    public static final int attrsSpinnerIndex0 = 0;
    public static final int attrsSpinnerIndex1 = 1;
    public static final int attrsSpinnerIndex2 = 2;
    public static final int attrsSpinnerIndex3 = 3;

    public static final int attrsFrameIndex0 = 0;
    public static final int attrsFrameIndex1 = 1;
    public static final int attrsFrameIndex2 = 2;
    public static final int attrsFrameIndex3 = 3;
    public static final int attrsFrameIndex4 = 4;
    public static final int attrsFrameIndex5 = 5;
    public static final int attrsFrameIndex6 = 6;

    /**
     * The first two attrsSearch constants read 16842839 and 16842926.
     */
    public static final int attrsSearchIndex0 = 0;
    public static final int attrsSearchIndex1 = 1;
    /**
     * Position 78 lies in the run where 72 to 77 hold 2130903219 to 2130903224; it holds
     * 2130903238.
     */
    public static final int attrsSearchIndex78 = 78;
    /**
     * attrsSearchIndex105 to attrsSearchIndex114 cover the final ten entries, 2130903351 to
     * 2130903360, which rise by one per position.
     */
    public static final int attrsSearchIndex105 = 105;
    public static final int attrsSearchIndex106 = 106;
    public static final int attrsSearchIndex107 = 107;
    public static final int attrsSearchIndex108 = 108;
    public static final int attrsSearchIndex109 = 109;
    public static final int attrsSearchIndex110 = 110;
    public static final int attrsSearchIndex111 = 111;
    public static final int attrsSearchIndex112 = 112;
    public static final int attrsSearchIndex113 = 113;
    public static final int attrsSearchIndex114 = 114;

    public static final int attrsMenuIndex0 = 0;

    public static final int attrsSeekIndex0 = 0;
    public static final int attrsSeekIndex1 = 1;
    public static final int attrsSeekIndex2 = 2;

    public static final int attrsRatingIndex0 = 0;
    public static final int attrsRatingIndex1 = 1;
    public static final int attrsRatingIndex2 = 2;

    public static final int attrsFontIndex0 = 0;
    public static final int attrsFontIndex1 = 1;
    public static final int attrsFontIndex2 = 2;
    public static final int attrsFontIndex3 = 3;
    public static final int attrsFontIndex4 = 4;
    public static final int attrsFontIndex5 = 5;
    public static final int attrsFontIndex6 = 6;
    public static final int attrsFontIndex7 = 7;

    /**
     * attrsCompoundIndex5 reads 2130903149, the entry that follows the five smaller values.
     */
    public static final int attrsCompoundIndex0 = 0;
    public static final int attrsCompoundIndex1 = 1;
    public static final int attrsCompoundIndex2 = 2;
    public static final int attrsCompoundIndex3 = 3;
    public static final int attrsCompoundIndex4 = 4;
    public static final int attrsCompoundIndex5 = 5;
    public static final int attrsCompoundIndex6 = 6;
    public static final int attrsCompoundIndex7 = 7;
    public static final int attrsCompoundIndex8 = 8;

    public static final int attrsDialogIndex0 = 0;
    public static final int attrsDialogIndex3 = 3;

    public static final int attrsFocusIndex0 = 0;
    public static final int attrsFocusIndex1 = 1;

    public static final int attrsMarginIndex0 = 0;
    public static final int attrsMarginIndex1 = 1;
    public static final int attrsMarginIndex2 = 2;
    public static final int attrsMarginIndex3 = 3;
    public static final int attrsMarginIndex4 = 4;
    public static final int attrsMarginIndex5 = 5;

    /**
     * From attrsTextAppearanceIndex13 on, the entries read are 2130903053, 2130903071, 2130903072
     * and 2130903270.
     */
    public static final int attrsTextAppearanceIndex0 = 0;
    public static final int attrsTextAppearanceIndex1 = 1;
    public static final int attrsTextAppearanceIndex2 = 2;
    public static final int attrsTextAppearanceIndex3 = 3;
    public static final int attrsTextAppearanceIndex4 = 4;
    public static final int attrsTextAppearanceIndex5 = 5;
    public static final int attrsTextAppearanceIndex6 = 6;
    public static final int attrsTextAppearanceIndex7 = 7;
    public static final int attrsTextAppearanceIndex8 = 8;
    public static final int attrsTextAppearanceIndex9 = 9;
    public static final int attrsTextAppearanceIndex10 = 10;
    public static final int attrsTextAppearanceIndex11 = 11;
    public static final int attrsTextAppearanceIndex12 = 12;
    public static final int attrsTextAppearanceIndex13 = 13;
    public static final int attrsTextAppearanceIndex14 = 14;
    public static final int attrsTextAppearanceIndex15 = 15;
    public static final int attrsTextAppearanceIndex16 = 16;

    public static final int attrsSliderIndex1 = 1;
    public static final int attrsSliderIndex5 = 5;
    public static final int attrsSliderIndex7 = 7;
    public static final int attrsSliderIndex8 = 8;

    public static final int attrsRadioIndex0 = 0;
    public static final int attrsRadioIndex1 = 1;
    public static final int attrsRadioIndex2 = 2;

    public static final int attrsCheckIndex0 = 0;
    public static final int attrsCheckIndex1 = 1;
    public static final int attrsCheckIndex2 = 2;
    public static final int attrsCheckIndex3 = 3;
    public static final int attrsCheckIndex4 = 4;

    public static final int attrsProgressIndex0 = 0;
    public static final int attrsProgressIndex3 = 3;
    public static final int attrsProgressIndex8 = 8;

    /**
     * attrsViewIndex0 reads 16842927, which is also attrsCompound[0].
     */
    public static final int attrsViewIndex0 = 0;
    public static final int attrsViewIndex2 = 2;
    public static final int attrsViewIndex3 = 3;
    public static final int attrsViewIndex4 = 4;
    public static final int attrsViewIndex5 = 5;
    public static final int attrsViewIndex6 = 6;
    public static final int attrsViewIndex7 = 7;
    public static final int attrsViewIndex8 = 8;
    public static final int attrsViewIndex9 = 9;
    public static final int attrsViewIndex10 = 10;
    public static final int attrsViewIndex11 = 11;
    public static final int attrsViewIndex12 = 12;
    public static final int attrsViewIndex13 = 13;
    public static final int attrsViewIndex14 = 14;
    public static final int attrsViewIndex15 = 15;
    public static final int attrsViewIndex16 = 16;
    public static final int attrsViewIndex17 = 17;
    public static final int attrsViewIndex18 = 18;
    public static final int attrsViewIndex19 = 19;
    public static final int attrsViewIndex20 = 20;
    public static final int attrsViewIndex21 = 21;
    public static final int attrsViewIndex22 = 22;
    public static final int attrsViewIndex23 = 23;
    public static final int attrsViewIndex24 = 24;
    public static final int attrsViewIndex25 = 25;
    public static final int attrsViewIndex26 = 26;
    public static final int attrsViewIndex27 = 27;
    public static final int attrsViewIndex28 = 28;

    /**
     * attrsScrollIndex0 reads 16842752, the smallest value in any array here; attrsScrollIndex4
     * reads the last, 2130903324.
     */
    public static final int attrsScrollIndex0 = 0;
    public static final int attrsScrollIndex4 = 4;

    /**
     * Index 1 and 2 read the consecutive values 2130903088 and 2130903089.
     */
    public static final int attrsBorderIndex0 = 0;
    public static final int attrsBorderIndex1 = 1;
    public static final int attrsBorderIndex2 = 2;

    /**
     * attrsPaddingIndex1 and attrsPaddingIndex2 read 16842994 and 16842995.
     */
    public static final int attrsPaddingIndex0 = 0;
    public static final int attrsPaddingIndex1 = 1;
    public static final int attrsPaddingIndex2 = 2;
}
