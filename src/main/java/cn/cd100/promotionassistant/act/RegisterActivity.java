/*
 * Registration screen that collects a phone number, SMS code, password, real name, address and a
 * cropped photo, then sends them as one JSON request. Every click goes through onClick. On
 * creation a location lookup starts and fills the address field, and a 60-second countdown is
 * prepared for the code button. Picking a photo opens the picker, then the crop screen, whose path
 * comes back through onActivityResult under request code 100 and is kept in imgPath. submit checks
 * the fields, compresses the photo to Base64 and posts it. On success it returns the phone number
 * to the caller and closes.
 */
package cn.cd100.promotionassistant.act;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cd100.promotionassistant.R;
import cn.cd100.promotionassistant.api.Api;
import cn.cd100.promotionassistant.api.ErrorClient;
import cn.cd100.promotionassistant.base.BaseActivity;
import cn.cd100.promotionassistant.base.HttpResult;
import cn.cd100.promotionassistant.mode.RegisterRequest;
import cn.cd100.promotionassistant.tools.helps.DialogHelp;
import cn.cd100.promotionassistant.tools.helps.GildeImageLoader;
import cn.cd100.promotionassistant.tools.helps.GsonHelp;
import cn.cd100.promotionassistant.tools.helps.ImageHelper;
import cn.cd100.promotionassistant.tools.helps.LocationHelp;
import cn.cd100.promotionassistant.tools.utils.CheckCodeCountDownTimer;
import cn.cd100.promotionassistant.tools.utils.Constants;
import cn.cd100.promotionassistant.tools.utils.ImageUtils;
import cn.cd100.promotionassistant.tools.utils.LazyUtil;
import cn.cd100.promotionassistant.tools.utils.LogUtils;
import cn.cd100.promotionassistant.tools.utils.PermissionUtils;
import cn.cd100.promotionassistant.tools.utils.ToastUtil;
import cn.cd100.promotionassistant.tools.utils.wxcrop.clippic.WeCharCropActivity;

