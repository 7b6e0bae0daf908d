/*
 * Names itself as its own WCResponseClazz type argument, so one class carries the fields below.
 */
package cn.mitalor.app.bean.response.clazz;

import cn.mitalor.app.http.bean.WCResponseClazz;

import java.util.List;

public class NetClazzCourseMasterDetailClassResponse extends WCResponseClazz<NetClazzCourseMasterDetailClassResponse> {
    public int IsFree;
    public String ClassName;
    public String details;
    public String Teacher;
    public String ClassImage;
    public String Media;
    /**
     * This field has no initializer, so it is null until assigned.
     */
    public List<String> imageList;
}
