/*
 * Response for a today-only order query: a single orderCount and the promotionsInfoToDay list. Its
 * records resemble QryOrderResult's InfoToDay but differ in three ways: totalSum is an int,
 * orderAmount is added, and storeUrl is absent.
 */
package cn.cd100.promotionassistant.mode;

import cn.cd100.promotionassistant.base.HttpResult;

import java.util.ArrayList;

public class QryTodayOrderResult extends HttpResult {

    public DataBean data;

    public static class DataBean {

        public int orderCount;
        public ArrayList<PromotionsInfoToDayBean> promotionsInfoToDay;

        public static class PromotionsInfoToDayBean {

            public String id;
            public String orderId;
            public String userId;
            public String storeId;
            public String storeName;
            public CreateDtBean createDt;
            public double commissions;
            public int commissionsType;
            /**
             * Declared as an int, so a fractional JSON value such as 12.5 fails to parse here,
             * unlike the double totalSum in QryOrderResult.
             */
            public int totalSum;
            public String createOpt;
            public double orderAmount;

            public static class CreateDtBean {
                /**
                 * date : 30
                 * hours : 20
                 * seconds : 12
                 * month : 4
                 * timezoneOffset : -480
                 * year : 117
                 * minutes : 39
                 * time : 1494147552000
                 * day : 2
                 */

                public int date;
                public int hours;
                public int seconds;
                public int month;
                public int timezoneOffset;
                public int year;
                public int minutes;
                /**
                 * A long, since millisecond timestamps like 1494147552000 overflow an int.
                 */
                public long time;
                public int day;
            }
        }
    }
}