import com.caimuhao.rxpicker.RxPicker;
import com.caimuhao.rxpicker.bean.ImageItem;
import com.nanchen.compresshelper.CompressHelper;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shown just before the register request is sent. It is dismissed on both the failure and the
     * response path, so no outcome leaves it on screen.
     */
    private DialogHelp.LoadingDialog loadingDialog;

    private EditText et_tel;
    private EditText et_code;
    private TextView btn_getCode;
    private EditText et_passWord;
    private EditText et_name;
    private EditText et_address;
    private ImageView btn_getLocation;
    private ImageView btn_selectImg;

    /**
     * Stays empty until the crop screen returns RESULT_OK with a path. submit refuses to send
     * while it is empty, so the photo is mandatory.
     */
    private String imgPath = "";

    /**
     * Runs for 60 000 ms with a 1 000 ms tick, which is 60 ticks on btn_getCode. It is started
     * only after the server confirms the SMS was sent.
     */
    private CheckCodeCountDownTimer checkCodeCountDownTimer;
    private LocationHelp locationHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_register);
        initView();
    }

    private void initView() {
        loadingDialog = new DialogHelp.LoadingDialog(this, R.style.loadingDialog);
        TextView title_text = findViewById(R.id.title_text);
        View title_back = findViewById(R.id.title_back);
        et_tel = findViewById(R.id.et_tel);
        et_code = findViewById(R.id.et_code);
        btn_getCode = findViewById(R.id.btn_getCode);
        et_passWord = findViewById(R.id.et_passWord);
        et_name = findViewById(R.id.et_name);
        et_address = findViewById(R.id.et_address);
        btn_getLocation = findViewById(R.id.btn_getLocation);
        btn_selectImg = findViewById(R.id.btn_selectImg);
        Button btn_submit = findViewById(R.id.btn_submit);
        title_text.setText("注册");

        title_back.setOnClickListener(this);
        btn_selectImg.setOnClickListener(this);
        btn_getLocation.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        btn_getCode.setOnClickListener(this);

        // The LocationReturn override writes each result into the address field and re-enables the
        // location button. The button is disabled before every start() call and is turned back on
        // only here.
        locationHelp = new LocationHelp(this) {
            @Override
            public void LocationReturn(String addressStr) {
                et_address.setText(addressStr);
                btn_getLocation.setEnabled(true);
            }
        };
        checkCodeCountDownTimer = new CheckCodeCountDownTimer(btn_getCode, 60 * 1000, 1000);

        // The picker's image loader must be set before RxPicker.of() is used in onClick.
        RxPicker.init(new GildeImageLoader());//初始化RxPicker

        // Disabled for the automatic first lookup, so it cannot be tapped again until
        // LocationReturn delivers an address.
        btn_getLocation.setEnabled(false);
        locationHelp.start();
    }

    /**
     * 检查所需权限
     *
     * @return true-成功，false-需要权限
     */
    private boolean initPermission() {
        // The checks run in the order read storage, write storage, camera. The first one that
        // reports false ends the method with false, so the picker opens only when all three report
        // true.
        if (!PermissionUtils.havePermission(RegisterActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE, PermissionUtils.PERMISSION_READ_EXTERNAL_STORAGE)) {
            return false;
        } else if (!PermissionUtils.havePermission(RegisterActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, PermissionUtils.PERMISSION_WRITE_EXTERNAL_STORAGE)) {
            return false;
        } else if (!PermissionUtils.havePermission(RegisterActivity.this,
                Manifest.permission.CAMERA, PermissionUtils.PERMISSION_CAMERA)) {
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getCode:
                qryCode();
                break;
            case R.id.btn_submit:
                submit();
                break;
            case R.id.btn_getLocation:
                // Disabled again so that repeated taps cannot start overlapping lookups. The
                // location callback re-enables it.
                btn_getLocation.setEnabled(false);
                locationHelp.start();
                break;
            case R.id.btn_selectImg:
                if (initPermission()) {
                    //选择图片
                    RxPicker.of().start(RegisterActivity.this)
                            .subscribe(new Consumer<List<ImageItem>>() {
                                @Override
                                public void accept(@NonNull List<ImageItem> imageItems) throws Exception {
                                    // Only the first selected image is used, and an empty or null
                                    // selection does nothing. Request code 100 is the value
                                    // onActivityResult checks before accepting the cropped path.
                                    if (imageItems != null && imageItems.size() > 0) {
                                        Intent intent = new Intent(RegisterActivity.this, WeCharCropActivity.class);
                                        intent.putExtra("path", imageItems.get(0).getPath());
                                        startActivityForResult(intent, 100);
                                    }
                                }
                            });
                }
                break;
            case R.id.title_back:
                finish();
                break;
        }
    }

    /**
     * 注册提交
     */
    private void submit() {
        // Declared final because the response callback hands this number back to the caller after
        // a successful registration.
        final String tel = et_tel.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            ToastUtil.showToast("请填写手机号");
            return;
        } else if (!LazyUtil.isPhoneNumberValid(tel)) {
            ToastUtil.showToast("请输入正确的手机号");
            return;
        }
        String code = et_code.getText().toString().trim();
        String passWord = et_passWord.getText().toString().trim();
        if (TextUtils.isEmpty(passWord)) {
            ToastUtil.showToast("请填写密码");
            return;
        }
        String name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast("请填写真实姓名");
            return;
        }
        String address = et_address.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            ToastUtil.showToast("请填写地址");
            return;
        }
        // imgPath is filled only by a successful crop result, so this also blocks submitting after
        // a cancelled crop.
        if (TextUtils.isEmpty(imgPath)) {
            ToastUtil.showToast("请选择图片");
            return;
        }

        File testfile = new File(imgPath);
        // The photo is compressed before encoding so the Base64 text placed in the JSON body is
        // smaller than the original file would give.
        File file = CompressHelper.getDefault(RegisterActivity.this).compressToFile(testfile);

        String imgStr = ImageUtils.File2StrByBase64(file);

        // The argument order is name, tel, code, address, passWord, imgStr, and it has to match
        // the RegisterRequest constructor.
        RegisterRequest registerRequest = new RegisterRequest(name, tel, code, address, passWord, imgStr);
        String date = GsonHelp.toJsonStr(registerRequest);
        loadingDialog.show();
        Api.Register(date, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the ErrorClient.ReStart helper runs under the tag
                // "Register". Its reStart override only dismisses the loading dialog; it does not
                // resend the request.
                new ErrorClient.ReStart(RegisterActivity.this, "Register", true) {
                    @Override
                    public void reStart() {
                        DialogHelp.dismiss(loadingDialog);
                    }
                }.start();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read once on the OkHttp callback thread, before switching threads,
                // and the resulting string is what gets parsed later.
                final String value = response.body().string();
                LogUtils.w("Register", "返回 = " + value);

                // The dialog, the toasts and finish() touch the UI, so they run on the main
                // thread.
                RegisterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogHelp.dismiss(loadingDialog);
                        // There are two levels of success: the HTTP status first, then the
                        // isSuccess flag inside HttpResult. A 200 response with a failure flag
                        // shows the server's msg instead.
                        if (response.isSuccessful()) {
                            HttpResult httpResult = GsonHelp.toObj(value, HttpResult.class);
                            if (httpResult.isSuccess()) {
                                ToastUtil.showToast("注册成功");

                                Intent intent = new Intent();
                                // RESULT_OK carries the registered phone under the key "data", so
                                // the calling screen can read it back.
                                intent.putExtra("data", tel);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                ToastUtil.showToast(httpResult.msg);
                            }
                        } else {
                            ToastUtil.showToast("注册未成功, 请重试");
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取验证码
     */
    private void qryCode() {
        final String tel = et_tel.getText().toString().trim();
        if (!LazyUtil.isPhoneNumberValid(tel)) {
            ToastUtil.showToast("请输入正确的手机号");
            return;
        }
        LogUtils.w("GetCheckCode", "请求 = " + tel);
        // Disabled while the request is in flight to avoid duplicate SMS requests. Both callbacks
        // turn it back on.
        btn_getCode.setEnabled(false);
        Api.GetCheckCode("0", tel, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // mHandler is inherited from BaseActivity and takes the UI work out of the OkHttp
                // callback thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.e("GetCheckCode", "请求失败");
                        btn_getCode.setEnabled(true);
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String value = response.body().string();
                LogUtils.w("GetCheckCode", "返回 = " + value);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Re-enabled before any check, so every failure path leaves the button
                        // tappable. On success the countdown, which was built around this button,
                        // starts right after.
                        btn_getCode.setEnabled(true);
                        if (!response.isSuccessful()) {
                            ToastUtil.showToast("连接超时，请检查网络连接");
                            return;
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(value);
                            // A missing "code" field defaults to -1, so it counts as a failure.
                            // Only 0 means the SMS was sent.
                            int code = jsonObject.optInt("code", -1);
                            if (code == 0) {
                                ToastUtil.showToast("短信已发送至" + tel + "，请注意查收");
                                // If the timer is null it is rebuilt with the same 60 s total and
                                // 1 s tick used in initView.
                                if (checkCodeCountDownTimer == null) {
                                    checkCodeCountDownTimer = new CheckCodeCountDownTimer(btn_getCode, 60 * 1000, 1000);
                                }
                                checkCodeCountDownTimer.start();
                            } else {
                                // getString throws JSONException when "message" is absent. That
                                // case, like an unparsable body, falls through to the generic
                                // error toast below.
                                String message = jsonObject.getString("message");
                                ToastUtil.showToast(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showToast(Constants.getErrorMsg("获取验证码"));
                        }
                    }
                });
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 100 replaces imgPath. A cancelled crop keeps whatever
        // photo was chosen before.
        if (resultCode == RESULT_OK && requestCode == 100) {
            imgPath = data.getStringExtra("path");
            // The select button itself shows the chosen photo as a centre-cropped preview.
            ImageHelper.loadUrlImgCenterCrop(RegisterActivity.this, imgPath, btn_selectImg);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the location helper and the countdown while the activity is torn down. Both were
        // created in initView, so neither is null here.
        locationHelp.destroy();
        checkCodeCountDownTimer.cancel();
        super.onDestroy();
    }
}
