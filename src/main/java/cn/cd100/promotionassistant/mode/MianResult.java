/*
 * Holds the account summary in a DataBean that can travel between screens inside an Intent or
 * Bundle through a Parcel. writeToParcel and the Parcel constructor handle the same eight fields
 * in the same order. CREATOR is what Android uses to rebuild a bean or an array of beans.
 */
package cn.cd100.promotionassistant.mode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 账户汇总，登录和刷新账户时返回
 */
public class MianResult {

    public static class DataBean implements Parcelable {

        public String userId;
        public double totalSum;  //总收益
        public double monthSum;  //本月收益
        public double lastMonthSum;  //上月收益
        public double daySum;  //今日收益
        public int orderCount;  //推广门店数
        public int todayOrderCount;  //今日订单数
        public int rank;  //收益排名，0 为暂无

        /**
         * Must read in exactly the order writeToParcel writes: one string, four doubles, then
         * three ints. A new field has to go in at the same spot in both methods, or every value
         * after it is read into the wrong field.
         */
        protected DataBean(Parcel in) {
            userId = in.readString();
            totalSum = in.readDouble();
            monthSum = in.readDouble();
            lastMonthSum = in.readDouble();
            daySum = in.readDouble();
            orderCount = in.readInt();
            todayOrderCount = in.readInt();
            rank = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(userId);
            dest.writeDouble(totalSum);
            dest.writeDouble(monthSum);
            dest.writeDouble(lastMonthSum);
            dest.writeDouble(daySum);
            dest.writeInt(orderCount);
            dest.writeInt(todayOrderCount);
            dest.writeInt(rank);
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        /**
         * Android finds this field by its name CREATOR when unparcelling. newArray lets it build
         * typed DataBean arrays.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
