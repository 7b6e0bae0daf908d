/*
 * Response bean with string code and msg fields around a typed data payload.
 */
package cn.mitalor.app.http.bean;

public class WCResponseClazz<T> extends WCBaseResponse {

    public String code;
    public T data;
    public String msg;

}
