/*
 * Config record: an int Id, a boxed Double VIP price, two image strings.
 */
package cn.mitalor.app.bean;

public class ClazzCfg {
    public int Id;
    public Double VIPPrice;
    /**
     * 底部横幅广告
     */
    public String SharingSummaryMiddleImage;

    public String SharingSummaryIndexImage;
}
