/*
 * Store query response with a count and a list for each of three periods: day, month and all time.
 * Each list holds ShopBean records describing a store's location, contact, account, balance and
 * SMS figures, plus bookkeeping fields such as status, version and dates kept as strings.
 */
package cn.cd100.promotionassistant.mode;

import cn.cd100.promotionassistant.base.HttpResult;

import java.util.ArrayList;

public class QryShopResult extends HttpResult {

    public DataBean data;

    public static class DataBean {

        /**
         * Each count is a separate field beside its list; nothing here ties storeDayCount to the
         * size of storeDayList.
         */
        public int storeDayCount;
        public int storeMonthCount;
        public int storeAllCount;
        public ArrayList<ShopBean> storeDayList;
        public ArrayList<ShopBean> storeMonthList;
        public ArrayList<ShopBean> storeAllList;

        public static class ShopBean {

            public String id;
            public String qrCode;
            public String inviteCode;
            public String imgUrl;
            public String country;
            public String addr;
            public String province;
            public String city;
            /**
             * Coordinates arrive as strings, so they must be parsed before any numeric use.
             */
            public String mapLongitude;
            public String mapLatitude;
            public String description;
            public String housekeepingFlag;
            public String tel;
            public int accountType;
            /**
             * allAmount is the only fractional number; the SMS and user figures are ints.
             */
            public double allAmount;
            public int smsBal;
            public int smsCount;
            public int userCount;
            public String nodeNo;
            public String nodeName;
            public String accountNo;
            public String accountName;
            public String wechatId;
            public int enable;
            public String createDt;
            public String createBy;
            public String updateDt;
            public int version;
            public String remark;
            public String channelId;
            public String spreadCode;
            public String groupCode;
            public int status;
        }
    }
}
