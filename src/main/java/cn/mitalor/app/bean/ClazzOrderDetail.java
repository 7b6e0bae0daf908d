/*
 * Order detail with buyer contact, unit Price and SumPrice as separate Doubles; nothing here
 * computes SumPrice from Price and BuyCount.
 */
package cn.mitalor.app.bean;

public class ClazzOrderDetail {
    public Integer BuyCount;
    public Double SumPrice;
    public Integer id;
    public Double Price;
    public String Course;
    public Integer status;
    public String user_nickname;
    public String CourseMaskerID;
    public String order_code;
    public String createtime;
    public String user_phone;
}
