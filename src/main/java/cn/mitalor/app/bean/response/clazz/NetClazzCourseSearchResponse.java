package cn.mitalor.app.bean.response.clazz;

import cn.mitalor.app.bean.ClazzSearch;
import cn.mitalor.app.http.bean.WCResponseClazz;

import java.util.List;

/**
 * <pre>
 *     desc   : 公开课搜索
 * </pre>
 */
public class NetClazzCourseSearchResponse extends WCResponseClazz<List<ClazzSearch>> {
}
