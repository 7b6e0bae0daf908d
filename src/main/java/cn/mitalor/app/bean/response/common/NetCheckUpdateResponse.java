/*
 * Extends WCResponseClazz with its own type as the type argument, holding an int isMandatory flag
 * and two update strings.
 */
package cn.mitalor.app.bean.response.common;

import cn.mitalor.app.http.bean.WCResponseClazz;

/**
 * 检测升级
 */
public class NetCheckUpdateResponse extends WCResponseClazz<NetCheckUpdateResponse> {
    public int isMandatory;
    public String updateurl;
    public String upgradeinfo;

}
