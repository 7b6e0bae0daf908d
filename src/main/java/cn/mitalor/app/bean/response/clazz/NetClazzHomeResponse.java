/*
 * Names itself as its own WCResponseClazz type argument and groups one ClazzCfg with seven lists
 * of banner, course, summary, video, news and ad items.
 */
package cn.mitalor.app.bean.response.clazz;

import cn.mitalor.app.bean.ClazzAdver;
import cn.mitalor.app.bean.ClazzBanner;
import cn.mitalor.app.bean.ClazzCfg;
import cn.mitalor.app.bean.ClazzCourse;
import cn.mitalor.app.bean.ClazzCourseMaster;
import cn.mitalor.app.bean.ClazzCourseMasterVideo;
import cn.mitalor.app.bean.ClazzExpNews;
import cn.mitalor.app.bean.ClazzSharingSummary;
import cn.mitalor.app.http.bean.WCResponseClazz;

import java.util.List;

public class NetClazzHomeResponse extends WCResponseClazz<NetClazzHomeResponse> {
    /**
     * None of these fields has an initializer, so a section that is never assigned stays null
     * rather than becoming an empty list. Check for null before iterating.
     */
    public ClazzCfg cfg;
    public List<ClazzBanner> banner;
    public List<ClazzCourseMaster> courseMaster;
    public List<ClazzCourse> courses;
    public List<ClazzSharingSummary> sharingSummary;
    public List<ClazzCourseMasterVideo> courseMasterVideo;
    public List<ClazzExpNews> expNews;
    public List<ClazzAdver> bottomAds;


}
