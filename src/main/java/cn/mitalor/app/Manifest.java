/*
 * Nested permission class holds one string constant joined from two literals.
 */
package cn.mitalor.app;

public final class Manifest {
  public static final class permission {
    public static final String app = "getui.permission.GetuiService"
        + ".cn.mitalor.app";
  }
}
