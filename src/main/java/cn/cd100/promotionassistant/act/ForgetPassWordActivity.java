/*
 * Resets a forgotten password in two network steps: an SMS verification code is requested for the
 * phone number in the user name field, then the code and a confirmed new password are sent to the
 * reset endpoint. The user name arrives in the "data" intent extra. After a successful reset it
 * goes back to the caller in the "data" extra of a RESULT_OK result. Both requests use OkHttp
 * callbacks that read the body on the callback thread and post all dialog, toast and view work to
 * mHandler. The countdown timer on the code button is created by the first successful code request
 * and cancelled in onDestroy.
 */
package cn.cd100.promotionassistant.act;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cd100.promotionassistant.R;
import cn.cd100.promotionassistant.api.Api;
import cn.cd100.promotionassistant.base.BaseActivity;
import cn.cd100.promotionassistant.base.HttpResult;
import cn.cd100.promotionassistant.mode.EditPswRequest;
import cn.cd100.promotionassistant.tools.helps.DialogHelp;
import cn.cd100.promotionassistant.tools.helps.GsonHelp;
import cn.cd100.promotionassistant.tools.utils.CheckCodeCountDownTimer;
import cn.cd100.promotionassistant.tools.utils.Constants;
import cn.cd100.promotionassistant.tools.utils.LazyUtil;
import cn.cd100.promotionassistant.tools.utils.LogUtils;
import cn.cd100.promotionassistant.tools.utils.ToastUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassWordActivity extends BaseActivity implements View.OnClickListener {
    private ImageView title_back;
    private TextView title_text;
    private Button btn_submit;
    private EditText et_userName;
    private EditText et_checkCode;
    private TextView btn_getCode;
    private EditText et_newPwd;
    private EditText et_ensurePwd;
    /**
     * Created by the first submit that passes validation and reused afterwards, so repeated
     * submits show the same dialog.
     */
    private Dialog loadingDialog;
    /**
     * Null until the first successful code request. It is kept so later requests restart the same
     * instance, and onDestroy cancels it.
     */
    private CheckCodeCountDownTimer checkCodeCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_forget_pwd);
        initView();
    }

    private void initView() {
        title_text = findViewById(R.id.title_text);
        title_back = findViewById(R.id.title_back);
        et_userName = findViewById(R.id.et_userName);
        et_checkCode = findViewById(R.id.et_checkCode);
        btn_getCode = findViewById(R.id.btn_getCode);
        et_newPwd = findViewById(R.id.et_newPwd);
        et_ensurePwd = findViewById(R.id.et_ensurePwd);
        btn_submit = findViewById(R.id.btn_submit);

        title_text.setText("忘记密码");
        // Prefills the field with whatever the caller passed as "data". With no such extra,
        // getStringExtra returns null and the field is left empty.
        String userName = getIntent().getStringExtra("data");
        et_userName.setText(userName);
        title_back.setOnClickListener(this);
        btn_getCode.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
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
            case R.id.title_back:
                finish();
                break;
        }
    }

    /**
     * Requires the user name to pass the phone number check before anything is sent. An invalid
     * number only shows a toast and makes no request.
     */
    private void qryCode() {
        final String tel = et_userName.getText().toString().trim();
        if (!LazyUtil.isPhoneNumberValid(tel)) {
            ToastUtil.showToast("请输入正确的手机号");
        } else {
            // tel is final so the posted handler can quote it in the success toast.
            Api.GetCheckCode("1", tel, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast("连接超时，请检查网络连接");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    // The body is read here, on the callback thread, before anything is posted,
                    // because reading it does I/O. It is read even when the HTTP status is not
                    // successful.
                    final String value = response.body().string();
                    LogUtils.w("获取验证码=" + value);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A non-2xx status is reported like a network timeout, without looking
                            // at the body.
                            if (!response.isSuccessful()) {
                                ToastUtil.showToast("连接超时，请检查网络连接");
                            } else {
                                JSONObject jsonObject;
                                try {
                                    // A body that is not a JSON object ends the handler with the
                                    // generic error toast and does not start the timer.
                                    jsonObject = new JSONObject(value);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ToastUtil.showToast(Constants.getErrorMsg("获取验证码"));
                                    return;
                                }
                                // A missing "code" defaults to -1, so only an explicit 0 counts as
                                // success. For example, {"code":0} starts the timer, while
                                // {"code":1,"message":"m"} or {"message":"m"} shows m.
                                if (jsonObject.optInt("code", -1) == 0) {
                                    ToastUtil.showToast("短信已发送至" + tel + "，请注意查收");
                                    if (checkCodeCountDownTimer == null) {
                                        // Built once from the code button, 60000 and 1000. Later
                                        // successes call start on this same instance.
                                        checkCodeCountDownTimer = new CheckCodeCountDownTimer(btn_getCode, 60000, 1000);
                                    }
                                    checkCodeCountDownTimer.start();
                                } else {
                                    ToastUtil.showToast(jsonObject.optString("message"));
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Checks, in order, that the user name, new password and confirmation are non-empty and that
     * the two passwords match. The first failing check shows its toast and returns before the
     * dialog or the request. Fields are trimmed, so a password made only of spaces counts as
     * empty, and surrounding spaces are dropped before the comparison.
     */
    private void submit() {
        final String userName = et_userName.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String checkCode = et_checkCode.getText().toString().trim();
        String newPwd = et_newPwd.getText().toString().trim();
        if (TextUtils.isEmpty(newPwd)) {
            Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String ensurePwd = et_ensurePwd.getText().toString().trim();
        if (TextUtils.isEmpty(ensurePwd)) {
            Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!newPwd.equals(ensurePwd)) {
            Toast.makeText(this, "密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = new DialogHelp.LoadingDialog(ForgetPassWordActivity.this, R.style.loadingDialog);
        }
        loadingDialog.show();

        // The request is serialised to JSON with Gson before it goes to Api.ResetPwd. Only the
        // user name is logged, not the password.
        EditPswRequest editPswRequest = new EditPswRequest(userName, newPwd, checkCode);
        String date = GsonHelp.toJsonStr(editPswRequest);
        LogUtils.w("ResetPwd", "请求 = " + userName);
        Api.ResetPwd(date, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The loading dialog is dismissed first in both the failure path and the
                        // response path, before any message is shown.
                        DialogHelp.dismiss(loadingDialog);
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String value = response.body().string();
                LogUtils.w("ResetPwd", "返回 = " + value);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogHelp.dismiss(loadingDialog);
                        if (response.isSuccessful()) {
                            // A 2xx body is parsed into HttpResult, whose isSuccess decides
                            // between closing the screen and showing the server's msg.
                            HttpResult httpResult = GsonHelp.toObj(value, HttpResult.class);
                            if (httpResult.isSuccess()) {
                                ToastUtil.showToast("密码修改成功,请重新登录");
                                Intent in = new Intent();
                                // The user name goes back under "data" so the caller can refill
                                // its name field. Calling finish after setResult delivers
                                // RESULT_OK to the caller's onActivityResult.
                                in.putExtra("data", userName);
                                setResult(RESULT_OK, in);
                                finish();
                            } else {
                                ToastUtil.showToast(httpResult.msg);
                            }
                        } else {
                            // A non-2xx status gets the generic text from Constants.getErrorMsg
                            // instead of anything from the body.
                            ToastUtil.showToast(Constants.getErrorMsg("密码修改"));
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops later ticks from touching btn_getCode once the activity is gone. The
        // field is still null if no code was ever sent.
        if (checkCodeCountDownTimer != null) {
            checkCodeCountDownTimer.cancel();
        }
        super.onDestroy();
    }
}
