/*
 * Plain holder of one boolean flag and one untyped content object.
 */
package cn.mitalor.app.http.bean;

public class WCRemark {

    public boolean showErrorInfo;
    public Object content;

}
