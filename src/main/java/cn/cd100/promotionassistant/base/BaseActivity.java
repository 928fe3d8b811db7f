/*
 * Base for the app's activities. It locks them to portrait, keeps the soft keyboard hidden on
 * open, and registers each instance in App.activityList while it is alive. When an activity is
 * destroyed it cancels network requests through ApiClient and unregisters itself. It also offers
 * subclasses a Handler and a check for whether a RecyclerView has scrolled to the bottom.
 */
package cn.cd100.promotionassistant.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.view.WindowManager;

import cn.cd100.promotionassistant.api.ApiClient;
import cn.cd100.promotionassistant.tools.utils.App;
import cn.cd100.promotionassistant.tools.utils.LogUtils;

public class BaseActivity extends AppCompatActivity {
    public Handler mHandler;

    static {//VectorDrawable 支持
        // Runs once when the class loads, before any layout that uses vector resources is
        // inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //禁止横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //默认软键盘不自动弹出
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);

        // Paired with the removal in onDestroy, so the list holds only activities that have not
        // been destroyed.
        App.activityList.add(this);
        mHandler = new Handler();
    }

    @Override
    protected void onDestroy() {
        LogUtils.d(getClass().getName() + "---->    onDestroy");
        //取消所有网络请求
        ApiClient.cancelAll();
        App.activityList.remove(this);
        super.onDestroy();
    }

    //判断列表（有头部）是否已到底部
    protected boolean isScrollToDbootom(RecyclerView mRvCashDetail) {
        if (mRvCashDetail == null) {
            return false;
        }
        // The list is at the bottom when the visible extent plus the scroll offset reaches the
        // total range; for example, with range 2000 and extent 800, an offset of 1200 gives 2000
        // >= 2000, which is true.
        return (mRvCashDetail.computeVerticalScrollExtent() + mRvCashDetail
                .computeVerticalScrollOffset()) >= mRvCashDetail
                .computeVerticalScrollRange();
    }
}
