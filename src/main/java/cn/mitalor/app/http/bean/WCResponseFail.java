/*
 * Empty subclass of WCResponse with no fields of its own.
 */
package cn.mitalor.app.http.bean;

public class WCResponseFail extends WCResponse {

}
