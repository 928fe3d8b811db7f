/*
 * Account response that pairs the user's profile with a balance record under data. UserBean holds
 * the same 24 profile fields as the ranking result's UserBean, listed alphabetically. BalanceBean
 * carries balance and outMoney as doubles, alongside bookkeeping fields such as status, version
 * and string-typed dates.
 */
package cn.cd100.promotionassistant.mode;

import cn.cd100.promotionassistant.base.HttpResult;

public class SysAccountResult extends HttpResult {

    public DataBean data;

    public static class DataBean {

        public UserBean user;
        public BalanceBean balance;

        public static class UserBean {

            public String actorId;
            public String actorName;
            public String address;
            public String channelId;
            public String createBy;
            public String createDt;
            public String deviceId;
            public int enable;
            public String groupCode;
            public String id;
            public String imgUrl;
            public String inviteCode;
            public String nodeName;
            public String nodeNo;
            public String password;
            public String remark;
            public int status;
            public String sysAccount;
            public String updateDt;
            public String userName;
            public String userNo;
            /**
             * Parsed as a number, so any leading zero in the phone number is not kept.
             */
            public long userTel;
            public int userType;
            public int version;
        }

        public static class BalanceBean {

            public double balance;
            public String channelId;
            public String createBy;
            public String createDt;
            public int enable;
            public String groupCode;
            public String id;
            public String imgUrl;
            public String nodeName;
            public String nodeNo;
            /**
             * A string, like every other date field in this record.
             */
            public String outDate;
            public double outMoney;
            public String remark;
            public int status;
            /**
             * An int, while balance and outMoney are doubles, so a fractional total would fail to
             * parse.
             */
            public int total;
            public String updateDt;
            public String userId;
            public int userType;
            public int version;
        }
    }
}
