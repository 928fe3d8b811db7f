/*
 * The "my" page fragment. It shows the user's name, phone, balance and avatar, fetched with
 * Api.QrySysAccount when the view is created and again on pull-to-refresh. Taps show a coming-soon
 * toast for withdrawal, a lazily built image dialog, or an exit dialog. Confirming the exit clears
 * the stored login, opens LoginActivity and finishes the host activity.
 */
package cn.cd100.promotionassistant.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cd100.promotionassistant.R;
import cn.cd100.promotionassistant.act.LoginActivity;
import cn.cd100.promotionassistant.api.Api;
import cn.cd100.promotionassistant.api.ErrorClient;
import cn.cd100.promotionassistant.mode.DefaultIdRequest;
import cn.cd100.promotionassistant.mode.SysAccountResult;
import cn.cd100.promotionassistant.tools.helps.DialogHelp;
import cn.cd100.promotionassistant.tools.helps.GsonHelp;
import cn.cd100.promotionassistant.tools.helps.ImageHelper;
import cn.cd100.promotionassistant.tools.helps.SharedPrefHelp;
import cn.cd100.promotionassistant.tools.utils.Constants;
import cn.cd100.promotionassistant.tools.utils.LazyUtil;
import cn.cd100.promotionassistant.tools.utils.LogUtils;
import cn.cd100.promotionassistant.tools.utils.ToastUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 我的
 */

public class MainTwoFragment extends Fragment implements View.OnClickListener {

    private Activity mActivity;
    private ImageView img_head;
    private TextView tv_name, tv_tel, tv_balance;
    private DialogHelp.ExitDialog exitDialog;
    /**
     * Built on the first tap and then reused, so the dialog is created at most once per fragment
     * view.
     */
    private Dialog codeDialog;
    private SwipeRefreshLayout swipeRefreshLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_two, container,
                false);
        initView(rootView);
        // The query runs after initView, because its callbacks need mActivity and the views found
        // there.
        qrySysAccount();
        return rootView;
    }

    private void initView(View rootView) {
        mActivity = getActivity();

        img_head = rootView.findViewById(R.id.img_head);
        tv_name = rootView.findViewById(R.id.tv_name);
        tv_tel = rootView.findViewById(R.id.tv_tel);
        tv_balance = rootView.findViewById(R.id.tv_balance);

        TextView tv_versionName = rootView.findViewById(R.id.tv_versionName);

        View tvBtn_withDraw = rootView.findViewById(R.id.tvBtn_withDraw);
        View ll_code = rootView.findViewById(R.id.ll_code);
        View ll_checkUp = rootView.findViewById(R.id.ll_checkUp);
        View ll_exit = rootView.findViewById(R.id.ll_exit);

        tv_versionName.setText("V " + LazyUtil.getAppVersionName(mActivity));

        tvBtn_withDraw.setOnClickListener(this);
        ll_code.setOnClickListener(this);
        ll_checkUp.setOnClickListener(this);
        ll_exit.setOnClickListener(this);

        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        //动画颜色
        swipeRefreshLayout.setColorSchemeColors(
                getResources().getColor(R.color.assistColor),
                getResources().getColor(R.color.themeColor),
                getResources().getColor(R.color.orange),
                getResources().getColor(R.color.projectionColor)
        );
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                qrySysAccount();
            }
        });

        //退出对话框
        exitDialog = new DialogHelp.ExitDialog(mActivity, R.style.exitDialog) {
            @Override
            public void PositiveClick(DialogInterface dialog) {
                // The stored login is cleared before LoginActivity starts, so the login screen
                // does not find the old session.
                SharedPrefHelp.logout(mActivity);
                Intent intent = new Intent(mActivity, LoginActivity.class);
                // With CLEAR_TOP, an existing LoginActivity in the task is brought forward and the
                // activities above it are closed. The host is finished as well, so Back does not
                // return to it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                mActivity.finish();
            }
        };

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBtn_withDraw:
                ToastUtil.showToast("敬请期待");
                break;
            case R.id.ll_code:
                if (codeDialog == null) {
                    codeDialog = DialogHelp.initImageDialog(mActivity);
                }
                codeDialog.show();
                break;
            case R.id.ll_checkUp:
                break;
            case R.id.ll_exit:
                exitDialog.show();
                break;
        }
    }


    private void qrySysAccount() {
        // This uses the same request body as the home page refresh: the stored user id serialized
        // as a DefaultIdRequest.
        String data = GsonHelp.toJsonStr(new DefaultIdRequest(SharedPrefHelp.getUserId(mActivity)));
        LogUtils.w("qrySysAccount", "请求 = " + data);
        Api.QrySysAccount(data, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A new ReStart per failure means reStart runs on this first failure, which stops
                // the spinner; toast is false, so no toast appears.
                new ErrorClient.ReStart(mActivity, "qrySysAccount", false) {
                    @Override
                    public void reStart() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }.start();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body must be read on the callback thread before switching to the UI thread,
                // because it can be read only once.
                final String value = response.body().string();
                LogUtils.w("qrySysAccount", "返回 = " + value);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                        // There are two failure paths: an HTTP error shows a generic message built
                        // by Constants.getErrorMsg, and a reply whose code is not 1 shows the
                        // server's own msg.
                        if (response.isSuccessful()) {
                            SysAccountResult sysAccountResult = GsonHelp.toObj(value, SysAccountResult.class);
                            if (sysAccountResult.isSuccess()) {
                                tv_name.setText(sysAccountResult.data.user.userName);
                                // String.valueOf is used so the text works whatever type userTel
                                // has, including a null value.
                                tv_tel.setText(String.valueOf(sysAccountResult.data.user.userTel));
                                tv_balance.setText(String.valueOf(sysAccountResult.data.balance.balance));

                                // The avatar is loaded from the returned URL into img_head,
                                // cropped to fill the view.
                                ImageHelper.loadUrlImgCenterCrop(mActivity, sysAccountResult.data.user.imgUrl, img_head);
                            } else {
                                ToastUtil.showToast(sysAccountResult.msg);
                            }
                        } else {
                            ToastUtil.showToast(Constants.getErrorMsg("查询用户信息"));
                        }
                    }
                });
            }
        });
    }


}
