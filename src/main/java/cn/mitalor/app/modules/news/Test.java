/*
 * Declares an empty public class here, without any fields or methods.
 */
package cn.mitalor.app.modules.news;

public class Test {
}
