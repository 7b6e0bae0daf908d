package cn.mitalor.app.bean.response.balance;

import cn.mitalor.app.http.bean.WCResponseClazz;

/**
 * 账户余额
 */
public class MyBalance extends WCResponseClazz<Double> {

}
