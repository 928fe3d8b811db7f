/*
 * Launch screen that shows a splash image, checks for a newer app version, then opens the login or
 * main screen. Without a network connection it shows a dialog whose only button exits the app.
 * Otherwise it calls the update API. If the server's version number is higher than the installed
 * version code, an update dialog appears, and it is a forced update when forcedType is 1. In every
 * other case jumpToMain waits, plays a scale animation, and routes by whether a user id is stored.
 * Failed calls retry through reUp, with connNumber counting the attempts.
 */
package cn.cd100.promotionassistant.act;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.cd100.promotionassistant.R;
import cn.cd100.promotionassistant.api.Api;
import cn.cd100.promotionassistant.api.ErrorClient;
import cn.cd100.promotionassistant.mode.NewVersionResult;
import cn.cd100.promotionassistant.tools.helps.GsonHelp;
import cn.cd100.promotionassistant.tools.helps.ImageHelper;
import cn.cd100.promotionassistant.tools.helps.SharedPrefHelp;
import cn.cd100.promotionassistant.tools.utils.App;
import cn.cd100.promotionassistant.tools.utils.DownloadUtil;
import cn.cd100.promotionassistant.tools.utils.LazyUtil;
import cn.cd100.promotionassistant.tools.utils.LogUtils;
import cn.cd100.promotionassistant.tools.utils.NetWorkUtils;
import cn.cd100.promotionassistant.tools.utils.PermissionUtils;
import cn.cd100.promotionassistant.tools.utils.ToastUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 启动页
 */

public class SplashActivity extends Activity {

    private ImageView img_splash;
    /**
     * Posts the delayed retries in reUp.
     */
    Handler handler = new Handler();
    /**
     * Counts the retries already made. reUp stops retrying once it reaches 3.
     */
    private int connNumber = 0;

