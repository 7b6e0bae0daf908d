/*
 * Pairs a code string with a nested Data object that holds four Integer counts, each possibly
 * null, so unboxing a missing count throws NullPointerException.
 */
package cn.mitalor.app.bean.response.common;

import cn.mitalor.app.http.bean.WCResponse;

public class NetUserCountResponse extends WCResponse {
    public String code;
    public Data data;

    public static class Data {
        public Integer CollectCount;
        public Integer MessageCount;
        public Integer HistoryCount;
        public Integer AuthorCount;
    }
}
