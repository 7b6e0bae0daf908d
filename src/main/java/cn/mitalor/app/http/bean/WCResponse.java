/*
 * Empty subclass of WCBaseResponse that WCResponseFail extends in turn.
 */
package cn.mitalor.app.http.bean;

public class WCResponse extends WCBaseResponse {

}
