/*
 * News item with media, cover and timing strings, a PPT image list and a listening count.
 */
package cn.mitalor.app.bean;

import java.util.List;

public class ClazzExpNews {
    public String Title;
    public Integer ListeningCount;
    public List<String> pptimagelist;
    public String teacher;
    public Boolean isPlay = false;

    /**
     *  后台接口给的文本播放时间是 00:18:18 但是需要给webView时需要单位是刻度的时间 比如 18,49
     */
    public String TimeLong;

    public String Cover;
    public String CreateTime;
    /**
     * ID is a String here, while ClazzExpNewsPlaying keeps its ID as Integer.
     */
    public String ID;
    public String Media;
}
