/*
 * Two ways to handle a failed request from an OkHttp failure callback, which runs off the main
 * thread. putError logs the failure and can show a timeout toast. ReStart does the same and then
 * calls the subclass's reStart hook, at most reNumMax times per instance.
 */
package cn.cd100.promotionassistant.api;

import android.app.Activity;

import cn.cd100.promotionassistant.tools.utils.LogUtils;
import cn.cd100.promotionassistant.tools.utils.ToastUtil;

public class ErrorClient {

    //直接提示错误，不做任何自动轮询处理
    public static class putError {
        public void start(Activity mActivity, final String log, final boolean toast) {
            LogUtils.e("请求失败:" + log);
            // Toasts must be shown on the UI thread, so the work is posted to the activity.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (toast)
                        ToastUtil.showToast("连接超时，请检查网络连接");
                }
            });
        }
    }


    /**
     * 自动重新轮询处理
     */
    public abstract static class ReStart {
        private int currReNum = 0;  //当前错误请求次数
        private int reNumMax = 3;//最大错误次数
        private Activity mActivity;
        private String log;
        private boolean toast;


        public ReStart(Activity mActivity, final String log, int reNumMax, final boolean toast) {
            this.mActivity = mActivity;
            this.log = log;
            this.toast = toast;
            this.reNumMax = reNumMax;
        }

        //默认为3次
        public ReStart(Activity mActivity, final String log, final boolean toast) {
            this(mActivity, log, 3, toast);
        }


        /**
         * Each call counts one more failure; the counter belongs to this instance, so a fresh
         * instance starts again from zero.
         */
        public void start() {
            LogUtils.e("请求失败:" + log);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (toast)
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    // The counter is incremented before the check, so with reNumMax 3 the first
                    // three start calls run reStart and the fourth does not.
                    currReNum++;
                    if (currReNum <= reNumMax) {
                        reStart();
                    }
                }
            });
        }

        public abstract void reStart();
    }
}
