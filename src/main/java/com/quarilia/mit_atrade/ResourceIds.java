/*
 * Fixed tables of attribute ids, grouped under Styleable: fifty-two numbered int arrays of literal
 * ids and three arrays that name R.attr constants. Each array is read by position, so slot i holds
 * the id whose value a reader fetches at index i. Inserting, removing or reordering entries shifts
 * every later index. Every numbered set lists its ids in ascending order.
 */
package com.quarilia.mit_atrade;

import com.sxjl.xsjy.fts.R;

public final class ResourceIds {

  /**
   * Holds every array as a shared static instance. Writing to an element changes it for all
   * readers, so the contents must stay as declared.
   */
  public static final class Styleable {

    /**
     * Twenty-nine ids; several of them reappear in attrSet05 and attrSet45.
     */
    public static final int[] attrSet01 = {
      2130903089, 2130903090, 2130903091, 2130903134, 2130903135, 2130903136, 2130903137, 2130903138,
      2130903139, 2130903142, 2130903148, 2130903149, 2130903166, 2130903192, 2130903193, 2130903194,
      2130903195, 2130903196, 2130903201, 2130903206, 2130903228, 2130903237, 2130903248, 2130903251,
      2130903252, 2130903325, 2130903328, 2130903356, 2130903365 };
    
    /**
     * Single id, 16842931, which is also slot 0 of attrSet20 and attrSet28.
     */
    public static final int[] attrSet02 = {
      16842931 };
    
    /**
     * Single id, 16843071, which appears in no other set.
     */
    public static final int[] attrSet03 = {
      16843071 };
    
    /**
     * Empty, so it has no slots; any index into it throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] attrSet04 = {};

    /**
     * Six ids; five also sit in attrSet01, and 2130903116 is the only one that does not.
     */
    public static final int[] attrSet05 = {
      2130903089, 2130903090, 2130903116, 2130903192, 2130903328, 2130903365 };
    
    /**
     * Two ids, at slots 0 and 1.
     */
    public static final int[] attrSet06 = {
      2130903167, 2130903202 };
    
    /**
     * Eight ids; its first, 16842994, also appears in attrSet48.
     */
    public static final int[] attrSet07 = {
      16842994, 2130903105, 2130903106, 2130903219, 2130903220, 2130903234, 2130903310, 2130903311 };
    
