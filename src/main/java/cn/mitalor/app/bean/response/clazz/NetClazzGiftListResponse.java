/*
 * Binds WCResponseClazz to a list of ClazzGift and declares no members of its own.
 */
package cn.mitalor.app.bean.response.clazz;

import cn.mitalor.app.bean.ClazzGift;
import cn.mitalor.app.http.bean.WCResponseClazz;

import java.util.List;

public class NetClazzGiftListResponse extends WCResponseClazz<List<ClazzGift>> {
}
