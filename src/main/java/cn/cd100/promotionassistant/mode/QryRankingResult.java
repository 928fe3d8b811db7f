/*
 * Ranking query response whose data is a flat list of order records. Each record carries the
 * seller's full user profile in user, along with store, commission and total. Unlike
 * QryOrderResult it has no counts and no period lists. Each record has a userName field but no
 * storeName.
 */
package cn.cd100.promotionassistant.mode;

import cn.cd100.promotionassistant.base.HttpResult;

import java.util.ArrayList;

public class QryRankingResult extends HttpResult {

    public ArrayList<DataBean> data;

    public static class DataBean {

        public String id;
        public String orderId;
        public String userId;
        public String userName;
        public String storeId;
        public String storeUrl;
        /**
         * A broken-out creation date with the same fields as the order result's date type.
         */
        public CreateDtBean createDt;
        public double commissions;
        public int commissionsType;
        public double totalSum;
        public String createOpt;
        public UserBean user;

        public static class CreateDtBean {
            /**
             * date : 3
             * hours : 9
             * seconds : 31
             * month : 4
             * timezoneOffset : -480
             * year : 117
             * minutes : 25
             * time : 1493774731000
             * day : 3
             */

            public int date;
            public int hours;
            public int seconds;
            public int month;
            public int timezoneOffset;
            public int year;
            public int minutes;
            /**
             * Kept as a long because millisecond values like 1493774731000 overflow an int.
             */
            public long time;
            public int day;
        }

        public static class UserBean {

            public String id;
            public String sysAccount;
            public String userNo;
            public String userName;
            public String actorId;
            public String actorName;
            public String imgUrl;
            public String password;
            public String inviteCode;
            /**
             * Parsed as a number, so a leading zero is lost and text that is not a number cannot
             * be parsed into it.
             */
            public long userTel;
            public String nodeNo;
            public String nodeName;
            public String groupCode;
            public int enable;
            /**
             * Profile dates are plain strings here, unlike the structured createDt above.
             */
            public String createDt;
            public String createBy;
            public String updateDt;
            public int version;
            public String remark;
            public String channelId;
            public String deviceId;
            public int status;
            public int userType;
            public String address;
        }
    }
}
