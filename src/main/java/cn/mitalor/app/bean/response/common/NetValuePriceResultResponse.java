/*
 * Nests two static classes: Data holds MetalCategoryInfo entries and a PriceResult, and
 * PriceResult carries PriceInfo items with page and row totals.
 */
package cn.mitalor.app.bean.response.common;

import cn.mitalor.app.bean.MetalCategoryInfo;
import cn.mitalor.app.bean.PriceInfo;
import cn.mitalor.app.http.bean.WCResponse;

import java.util.List;

public class NetValuePriceResultResponse extends WCResponse {
    public String code;
    public Data data;


    public static class Data {
        public List<MetalCategoryInfo> MetalCategory;
        public PriceResult PriceResult;
    }

    public static class PriceResult {
        public List<PriceInfo> list;
        /**
         * These are primitive ints, so an unset value reads 0 rather than null.
         */
        public int allpages;
        public int allrows;

    }
}
