/*
 * Response subclass over List<TypeList> that adds a name and list.
 */
package cn.mitalor.app.bean;

import cn.mitalor.app.http.bean.WCResponseClazz;

import java.util.List;

public class BuyedInfo  extends WCResponseClazz<List<TypeList>> {
    public String name;
    public List<TypeList>  list;
}
