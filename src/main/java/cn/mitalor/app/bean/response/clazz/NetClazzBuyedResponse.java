/*
 * Binds WCResponseClazz to a list of BuyedInfo.
 */
package cn.mitalor.app.bean.response.clazz;

import cn.mitalor.app.bean.BuyedInfo;
import cn.mitalor.app.http.bean.WCResponseClazz;

import java.util.List;

public class NetClazzBuyedResponse extends WCResponseClazz<List<BuyedInfo>> {
    /**
     * A separate list of the same type, with no initializer, so it is null until assigned.
     */
    public List<BuyedInfo> buyedInfos;
}
