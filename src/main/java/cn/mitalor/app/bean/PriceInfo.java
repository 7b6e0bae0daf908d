/*
 * Market price row for one metal variety; prices, averages and change are Strings, so callers must
 * parse them before arithmetic.
 */
package cn.mitalor.app.bean;

//行情数据bean
public class PriceInfo {
    public String VarietyCategory; //金属品种
    public String OriginPlace; //产地
    public String Market; //市场
    public String WeekAvg; //周均价
    public String Change; //涨跌
    public String CreateTime;
    public String Remark;
    public String Tax;
    public String MaxPrice; //最高价
    public String Unit; //单位
    public String DayAvg; //日均价
    /**
     * Id, MetalCategory and VarietyCategoryId are primitive ints, so unset values read as 0 rather
     * than null.
     */
    public int Id;
    public int MetalCategory;
    public String ReleaseDate;
    public String MinPrice; //最低价
    public String Spec;
    public int VarietyCategoryId;
    public String MonthAvg; //月均价
}
