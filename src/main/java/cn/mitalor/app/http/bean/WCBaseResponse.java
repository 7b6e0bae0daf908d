/*
 * Empty base type that WCResponse and WCResponseClazz both extend.
 */
package cn.mitalor.app.http.bean;

public class WCBaseResponse {

}
