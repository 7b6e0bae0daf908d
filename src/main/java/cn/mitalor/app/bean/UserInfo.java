/*
 * User account record whose outer fields, including user_id and user_status, are all Strings, plus
 * a nested Interest profile.
 */
package cn.mitalor.app.bean;

import java.util.List;

public class UserInfo {
    public String user_id;
    public String user_nickname;
    public String user_phone;
    public String user_status;

    public static class Interest{
        public String nickname;
        public String company;
        public String gender;
        public String position;
        public String main_business;
        public String interest_ids;
        public String hope_ids;

        /**
         * Interest holds single role_id and roleName strings and also list forms roleNames and
         * role_ids; nothing here keeps them in step.
         */
        public String role_id;
        public String roleName;

        public List<String> roleNames;
        public List<String> role_ids;
    }
}