    /**
     * Six ids, the same list as attrSet41 but held in a separate array object.
     */
    public static final int[] attrSet08 = {
      16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
    
    /**
     * Two ids; 16843161 at slot 1 also opens attrSet10 and is attrSet42's only entry.
     */
    public static final int[] attrSet09 = {
      16842960, 16843161 };
    
    /**
     * Four ids, starting with 16843161, the same id attrSet42 holds.
     */
    public static final int[] attrSet10 = {
      16843161, 16843849, 16843850, 16843851 };
    
    /**
     * Four ids, kept in ascending order.
     */
    public static final int[] attrSet11 = {
      16843033, 2130903319, 2130903354, 2130903355 };
    
    /**
     * Four ids; 16843074 at slot 0 also appears in attrSet43.
     */
    public static final int[] attrSet12 = {
      16843074, 2130903351, 2130903352, 2130903353 };
    
    /**
     * Seven ids; 16842804 at slot 0 also opens attrSet14.
     */
    public static final int[] attrSet13 = {
      16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };
    
    /**
     * Eleven ids; its last two, 2130903180 and 2130903334, also end attrSet44.
     */
    public static final int[] attrSet14 = {
      16842804, 2130903084, 2130903085, 2130903086, 2130903087, 2130903088, 2130903171, 2130903180,
      2130903208, 2130903216, 2130903334 };
    
    /**
     * The largest set, with 121 ids, so its highest valid index is 120.
     */
    public static final int[] attrSet15 = {
      16842839, 16842926, 2130903040, 2130903041, 2130903042, 2130903043, 2130903044, 2130903045,
      2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903054,
      2130903055, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062,
      2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070,
      2130903073, 2130903074, 2130903075, 2130903076, 2130903077, 2130903083, 2130903098, 2130903099,
      2130903100, 2130903101, 2130903102, 2130903103, 2130903107, 2130903108, 2130903111, 2130903112,
      2130903122, 2130903123, 2130903124, 2130903125, 2130903126, 2130903127, 2130903128, 2130903129,
      2130903130, 2130903131, 2130903140, 2130903145, 2130903146, 2130903147, 2130903150, 2130903152,
      2130903160, 2130903162, 2130903163, 2130903164, 2130903165, 2130903194, 2130903200, 2130903217,
      2130903218, 2130903221, 2130903222, 2130903223, 2130903224, 2130903225, 2130903226, 2130903227,
      2130903244, 2130903245, 2130903246, 2130903247, 2130903249, 2130903288, 2130903290, 2130903291,
      2130903292, 2130903298, 2130903299, 2130903300, 2130903301, 2130903316, 2130903317, 2130903332,
      2130903335, 2130903336, 2130903337, 2130903338, 2130903339, 2130903340, 2130903341, 2130903342,
      2130903343, 2130903344, 2130903366, 2130903367, 2130903368, 2130903369, 2130903381, 2130903383,
      2130903384, 2130903385, 2130903386, 2130903387, 2130903388, 2130903389, 2130903390, 2130903391,
      2130903392 };
    
    /**
     * Single id, at slot 0.
     */
    public static final int[] attrSet16 = {
      2130903078 };
    
    /**
     * Three ids; 16843173 at slot 0 also opens attrSet26.
     */
    public static final int[] attrSet17 = {
      16843173, 16843551, 2130903079 };
    
    /**
     * Three ids.
     */
    public static final int[] attrSet18 = {
      16843015, 2130903109, 2130903110 };
    
    /**
     * Two ids.
     */
    public static final int[] attrSet19 = {
      2130903207, 2130903321 };
    
    /**
     * Seven ids; slot 0 holds 16842931, attrSet02's only entry, and slots 1 to 6 run from
     * 2130903210 through 2130903215.
     */
    public static final int[] attrSet20 = {
      16842931, 2130903210, 2130903211, 2130903212, 2130903213, 2130903214, 2130903215 };
    
    /**
     * Nineteen ids, so the last index is 18.
     */
    public static final int[] attrSet21 = {
      2130903114, 2130903120, 2130903153, 2130903154, 2130903155, 2130903156, 2130903157, 2130903161,
      2130903172, 2130903177, 2130903178, 2130903231, 2130903293, 2130903294, 2130903295, 2130903312,
      2130903314, 2130903376, 2130903378 };
    
    /**
     * Eight ids.
     */
    public static final int[] attrSet22 = {
      2130903081, 2130903082, 2130903094, 2130903121, 2130903158, 2130903190, 2130903315, 2130903347 };
    
    /**
     * Six consecutive ids, 2130903181 through 2130903186.
     */
    public static final int[] attrSet23 = {
      2130903181, 2130903182, 2130903183, 2130903184, 2130903185, 2130903186 };
    
    /**
     * Ten ids.
     */
    public static final int[] attrSet24 = {
      16844082, 16844083, 16844095, 16844143, 16844144, 2130903179, 2130903187, 2130903188, 2130903189,
      2130903377 };
    
    /**
     * Twelve ids.
     */
    public static final int[] attrSet25 = {
      16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049,
      16844050, 16844051 };
    
    /**
     * Two ids; it shares 16843173 with attrSet17.
     */
    public static final int[] attrSet26 = {
      16843173, 16844052 };
    
    /**
     * Nine ids; 2130903149 also appears in attrSet01, and 16842927 also appears in attrSet45.
     */
    public static final int[] attrSet27 = {
      16842927, 16842948, 16843046, 16843047, 16843048, 2130903149, 2130903151, 2130903232, 2130903308 };
    
    /**
     * Four ids, starting with attrSet02's 16842931.
     */
    public static final int[] attrSet28 = {
      16842931, 16842996, 16842997, 16843137 };
    
    /**
     * Two ids.
     */
    public static final int[] attrSet29 = {
      16843436, 16843437 };
    
    /**
     * Six ids; all but 16843232 also appear in attrSet31.
     */
    public static final int[] attrSet30 = {
      16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };
    
    /**
     * Twenty-three ids, so the last index is 22.
     */
    public static final int[] attrSet31 = {
      16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235,
      16843236, 16843237, 16843375, 2130903053, 2130903071, 2130903072, 2130903080, 2130903133, 2130903197,
      2130903198, 2130903238, 2130903307, 2130903370 };
    
    /**
     * Nine ids; 16842926 at slot 0 also appears in attrSet15.
     */
    public static final int[] attrSet32 = {
      16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903250, 2130903323 };
    
    /**
     * Thirteen ids; slots 1 to 11 hold the consecutive run 2130903256 through 2130903266.
     */
    public static final int[] attrSet33 = {
      2130903143, 2130903256, 2130903257, 2130903258, 2130903259, 2130903260, 2130903261, 2130903262,
      2130903263, 2130903264, 2130903265, 2130903266, 2130903313 };
    
    /**
     * Three ids; 16843126 also appears in attrSet40.
     */
    public static final int[] attrSet34 = {
      16843126, 16843465, 2130903239 };
    
    /**
     * Single id.
     */
    public static final int[] attrSet35 = {
      2130903320 };
    
    /**
     * Nineteen consecutive ids, 2130903267 through 2130903285.
     */
    public static final int[] attrSet36 = {
      2130903267, 2130903268, 2130903269, 2130903270, 2130903271, 2130903272, 2130903273, 2130903274,
      2130903275, 2130903276, 2130903277, 2130903278, 2130903279, 2130903280, 2130903281, 2130903282,
      2130903283, 2130903284, 2130903285 };
    
    /**
     * Two ids.
     */
    public static final int[] attrSet37 = {
      2130903240, 2130903243 };
    
    /**
     * Seventeen ids.
     */
    public static final int[] attrSet38 = {
      16842970, 16843039, 16843296, 16843364, 2130903115, 2130903132, 2130903144, 2130903191, 2130903199,
      2130903209, 2130903286, 2130903287, 2130903296, 2130903297, 2130903324, 2130903329, 2130903382 };
    
    /**
     * Fourteen ids.
     */
    public static final int[] attrSet39 = {
      2130903095, 2130903096, 2130903097, 2130903168, 2130903169, 2130903233, 2130903302, 2130903303,
      2130903305, 2130903306, 2130903371, 2130903372, 2130903379, 2130903380 };
    
    /**
     * Five ids; 2130903248 at slot 4 also appears in attrSet01 and attrSet45.
     */
    public static final int[] attrSet40 = {
      16842930, 16843126, 16843131, 16843362, 2130903248 };
    
    /**
     * The same six ids as attrSet08.
     */
    public static final int[] attrSet41 = {
      16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
    
    /**
     * Single id, 16843161, which it shares with attrSet09 and attrSet10.
     */
    public static final int[] attrSet42 = {
      16843161 };
    
    /**
     * Fourteen ids.
     */
    public static final int[] attrSet43 = {
      16843044, 16843045, 16843074, 2130903309, 2130903318, 2130903330, 2130903331, 2130903333,
      2130903348, 2130903349, 2130903350, 2130903373, 2130903374, 2130903375 };
    
    /**
     * Thirteen ids, ending with the same two ids as attrSet14.
     */
    public static final int[] attrSet44 = {
      16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
      16843108, 16843692, 2130903180, 2130903334 };
    
    /**
     * Twenty-nine ids, the same count as attrSet01, with which it shares several entries.
     */
    public static final int[] attrSet45 = {
      16842927, 16843072, 2130903104, 2130903118, 2130903119, 2130903134, 2130903135, 2130903136,
      2130903137, 2130903138, 2130903139, 2130903228, 2130903229, 2130903230, 2130903235, 2130903236,
      2130903248, 2130903325, 2130903326, 2130903327, 2130903356, 2130903357, 2130903358, 2130903359,
      2130903360, 2130903361, 2130903362, 2130903363, 2130903364 };
    
    /**
     * Five ids; 16842970 also appears in attrSet38.
     */
    public static final int[] attrSet46 = {
      16842752, 16842970, 2130903241, 2130903242, 2130903346 };
    
    /**
     * Three ids.
     */
    public static final int[] attrSet47 = {
      16842964, 2130903092, 2130903093 };
    
    /**
     * Three ids; 16842960 also appears in attrSet09, attrSet30 and attrSet31.
     */
    public static final int[] attrSet48 = {
      16842960, 16842994, 16842995 };
    
    /**
     * Six ids.
     */
    public static final int[] attrSet49 = {
      2130903173, 2130903174, 2130903175, 2130903176, 2130903203, 2130903204 };
    
    /**
     * Three consecutive ids.
     */
    public static final int[] attrSet50 = {
      2130903253, 2130903254, 2130903255 };
    
    /**
     * Three ids.
     */
    public static final int[] attrSet51 = {
      2130903117, 2130903304, 2130903345 };
    
    /**
     * Four ids.
     */
    public static final int[] attrSet52 = {
      2130903113, 2130903170, 2130903289, 2130903322 };

    /**
     * WidgetFlipImageView: 0 back drawable, 1 duration, 2 interpolator, 3 rotations, 4 animated,
     * 5 flipped. Declared in res/values/widget_attrs.xml in this order, so the ids ascend.
     */
    public static final int[] FlipImageView = {
      R.attr.flipDrawable, R.attr.flipDuration, R.attr.flipInterpolator, R.attr.flipRotations,
      R.attr.isAnimated, R.attr.isFlipped };

    /**
     * WidgetSlidingTab: 0 tab offset, 1 expand tabs, 2 tab background.
     */
    public static final int[] SlidingTab = {
      R.attr.slidingTabOffset, R.attr.slidingTabShouldExpand, R.attr.slidingTabBackground };

    /**
     * WidgetPagerSlidingTabStrip reads index 0 (tab background), 6 (expand tabs) and 12 (selected
     * tab background). The other slots are read by nothing and hold 0, which matches no
     * attribute; they keep the three indices where the widget reads them.
     */
    public static final int[] PagerSlidingTabStrip = {
      R.attr.pstsTabBackground, 0, 0, 0, 0, 0,
      R.attr.pstsShouldExpand, 0, 0, 0, 0, 0,
      R.attr.pstsSelectedTabBackground };
  }
}
