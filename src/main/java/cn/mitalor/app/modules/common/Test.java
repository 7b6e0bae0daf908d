/*
 * Declares an empty public class in this package with no members.
 */
package cn.mitalor.app.modules.common;

public class Test {
}
