/*
 * Empty class with no fields or methods of its own.
 */
package cn.mitalor.app.bean;

public class NewDetail {
}
