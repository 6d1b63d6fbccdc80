/*
 * Holds one farm plot's mutable state in public instance fields, next to static tables that
 * describe each of 32 crops. Every per-crop table has 32 entries and is read by the same crop
 * position, from 0 to 31. The class has no methods, so all reads and writes happen in callers.
 */
package unnamed;

public final class CropCatalog {
    /**
     * Display names, one per crop position; the same position selects that crop's row in every
     * table below.
     */
    public static final String[] cropNames = new String[]{"C\u1ee7 c\u1ea3i tr\u1eafng", "C\u00e0 r\u1ed1t", "Ng\u00f4", "Khoai t\u00e2y", "Ca\u0300 ti\u0301m", "S\u1ed1 l\u01b0\u1ee3ng r\u1ea5t nhi\u1ec1u", "\u0110\u00e2\u0323u xanh", "\u01a0\u0301t", "Bi\u0301 \u0111o\u0309", "Ta\u0301o", "D\u00e2u", "D\u01b0a h\u00e2\u0301u", "Chu\u00f4\u0301i", "\u0110a\u0300o", "Cam", "Nho", "C\u00e2y tha\u0323ch l\u01b0\u0323u", "B\u01b0\u01a1\u0309i", "D\u1ee9a", "D\u1eeba", "C\u00e2y b\u00e2\u0300u", "Thanh long", "D\u00e2u t\u00e2y", "C\u00e2y va\u0309i", "\u0110u \u0111u\u0309", "Kh\u1ebf", "Chanh", "Bayberry", "C\u00e2y x\u00e2\u0301u h\u00f4\u0309", "N\u00e2\u0301m sa\u0301ng", "S\u01b0\u0301a \u0111i\u00ea\u0323n", "C\u00e2y linh h\u00f4\u0300n"};
    /**
     * Six stage labels; a growthStage value from 0 to 5 picks one, in order.
     */
    public static final String[] growthStages = new String[]{"Gieo", "\u0110\u00e2m ch\u00f4\u0300i", "L\u00e1 nh\u1ecf", "La\u0301 to", "Hoa", "Ch\u00edn"};
    public int coins;
    public int day;
    public int experience;
    public int fertilizerLevel;
    public int level;
    public boolean harvestReady;
    public int plotIndex;
    public int waterLevel;
    public int growthStage;
    public int growthTime;
    public boolean withered;
    public int selectedCrop;
    public int harvestCount;
    public long plantedAt;
    /**
     * Starts as null until a caller assigns an array, so readers must check for null first.
     */
    public int[] plantedCrops = null;
    /**
     * Holds position plus one, so levelIndices[0] is 1 and levelIndices[31] is 32.
     */
    public static final int[] levelIndices = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32};
    /**
     * Values run from 1 to 5; the last four crops break the rising order with 1, 2, 3 and 5.
     */
    public static final int[] rarityTiers = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5, 5, 5, 5, 1, 2, 3, 5};
    /**
     * Read together with the tables below at one crop position; for example, position 13 sells for
     * 1200 and grows for 42.
     */
    public static final int[] sellPrices = new int[]{125, 163, 175, 188, 237, 251, 266, 296, 325, 578, 605, 708, 900, 1200, 1587, 1978, 2425, 2855, 3480, 3720, 4742, 5356, 5527, 6588, 6975, 7576, 7600, 7700, 150, 800, 2655, 8000};
    public static final int[] growDurations = new int[]{10, 13, 14, 15, 16, 17, 18, 20, 22, 21, 24, 28, 31, 42, 37, 46, 52, 61, 64, 55, 61, 70, 72, 77, 46, 46, 31, 31, 12, 30, 57, 57};
    public static final int[] waterNeeds = new int[]{16, 17, 17, 18, 20, 21, 22, 24, 25, 23, 24, 27, 29, 32, 26, 29, 30, 33, 35, 27, 30, 32, 33, 34, 28, 29, 26, 26, 17, 28, 32, 32};
    public static final int[] fertilizerNeeds = new int[]{17, 21, 23, 24, 25, 26, 27, 28, 30, 24, 27, 29, 32, 40, 41, 47, 54, 58, 62, 65, 71, 77, 78, 86, 80, 82, 83, 84, 19, 31, 56, 86};
    public static final int[] harvestYields = new int[]{15, 18, 19, 20, 21, 22, 23, 25, 27, 18, 20, 23, 25, 33, 25, 30, 34, 39, 40, 32, 36, 41, 42, 44, 26, 27, 18, 18, 17, 24, 37, 40};
    public static final int[] levelExperience;

    static {
        // Slots left unset keep Java's default of 0, which covers positions 0, 1 and 28. Positions
        // 2 to 27 mostly hold position plus one, except position 10, which holds 10.
        int[] arr = new int[32];
        arr[2] = 3;
        arr[3] = 4;
        arr[4] = 5;
        arr[5] = 6;
        arr[6] = 7;
        arr[7] = 8;
        arr[8] = 9;
        arr[9] = 10;
        arr[10] = 10;
        arr[11] = 11;
        arr[12] = 12;
        arr[13] = 13;
        arr[14] = 14;
        arr[15] = 15;
        arr[16] = 16;
        arr[17] = 17;
        arr[18] = 18;
        arr[19] = 19;
        arr[20] = 20;
        arr[21] = 21;
        arr[22] = 22;
        arr[23] = 23;
        arr[24] = 24;
        arr[25] = 25;
        arr[26] = 26;
        arr[27] = 27;
        arr[29] = 11;
        arr[30] = 16;
        arr[31] = 28;
        levelExperience = arr;
    }
}
