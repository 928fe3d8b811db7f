/*
 * Robolectric tests of registration and password reset, each driven from the login screen through
 * results passed between activities. The location comes from a GPS fix set by deviceAt, and its
 * address comes from the DeviceGeocoder shadow. The profile photo goes through the picker and the
 * crop screen in pickAndCropPhoto. SMS codes are read back from the test backend with
 * server.sentCode.
 */
package cn.cd100.promotionassistant;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;

import cn.cd100.promotionassistant.act.ForgetPassWordActivity;
import cn.cd100.promotionassistant.act.LoginActivity;
import cn.cd100.promotionassistant.act.MainActivity;
import cn.cd100.promotionassistant.act.RegisterActivity;
import cn.cd100.promotionassistant.tools.utils.wxcrop.clippic.WeCharCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The geocoder shadow applies to every test in this class, so any location resolves to the same
 * address.
 */
@Config(shadows = RegisterTest.DeviceGeocoder.class)
public class RegisterTest extends AppTest {

    /** The device's geocoder: every place is one address in Guangzhou. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Reports a geocoder as present, so code that checks Geocoder.isPresent goes on to look up
         * an address.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("广东省");
            address.setLocality("广州市");
            address.setSubLocality("天河区");
            address.setThoroughfare("体育西路");
            return Collections.singletonList(address);
        }
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Grants both location permissions and sets a GPS fix stamped with the current time.
     * AMapLocationClient picks the newest last known fix, so it takes this one.
     */
    private static void deviceAt(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Picks a 300x200 photo through the picker, crops it and hands the crop back to the screen. */
    private static void pickAndCropPhoto(RegisterActivity register) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The photo is a red 300x200 JPEG. Because it is wider than tall, the crop has to cut it
        // down to a square.
        File photo = new File(app.getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Select image starts a chooser for a result. Feeding the file URI back as that result
        // makes the screen start the crop screen next.
        register.findViewById(R.id.btn_selectImg).performClick();
        ShadowActivity shadow = shadowOf(register);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();

        Intent cropRequest = shadow.getNextStartedActivityForResult().intent;
        assertEquals(WeCharCropActivity.class.getName(), cropRequest.getComponent().getClassName());
        // The crop activity is built from the intent the screen sent, so it gets the same extras.
        WeCharCropActivity crop = Robolectric.buildActivity(WeCharCropActivity.class, cropRequest).setup().get();
        View shown = crop.findViewById(R.id.img_clip);
        assertTrue("the photo is shown in a square, as it is saved", shown.getWidth() > 0 && shown.getWidth() == shown.getHeight());
        crop.findViewById(R.id.btn_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent cropped = shadowOf(crop).getResultIntent();
        android.graphics.BitmapFactory.Options size = new android.graphics.BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // The crop returns its saved file under the extra "path". Decoding only the bounds shows a
        // 200x200 image, matching the shorter side of the 300x200 photo.
        android.graphics.BitmapFactory.decodeFile(cropped.getStringExtra("path"), size);
        assertEquals(200, size.outWidth);
        assertEquals(200, size.outHeight);
        // Handing the crop result back gives the register screen its photo, and submit needs that
        // photo before it will send.
        shadow.receiveResult(cropRequest, Activity.RESULT_OK, cropped);
    }

    @Test
    public void registeringWithTheSmsCodeCreatesAnAccountThatLogsIn() throws IOException {
        // The fix is set before the screen opens, so the address field fills in from the geocoder.
        deviceAt(23.13, 113.32);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.btn_register).performClick();
        Intent opened = shadowOf(login).getNextStartedActivityForResult().intent;
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, opened).setup().get();
        waitFor(() -> text(root(register), R.id.et_address).equals("广东省广州市天河区体育西路"));
        // The tests take an enabled location button as the sign that locating has finished.
        assertTrue(register.findViewById(R.id.btn_getLocation).isEnabled());

        // A seven-digit number is refused during the click, before any request is made.
        setText(register, R.id.et_tel, "1390000");
        register.findViewById(R.id.btn_getCode).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        setText(register, R.id.et_tel, "13900000009");
        register.findViewById(R.id.btn_getCode).performClick();
        waitForToast("短信已发送至13900000009，请注意查收");
        View getCode = register.findViewById(R.id.btn_getCode);
        assertFalse(getCode.isEnabled());
        // After sending, the code button is disabled and counts down from 60. Advancing the main
        // looper 61 seconds ends the countdown and restores the label.
        assertTrue(text(root(register), R.id.btn_getCode).startsWith("60"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", text(root(register), R.id.btn_getCode));

        pickAndCropPhoto(register);
        setText(register, R.id.et_passWord, "abc123");
        setText(register, R.id.et_name, "测试员");
        // The backend rejects a wrong code. server.sentCode then gives the code it sent to that
        // number.
        setText(register, R.id.et_code, "000000");
        register.findViewById(R.id.btn_submit).performClick();
        waitForToast("验证码错误");
        setText(register, R.id.et_code, server.sentCode("13900000009"));
        register.findViewById(R.id.btn_submit).performClick();
        // On success the screen finishes with RESULT_OK. Passing its result to the login screen
        // fills in the new number.
        waitFor(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        shadowOf(login).receiveResult(opened, Activity.RESULT_OK, shadowOf(register).getResultIntent());
        assertEquals("13900000009", text(root(login), R.id.et_checkCode));

        // The new account then logs in with the password chosen at registration.
        setText(login, R.id.et_userPwd, "abc123");
        login.findViewById(R.id.btn_login).performClick();
        waitForStart(login, MainActivity.class);
    }

    @Test
    public void submitChecksTheFieldsInOrder() {
        // No fix is set here, so locating ends without an address and the field stays empty.
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        waitFor(() -> register.findViewById(R.id.btn_getLocation).isEnabled());
        assertEquals("", text(root(register), R.id.et_address));
        // Each row optionally sets one field, written as resourceName:text, then clicks submit.
        // The toast names the first field still missing or invalid, so the rows follow the order
        // of the checks. For example, once et_tel holds 13900000008 the next complaint is the
        // password.
        String[][] steps = {
                {"", "请填写手机号"}, {"et_tel:123", "请输入正确的手机号"}, {"et_tel:13900000008", "请填写密码"},
                {"et_passWord:abc", "请填写真实姓名"}, {"et_name:王", "请填写地址"}, {"et_address:广州", "请选择图片"}};
        for (String[] step : steps) {
            if (!step[0].isEmpty()) {
                String[] field = step[0].split(":");
                // The id is found by its resource name, so every name in the rows must be an id in
                // the layout.
                setText(register, register.getResources().getIdentifier(field[0], "id", register.getPackageName()), field[1]);
            }
            register.findViewById(R.id.btn_submit).performClick();
            assertEquals(step[1], ShadowToast.getTextOfLatestToast());
        }
        // With the photo still missing, submit never finishes the screen.
        assertFalse(register.isFinishing());
    }

    /**
     * Opens the reset screen directly, with the phone number in the extra "data".
     */
    private static ForgetPassWordActivity forget(String userName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgetPassWordActivity.class).putExtra("data", userName);
        return Robolectric.buildActivity(ForgetPassWordActivity.class, intent).setup().get();
    }

    /**
     * Like LoginTest's helper, but it leaves the remember box as it is.
     */
    private static LoginActivity login(String userName, String pwd) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        setText(login, R.id.et_checkCode, userName);
        setText(login, R.id.et_userPwd, pwd);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void resettingThePasswordWithTheSmsCode() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        setText(login, R.id.et_checkCode, "13800000003");
        // The forget-password link carries the typed number to the reset screen, which shows it in
        // et_userName.
        login.findViewById(R.id.btn_forgetPwd).performClick();
        Intent opened = shadowOf(login).getNextStartedActivityForResult().intent;
        ForgetPassWordActivity forget = Robolectric.buildActivity(ForgetPassWordActivity.class, opened).setup().get();
        assertEquals("13800000003", text(root(forget), R.id.et_userName));
        forget.findViewById(R.id.btn_getCode).performClick();
        waitForToast("短信已发送至13800000003，请注意查收");
        assertFalse(forget.findViewById(R.id.btn_getCode).isEnabled());

        setText(forget, R.id.et_checkCode, server.sentCode("13800000003"));
        setText(forget, R.id.et_newPwd, "654321");
        // Mismatched new passwords are refused during the click, before any request.
        setText(forget, R.id.et_ensurePwd, "654320");
        forget.findViewById(R.id.btn_submit).performClick();
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        setText(forget, R.id.et_ensurePwd, "654321");
        forget.findViewById(R.id.btn_submit).performClick();
        waitForToast("密码修改成功,请重新登录");
        assertEquals(Activity.RESULT_OK, shadowOf(forget).getResultCode());
        // The field is cleared first, which proves that the number comes back from the reset
        // screen's result.
        setText(login, R.id.et_checkCode, "");
        shadowOf(login).receiveResult(opened, Activity.RESULT_OK, shadowOf(forget).getResultIntent());
        assertEquals("13800000003", text(root(login), R.id.et_checkCode));

        // After the reset the old password fails and the new one opens MainActivity.
        login("13800000003", "123456");
        waitForToast("用户名或密码错误");
        waitForStart(login("13800000003", "654321"), MainActivity.class);
    }

    @Test
    public void unknownNumberGetsNoResetCode() {
        ForgetPassWordActivity forget = forget("13900000001");
        forget.findViewById(R.id.btn_getCode).performClick();
        waitForToast("该手机号未注册");
        // A number the backend does not know gets no code, so no countdown starts and the button
        // stays enabled.
        assertTrue(forget.findViewById(R.id.btn_getCode).isEnabled());
    }
}
