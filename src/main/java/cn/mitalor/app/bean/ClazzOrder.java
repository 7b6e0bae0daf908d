/*
 * Order summary row; SumPrice is a boxed Double and status a boxed Integer.
 */
package cn.mitalor.app.bean;

public class ClazzOrder {
    public String Course;
    public Integer _rowNum;
    public String Photo;
    public Integer orderId;
    public Double SumPrice;
    public String order_code;
    public Integer status;
}
