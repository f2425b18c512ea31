/*
 * Builds six fixed int arrays of resource attribute ids in the static initializer and exposes them
 * as the public final fields a through f. Slot for slot, the arrays hold the same ids as b, c, e,
 * f, g and h of the class in com.google.android.exoplayer2, so a TypedArray index valid for one is
 * valid for the matching array there.
 */
package com.google.android.exoplayer2.source.hls;

/** Attribute id arrays of the styleable resources. */
public final class R$styleable {
  public static final int[] a;
  public static final int[] b;
  public static final int[] c;
  public static final int[] d;
  public static final int[] e;
  public static final int[] f;

  /**
   * Private, so the class cannot be instantiated; only its static fields are used.
   */
  private R$styleable() {}

  static {
    // Each block fills every slot of its array before assigning it to a field, and each array
    // ascends.
    int[] pairIds = new int[2];
    pairIds[0] = 2130969371;
    pairIds[1] = 2130969410;
    a = pairIds;
    int[] fiveIds = new int[5];
    fiveIds[0] = 16843173;
    fiveIds[1] = 16843551;
    fiveIds[2] = 16844359;
    fiveIds[3] = 2130968620;
    fiveIds[4] = 2130969142;
    b = fiveIds;
    int[] sevenIds = new int[7];
    sevenIds[0] = 2130968952;
    sevenIds[1] = 2130968953;
    sevenIds[2] = 2130968954;
    sevenIds[3] = 2130968955;
    sevenIds[4] = 2130968956;
    sevenIds[5] = 2130968957;
    sevenIds[6] = 2130968958;
    c = sevenIds;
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
    d = tenIds;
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
    e = twelveIds;
    // Starts with the same id as b[0] (16843173), so that attribute is index 0 in both arrays.
    int[] secondPairIds = new int[2];
    secondPairIds[0] = 16843173;
    secondPairIds[1] = 16844052;
    f = secondPairIds;
  }
}
