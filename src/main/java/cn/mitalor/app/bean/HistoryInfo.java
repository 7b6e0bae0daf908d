/*
 * Browsing history entry tying a user and article to a category and its parent, with an upload
 * flag and upload time.
 */
package cn.mitalor.app.bean;

public class HistoryInfo {
    /**
     * Field and nested type share the name Id; Java keeps them in separate namespaces, so in type
     * position Id still means the nested class.
     */
    public Id Id;
    public Long category_id;
    public String category_name;
    public Long category_parent_id;
    public String category_parent_name;
    public String Browse_Time;

    public Long User_id;
    public String User_guid;
    public String Article_title;
    public Long Article_id;
    public Boolean IsUpLoaded;
    public Long UpLoadedTime;

    public static class Id {
        public Long Timestamp;
        public Long Machine;
        public Long Pid;
        public Long Increment;
        public String CreationTime;
    }
}
