/*
 * Live-share record; id and listeningcount are primitive ints defaulting to 0.
 */
package cn.mitalor.app.bean;

public class LiveShareInfo {
    public int id;

    /**
     * 最新一期嘉宾
     */
    public String title;

    /**
     * 最新一期嘉宾介绍
     */
    public String describe;

    public int listeningcount;

    public String cover;
}
