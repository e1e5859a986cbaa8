/*
 * Holds permission names as string constants in the nested permission class, four in all: three
 * scoped to this app's package and one in the android namespace.
 */
package com.sg.ralrotra.paipai;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.sg.ralrotra.paipai.permission.C2D_MESSAGE";
    /**
     * 闪光灯
     */
    public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";
    public static final String MESSAGE = "com.sg.ralrotra.paipai.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.sg.ralrotra.paipai.permission.MIPUSH_RECEIVE";
  }
}
