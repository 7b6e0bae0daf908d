/*
 * Now-playing class record keyed by a boxed Integer classId.
 */
package cn.mitalor.app.bean;

public class ClazzPlaying {
    public Integer classId;
    public String PlayCover;
    public String ClassName;
    public String TimeLong;
}
