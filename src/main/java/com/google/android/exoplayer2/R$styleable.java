/*
 * Builds thirteen fixed int arrays of resource attribute ids once, in the static initializer that
 * runs when the class is first initialized, and exposes them as the public final fields a through
 * m. Each array is sized, filled slot by slot and only then assigned to its field, so every field
 * is set before another class can read it. The values in every array ascend. When an array is
 * passed to Android's obtainStyledAttributes, the returned TypedArray holds the attribute at
 * position n under index n. Several arrays overlap: i holds every id of d, l every id of i, and m
 * every id of j.
 */
package com.google.android.exoplayer2;

/** Attribute id arrays of the styleable resources. */
public final class R$styleable {
  /**
   * Holds a single id, which also appears at j[14] and m[16].
   */
  public static final int[] a;
  public static final int[] b;
  /**
   * Its first id equals h[0], so that attribute is read at index 0 through either array.
   */
  public static final int[] c;
  /**
   * All fourteen ids also appear in i, but i inserts nine more, so indexes differ: for example,
   * d[5] is the same id as i[6].
   */
  public static final int[] d;
  public static final int[] e;
  public static final int[] f;
  public static final int[] g;
  public static final int[] h;
  /**
   * l holds all twenty-three of these ids plus three more at l[2], l[20] and l[22], so the same
   * attribute usually has different indexes in i and l.
   */
  public static final int[] i;
  /**
   * m is this array with four ids added at m[2], m[4], m[24] and m[26]; from m[27] on, entries sit
   * four places later than in j, so j[23] is m[27].
   */
  public static final int[] j;
  public static final int[] k;
  public static final int[] l;
  public static final int[] m;

  /**
   * Private, so no instance can be made; the class only carries static data.
   */
  private R$styleable() {}

