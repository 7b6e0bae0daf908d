/*
 * Names itself as its own WCResponseClazz type argument. ID is an int that defaults to 0, and
 * every other field is a String that starts null.
 */
package cn.mitalor.app.bean.response.clazz;

import cn.mitalor.app.http.bean.WCResponseClazz;

public class NetClazzExpNewsDetailResponse extends WCResponseClazz<NetClazzExpNewsDetailResponse> {
    public int ID;
    public String Title;
    public String Cover;
    public String ContentNew;
    public String ContentNew2;
    public String CreateTime;
    public String Media;
    public String TimeLong;
}
