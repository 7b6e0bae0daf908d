/*
 * Detail record for one class: media, cover and timing strings, a PPT image list and boxed
 * counters that stay null when unset.
 */
package cn.mitalor.app.bean;

import java.util.List;

public class ClazzDetail {
    public String ClassName;
    public Integer ID;
    public Integer ListeningCount;
    public List<String> pptimagelist;
    public String teacher;
    /**
     * isPlay starts as false rather than null, so new instances read as not playing.
     */
    public Boolean isPlay = false;

    /**
     *  后台接口给的文本播放时间是 00:18:18 但是需要给webView时需要单位是刻度的时间 比如 18,49
     */
    public String TimeLong;

    public String Cover;
    public String CreateTime;
    public String Media;
    public Integer LearningCount;
    public Integer IsFree; // 1 免费  2 VIP 3 已购买
    public String PlayCover;
}