  static {
    // In every block, the length given to new must match the number of writes: an unwritten slot
    // keeps Java's default 0, and an extra write throws ArrayIndexOutOfBoundsException.
    int[] singleIds = new int[1];
    singleIds[0] = 2130969383;
    a = singleIds;
    int[] pairIds = new int[2];
    pairIds[0] = 2130969371;
    pairIds[1] = 2130969410;
    b = pairIds;
    // The three smaller ids come before the two larger ones, keeping the array ascending like
    // every other block here.
    int[] fiveIds = new int[5];
    fiveIds[0] = 16843173;
    fiveIds[1] = 16843551;
    fiveIds[2] = 16844359;
    fiveIds[3] = 2130968620;
    fiveIds[4] = 2130969142;
    c = fiveIds;
    // Inserting or reordering an id in any block shifts the TypedArray index of every later entry
    // in that array.
    int[] fourteenIds = new int[14];
    fourteenIds[0] = 2130968613;
    fourteenIds[1] = 2130968614;
    fourteenIds[2] = 2130968655;
    fourteenIds[3] = 2130968656;
    fourteenIds[4] = 2130968689;
    fourteenIds[5] = 2130969355;
    fourteenIds[6] = 2130969356;
    fourteenIds[7] = 2130969392;
    fourteenIds[8] = 2130969393;
    fourteenIds[9] = 2130969394;
    fourteenIds[10] = 2130969395;
    fourteenIds[11] = 2130969396;
    fourteenIds[12] = 2130969597;
    fourteenIds[13] = 2130969616;
    d = fourteenIds;
    // Seven consecutive ids, each one more than the last, running from 2130968952 to 2130968958.
    int[] sevenIds = new int[7];
    sevenIds[0] = 2130968952;
    sevenIds[1] = 2130968953;
    sevenIds[2] = 2130968954;
    sevenIds[3] = 2130968955;
    sevenIds[4] = 2130968956;
    sevenIds[5] = 2130968957;
    sevenIds[6] = 2130968958;
    e = sevenIds;
    int[] tenIds = new int[10];
    tenIds[0] = 16844082;
    tenIds[1] = 16844083;
    tenIds[2] = 16844095;
    tenIds[3] = 16844143;
    tenIds[4] = 16844144;
    tenIds[5] = 2130968950;
    tenIds[6] = 2130968959;
    tenIds[7] = 2130968960;
    tenIds[8] = 2130968961;
    tenIds[9] = 2130969615;
    f = tenIds;
    int[] twelveIds = new int[12];
    twelveIds[0] = 16843165;
    twelveIds[1] = 16843166;
    twelveIds[2] = 16843169;
    twelveIds[3] = 16843170;
    twelveIds[4] = 16843171;
    twelveIds[5] = 16843172;
    twelveIds[6] = 16843265;
    twelveIds[7] = 16843275;
    twelveIds[8] = 16844048;
    twelveIds[9] = 16844049;
    twelveIds[10] = 16844050;
    twelveIds[11] = 16844051;
    g = twelveIds;
    // Shares its first id with c[0]; its second id is the next one after g[11] (16844051 + 1 =
    // 16844052).
    int[] secondPairIds = new int[2];
    secondPairIds[0] = 16843173;
    secondPairIds[1] = 16844052;
    h = secondPairIds;
    // Its first five ids match d; the extra 2130968813 at index 5 pushes d's later ids one place
    // back or more.
    int[] twentyThreeIds = new int[23];
    twentyThreeIds[0] = 2130968613;
    twentyThreeIds[1] = 2130968614;
    twentyThreeIds[2] = 2130968655;
    twentyThreeIds[3] = 2130968656;
    twentyThreeIds[4] = 2130968689;
    twentyThreeIds[5] = 2130968813;
    twentyThreeIds[6] = 2130969355;
    twentyThreeIds[7] = 2130969356;
    twentyThreeIds[8] = 2130969382;
    twentyThreeIds[9] = 2130969392;
    twentyThreeIds[10] = 2130969393;
    twentyThreeIds[11] = 2130969394;
    twentyThreeIds[12] = 2130969395;
    twentyThreeIds[13] = 2130969396;
    twentyThreeIds[14] = 2130969420;
    twentyThreeIds[15] = 2130969421;
    twentyThreeIds[16] = 2130969422;
    twentyThreeIds[17] = 2130969423;
    twentyThreeIds[18] = 2130969424;
    twentyThreeIds[19] = 2130969426;
    twentyThreeIds[20] = 2130969558;
    twentyThreeIds[21] = 2130969597;
    twentyThreeIds[22] = 2130969616;
    i = twentyThreeIds;
    // It shares only its first two ids with i: at index 2 this array has 2130968639, where i has
    // 2130968655.
    int[] thirtyIds = new int[30];
    thirtyIds[0] = 2130968613;
    thirtyIds[1] = 2130968614;
    thirtyIds[2] = 2130968639;
    thirtyIds[3] = 2130968656;
    thirtyIds[4] = 2130968689;
    thirtyIds[5] = 2130968813;
    thirtyIds[6] = 2130968851;
    thirtyIds[7] = 2130968980;
    thirtyIds[8] = 2130968981;
    thirtyIds[9] = 2130969035;
    thirtyIds[10] = 2130969355;
    thirtyIds[11] = 2130969356;
    thirtyIds[12] = 2130969357;
    thirtyIds[13] = 2130969382;
    thirtyIds[14] = 2130969383;
    thirtyIds[15] = 2130969392;
    thirtyIds[16] = 2130969393;
    thirtyIds[17] = 2130969394;
    thirtyIds[18] = 2130969395;
    thirtyIds[19] = 2130969396;
    thirtyIds[20] = 2130969419;
    thirtyIds[21] = 2130969424;
    thirtyIds[22] = 2130969426;
    thirtyIds[23] = 2130969429;
    thirtyIds[24] = 2130969474;
    thirtyIds[25] = 2130969558;
    thirtyIds[26] = 2130969597;
    thirtyIds[27] = 2130969616;
    thirtyIds[28] = 2130969619;
    thirtyIds[29] = 2130969620;
    j = thirtyIds;
    // Three ids from the smaller range come first, then nine from the larger, so the array still
    // ascends.
    int[] secondTwelveIds = new int[12];
    secondTwelveIds[0] = 16842948;
    secondTwelveIds[1] = 16842987;
    secondTwelveIds[2] = 16842993;
    secondTwelveIds[3] = 2130968924;
    secondTwelveIds[4] = 2130968925;
    secondTwelveIds[5] = 2130968926;
    secondTwelveIds[6] = 2130968927;
    secondTwelveIds[7] = 2130968928;
    secondTwelveIds[8] = 2130969150;
    secondTwelveIds[9] = 2130969384;
    secondTwelveIds[10] = 2130969439;
    secondTwelveIds[11] = 2130969445;
    k = secondTwelveIds;
    int[] twentySixIds = new int[26];
    twentySixIds[0] = 2130968613;
    twentySixIds[1] = 2130968614;
    twentySixIds[2] = 2130968625;
    twentySixIds[3] = 2130968655;
    twentySixIds[4] = 2130968656;
    twentySixIds[5] = 2130968689;
    twentySixIds[6] = 2130968813;
    twentySixIds[7] = 2130969355;
    twentySixIds[8] = 2130969356;
    twentySixIds[9] = 2130969382;
    twentySixIds[10] = 2130969392;
    twentySixIds[11] = 2130969393;
    twentySixIds[12] = 2130969394;
    twentySixIds[13] = 2130969395;
    twentySixIds[14] = 2130969396;
    twentySixIds[15] = 2130969420;
    twentySixIds[16] = 2130969421;
    twentySixIds[17] = 2130969422;
    twentySixIds[18] = 2130969423;
    twentySixIds[19] = 2130969424;
    twentySixIds[20] = 2130969425;
    twentySixIds[21] = 2130969426;
    twentySixIds[22] = 2130969427;
    twentySixIds[23] = 2130969558;
    twentySixIds[24] = 2130969597;
    twentySixIds[25] = 2130969616;
    l = twentySixIds;
    // With 34 entries, the largest array here, its valid TypedArray indexes run from 0 to 33.
    int[] thirtyFourIds = new int[34];
    thirtyFourIds[0] = 2130968613;
    thirtyFourIds[1] = 2130968614;
    thirtyFourIds[2] = 2130968625;
    thirtyFourIds[3] = 2130968639;
    thirtyFourIds[4] = 2130968655;
    thirtyFourIds[5] = 2130968656;
    thirtyFourIds[6] = 2130968689;
    thirtyFourIds[7] = 2130968813;
    thirtyFourIds[8] = 2130968851;
    thirtyFourIds[9] = 2130968980;
    thirtyFourIds[10] = 2130968981;
    thirtyFourIds[11] = 2130969035;
    thirtyFourIds[12] = 2130969355;
    thirtyFourIds[13] = 2130969356;
    thirtyFourIds[14] = 2130969357;
    thirtyFourIds[15] = 2130969382;
    thirtyFourIds[16] = 2130969383;
    thirtyFourIds[17] = 2130969392;
    thirtyFourIds[18] = 2130969393;
    thirtyFourIds[19] = 2130969394;
    thirtyFourIds[20] = 2130969395;
    thirtyFourIds[21] = 2130969396;
    thirtyFourIds[22] = 2130969419;
    thirtyFourIds[23] = 2130969424;
    thirtyFourIds[24] = 2130969425;
    thirtyFourIds[25] = 2130969426;
    thirtyFourIds[26] = 2130969427;
    thirtyFourIds[27] = 2130969429;
    thirtyFourIds[28] = 2130969474;
    thirtyFourIds[29] = 2130969558;
    thirtyFourIds[30] = 2130969597;
    thirtyFourIds[31] = 2130969616;
    thirtyFourIds[32] = 2130969619;
    thirtyFourIds[33] = 2130969620;
    m = thirtyFourIds;
  }
}
