/*
 * Message entry; msg_isread is a String flag, not a boolean.
 */
package cn.mitalor.app.bean;

//消息bean
public class MessageInfo {
   public String msg_content;
    public String msg_createtime;
    public String msg_isread;
    public String id;
}
