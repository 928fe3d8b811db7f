/*
 * Checks one runtime permission and asks for it when it is missing. The request-code constants
 * tell apart which request comes back in the activity's permission-result callback.
 */
package cn.cd100.promotionassistant.tools.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    public static final int PERMISSION_READ_EXTERNAL_STORAGE = 1;
    public static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 2;
    public static final int PERMISSION_CAMERA = 3;

    //已授权返回 true，否则申请权限并返回 false
    public static boolean havePermission(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request is answered later, in onRequestPermissionsResult with this requestCode. A
        // false return therefore means the permission was asked for and the caller must wait, not
        // that it was refused.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }
}
