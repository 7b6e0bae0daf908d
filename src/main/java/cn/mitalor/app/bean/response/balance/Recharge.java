/*
 * Extends WCResponseClazz with a list of nested Item entries, each holding an identifier string
 * and two Double prices.
 */
package cn.mitalor.app.bean.response.balance;

import cn.mitalor.app.http.bean.WCResponseClazz;

import java.util.List;

/**
 * 可充值的金额
 */
public class Recharge extends WCResponseClazz<List<Recharge.Item>> {

    public static class Item {
        public String ApplePayID;
        public Double ApplePrice;
        public Double RMBPrice;
    }
}
