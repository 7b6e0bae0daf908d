/*
 * Names itself as its own WCResponseClazz type argument and pairs one ClazzMaster with a list of
 * ClazzDetail entries.
 */
package cn.mitalor.app.bean.response.clazz;

import cn.mitalor.app.bean.ClazzDetail;
import cn.mitalor.app.bean.ClazzMaster;
import cn.mitalor.app.http.bean.WCResponseClazz;

import java.util.List;

public class NetClazzCourseMasterDetailResponse extends WCResponseClazz<NetClazzCourseMasterDetailResponse> {
    public ClazzMaster master;
    public List<ClazzDetail> classList;
}
