/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package cn.mitalor.app.modules.clazz;

public class Test {
}
