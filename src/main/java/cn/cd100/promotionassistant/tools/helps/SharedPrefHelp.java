/*
 * Reads and writes the signed-in user's fields in one private SharedPreferences file named by
 * USER_INFO. Every getter returns an empty string when its key was never saved. Every saver uses
 * apply, which updates memory at once and writes to disk in the background. clearAllInfo wipes
 * every key, while logout wipes all keys except the user number, so that value survives a logout.
 */
package cn.cd100.promotionassistant.tools.helps;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefHelp {

    private static final String USER_INFO = "userInfo";

    public static void saveLoginInfo(Context context){

    }

    public static String getUserNo(Context context){
        SharedPreferences sp = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        // DialogHelp.initImageDialog also reads this value as the QR code content.
        return sp.getString("userNo","");
    }

    public static void saveUserNo(Context context,String userNo){
        SharedPreferences sp = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        sp.edit().putString("userNo", userNo).apply();
    }

    public static String getUserId(Context context){
        SharedPreferences sp = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        return sp.getString("userId","");
    }

    public static void saveUserId(Context context,String userId){
        SharedPreferences sp = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        sp.edit().putString("userId", userId).apply();
    }


    public static String getUserName(Context context){
        SharedPreferences sp = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        return sp.getString("userName","");
    }

    public static String getDeviceId(Context context){
        SharedPreferences sp = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        return sp.getString("deviceId","");
    }

    public static void saveDeviceId(Context context,String deviceId){
        SharedPreferences sp = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        sp.edit().putString("deviceId", deviceId).apply();
    }


    /**
     * Stored under its own key, separate from deviceId, so saving one never overwrites the other.
     */
    public static String getSevDeviceId(Context context){
        SharedPreferences sp = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        return sp.getString("sevDeviceId","");
    }

    public static void saveSevDeviceId(Context context,String deviceId){
        SharedPreferences sp = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        sp.edit().putString("sevDeviceId", deviceId).apply();
    }


    public static String getUserTel(Context context){
        SharedPreferences sp = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        return sp.getString("userTel","");
    }

    public static String getSysAccount(Context context){
        SharedPreferences sp = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        return sp.getString("sysAccount","");
    }


    public static void clearAllInfo(Context context){
        SharedPreferences sp = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        // Removes every key in the file, including userNo.
        sp.edit().clear().apply();
    }

    public static void logout(Context context){
        SharedPreferences sp = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        // Read before clearing, because the clear below would otherwise drop it along with
        // everything else.
        String userNo = sp.getString("userNo","");
        // Within one editor, SharedPreferences applies clear before any puts no matter the call
        // order, so the userNo put here survives; after logout only userNo remains, and getUserId
        // returns an empty string.
        sp.edit().clear().putString("userNo", userNo).apply();
    }
}
