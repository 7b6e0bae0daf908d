/*
 * Order record joining buyer, price and activity details into one Serializable object.
 */
package cn.mitalor.app.bean;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, the JVM derives one from the class structure, so adding or
 * changing fields changes it and older serialized forms no longer read back.
 */
public class OrderInfo implements Serializable{
// 订单实体类

    public Long order_id;

    public String order_code;

    public String user_name;

    public Long user_id;

    public String user_company;

    public String price_description;

    /**
     * order_Price is a Double while unit_price is a String, so only order_Price takes part in
     * arithmetic without parsing.
     */
    public Double order_Price;

    /**
     * These diffs are Doubles here, whereas ActivityItem keeps its diffs as Long.
     */
    public Double starttime_diff;

    public Double endtime_diff;

    public String activity_endtime;

    public Long activitycategory_id;

    public Integer activity_status;

    public String activity_title;

    public String activity_address;

    public String activity_consult;

    public String activity_coverurl;

    public String activity_business;

    public String articlecategory_name;

    public Long activity_id;

    public String order_createtime;

    public String unit_price; //报价单位

    public String user_harvestaddress;

    public Integer order_num;

    public Integer order_status;

    public String user_phone;

    public String activity_starttime;

    public Integer activity_type;

    public Integer activity_mapmode;
}
