/*
 * Holds a single int constant, _all, fixed at zero.
 */
package cn.mitalor.app;

public class BR {
  public static final int _all = 0;
}
