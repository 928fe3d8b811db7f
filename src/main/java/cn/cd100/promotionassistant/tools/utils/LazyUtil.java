/*
 * Small app helpers: version number and name from the package manager, a mainland mobile-number
 * check, two-decimal formatting and opening the dialer.
 */
package cn.cd100.promotionassistant.tools.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.Locale;

public class LazyUtil {

    /**
     * Looks up the app's own package, which always exists, so the checked exception is rethrown
     * unchecked and callers need no try block.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int getAppVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    public static String getAppVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    //大陆手机号：1 开头的 11 位数字
    public static boolean isPhoneNumberValid(String phone) {
        // matches needs the whole string to fit the pattern: 13800000000 passes, while 12800000000
        // or a 12-digit string fails. A null phone throws.
        return phone.matches("1[3-9]\\d{9}");
    }

    //保留两位小数
    public static String keepTwoDec(double value) {
        // Locale.US keeps the decimal point as '.' on any device; for example 67.7 becomes 67.70.
        return String.format(Locale.US, "%.2f", value);
    }

    //打开拨号界面
    public static void openPhoneDial(Context context, String tel) {
        // The number goes into a tel: URI unchanged. The dialer opens with it filled in, and no
        // call is placed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        // NEW_TASK allows starting from a non-Activity context such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
