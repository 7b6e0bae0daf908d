/*
 * Now-playing record: Integer ID plus cover, title and duration strings.
 */
package cn.mitalor.app.bean;

public class ClazzExpNewsPlaying {
    public Integer ID;
    public String Cover;
    public String Title;
    public String TimeLong;
}
