/*
 * Group of selectable roles under one type name; each nested Role carries colors, icons for
 * unchecked and checked states, and its own is_checked flag.
 */
package cn.mitalor.app.bean;

import java.util.List;

public class RoleItem {
    public String type_name;
    public int type;

    public List<Role> list;

    /**
     * Role repeats type and type_name from its group, so both levels hold those values.
     */
    public static class Role {
        public String type_name;
        public String id;
        public int type;
        public int sort;
        public String title;
        public String bg_color;
        public String icon_uri;
        public String checked_icon_uri;
        public boolean is_checked;
    }

}
