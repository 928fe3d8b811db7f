/*
 * Parsed response of the order query. The receipt fragments read all three counts, then show only
 * one list: promotionsInfoToDay for the "today" type and promotionsInfoMonth for "month". They do
 * not read promotionsInfo. Each list holds InfoToDay records with store, commission and amount
 * fields and a broken-out creation date.
 */
package cn.cd100.promotionassistant.mode;

import cn.cd100.promotionassistant.base.HttpResult;

import java.util.ArrayList;

public class QryOrderResult extends HttpResult {

    public DataBean data;

    public static class DataBean {

        public int orderAllCount;
        public int todayOrderCount;
        public int monthOrderCount;
        /**
         * All three lists share the InfoToDay element type whatever their period.
         */
        public ArrayList<InfoToDay> promotionsInfoToDay;
        public ArrayList<InfoToDay> promotionsInfoMonth;
        public ArrayList<InfoToDay> promotionsInfo;

        public static class InfoToDay {

            public String id;
            public String orderId;
            public String userId;
            public String storeId;
            public String storeName;
            public String storeUrl;
            /**
             * A structured object, not a string; the fields below mirror the sample shown.
             */
            public CreateDtBean createDt;
            public double commissions;
            public int commissionsType;
            public double totalSum;
            public String createOpt;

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
                 * The only long field, because values such as 1494147552000 exceed the int maximum
                 * of 2147483647.
                 */
                public long time;
                public int day;
            }
        }
    }
}