    /**
     * 动画缩放倍数
     */
    private static final float SCALE_END = 1.35F;
    /**
     * 动画时间
     */
    private static final int ANIMATION_TIME = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置成全屏样式
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_splash);
        initView();
        // The permission checks run alongside the update check and do not block it.
        checkPermission();
    }

    /**
     * 检查必要的权限
     */
    private void checkPermission(){
        // The return values are ignored, so the startup flow continues whether or not storage
        // permission is granted.
        PermissionUtils.havePermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, PermissionUtils.PERMISSION_READ_EXTERNAL_STORAGE);
        PermissionUtils.havePermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, PermissionUtils.PERMISSION_WRITE_EXTERNAL_STORAGE);
    }

    private void initView() {
        img_splash = findViewById(R.id.img_splash);
        ImageHelper.loadDrawableImg(SplashActivity.this,R.drawable.deafult_loading720,img_splash);

        if (NetWorkUtils.isConnect(SplashActivity.this)) {
            checkUpdate();
        } else {
            showHintDialog();
        }
    }

    private void jumpToMain() {
        // A 1 500 ms pause, followed by the 1 500 ms animation, gives about 3 s before the next
        // screen opens.
        img_splash.postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnim();
            }
        }, 1500);
    }

    /**
     * 启动图缩放动画，结束后进入登录页或主页
     */
    private void startAnim() {
        // Both axes scale together from 1 to 1.35 over ANIMATION_TIME, so the image grows evenly.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(img_splash, "scaleX", 1F, SCALE_END);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(img_splash, "scaleY", 1F, SCALE_END);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(ANIMATION_TIME).play(animatorX).with(animatorY);
        set.start();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // An empty stored user id means nobody is logged in, so the login screen opens.
                // finish() on both branches removes the splash from the back stack.
                if (TextUtils.isEmpty(SharedPrefHelp.getUserId(SplashActivity.this))) {
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    finish();
                } else {
                    //已登录状态
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                }
            }
        });
    }

    /**
     * Left empty so the back key cannot close the splash mid-flow.
     */
    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }

    /**
     * 检查程序更新
     */
    private void checkUpdate() {
        Api.CheckUpdate(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On an IO failure the ErrorClient.ReStart helper's reStart calls reUp, which
                // shares the same connNumber retry counter as HTTP errors.
                new ErrorClient.ReStart(SplashActivity.this, "CheckUpdate", true) {
                    @Override
                    public void reStart() {
                        reUp();
                    }
                }.start();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String responseStr = response.body().string();
                LogUtils.w("checkUpdate", "返回=" + responseStr + "---" + response.code());
                SplashActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            NewVersionResult versionResult = GsonHelp.toObj(responseStr, NewVersionResult.class);
                            if (versionResult.isSuccess()) {
                                // systemVersion is parsed as an int and compared with the
                                // installed version code. For example, a server value of "12"
                                // against an installed 11 shows the dialog, while 11 against 11
                                // proceeds to jumpToMain.
                                if (Integer.parseInt(versionResult.data.systemVersion) > LazyUtil.getAppVersionCode(SplashActivity.this)) {
                                    //有新版本
                                    showDownloadWarnDialog(versionResult);
                                }else {
                                    //无新版本
                                    jumpToMain();
                                }
                            } else {
                                // A server-side failure flag only shows its message; startup still
                                // continues normally.
                                ToastUtil.showToast(versionResult.message);
                                jumpToMain();
                            }
                        } else {
                            // A non-2xx HTTP status takes the same retry path as a network
                            // failure.
                            reUp();
                        }
                    }
                });

            }
        });
    }

    /**
     * 弹出是否下载应用
     */
    private void showDownloadWarnDialog(final NewVersionResult versionResult) {
        String msg = "发现新的版本,现在更新吗?\n" + versionResult.data.remark;
        int forcedType = versionResult.data.forcedType;
        String cancel = "取消";
        // forcedType 1 replaces the message and relabels the negative button from "取消" to "退出".
        if (forcedType == 1) {
            //强制更新
            msg = "检测到有重大更新,为保证正常使用,请立即更新\n" + versionResult.data.remark;
            cancel = "退出";
        }
        // The saved file name includes the version. For example, systemVersion "12" gives
        // PromotionAssistant12.apk.
        final String downName = "PromotionAssistant" + versionResult.data.systemVersion + ".apk";
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog
                .Builder(SplashActivity.this);
        // The dialog cannot be cancelled, so the user has to pick one of the two buttons.
        builder.setCancelable(false);
        builder.setTitle("温馨提示").setMessage(msg).setPositiveButton("更新", new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DownloadUtil downloadUtil = new DownloadUtil(SplashActivity.this);
                // This branch never calls jumpToMain, so the app stays on the splash screen while
                // DownloadUtil handles the file.
                downloadUtil.download(versionResult.data.downPath, downName);

            }
        }).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // For a forced update the negative button exits the app. Otherwise it continues as
                // if there were no new version.
                if (forcedType == 1) {
                    App.exitClient();
                } else {
                    jumpToMain();
                }
            }
        }).show();
    }

    /**
     * 提示网络异常
     */
    private void showHintDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(SplashActivity.this);
        builder.setCancelable(false);
        // The dialog can't be cancelled and has only the exit button, so there is no way past this
        // screen without a network.
        builder.setTitle("温馨提示").setMessage("网络异常,请保持网络通畅后再次进入").setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                App.exitClient();
            }
        }).show();
    }

    /**
     * 重新连接
     */
    private void reUp() {
        // Each retry waits 1 s. Failures at connNumber 0, 1 and 2 trigger retries 1, 2 and 3. A
        // failure after the third retry (connNumber 3) shows the network dialog, so at most four
        // requests are made.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (connNumber >= 3) {
                    showHintDialog();
                } else {
                    connNumber++;
                    ToastUtil.showToast("连接服务器失败,正在第" + connNumber + "次尝试重新连接");
                    checkUpdate();
                }
            }
        }, 1000);
    }

}
