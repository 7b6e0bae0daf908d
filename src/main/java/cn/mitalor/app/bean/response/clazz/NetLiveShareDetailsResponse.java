/*
 * Names itself as its own WCResponseClazz type argument and gathers one item's text, its media and
 * image strings, its prices and its integer flags.
 */
package cn.mitalor.app.bean.response.clazz;

import cn.mitalor.app.http.bean.WCResponseClazz;

import java.util.List;

public class NetLiveShareDetailsResponse extends WCResponseClazz<NetLiveShareDetailsResponse> {
    public int id;
    public String title;
    public String teacher;
    public int buys;
    /**
     * price and VIPPrice are Double wrappers, so they start null, while the int fields, such as
     * specialprice, default to 0.
     */
    public Double price;
    public int isfree;
    public int playtype;
    public List<String> pptimagelist;
    public String media;
    public String photo;
    public String cover;
    public String classintr;
    public int specialprice;
    public String createtime;
    public String describe;
    public String teachedescribe;
    public String courseintr;
    public String timelong;
    public String playcover;
    public Double VIPPrice;
}
