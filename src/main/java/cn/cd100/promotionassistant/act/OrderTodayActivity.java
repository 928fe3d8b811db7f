/*
 * Shows today's promotion orders for the signed-in user in a pull-to-refresh list, with a total
 * count and an empty-state view. The refresh() call at the end of initView fires the listener's
 * onRefresh, which runs qryTodayOrder. That method posts the stored user id as JSON through Api
 * and reads the reply on the HTTP callback thread. It then switches to the UI thread to stop the
 * spinner, fill the adapter and toggle the empty view. Network failures go to ErrorClient.ReStart,
 * whose override only ends the refresh indicator.
 */
package cn.cd100.promotionassistant.act;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import cn.cd100.promotionassistant.R;
import cn.cd100.promotionassistant.adapter.PromotionOrderAdapter;
import cn.cd100.promotionassistant.api.Api;
import cn.cd100.promotionassistant.api.ErrorClient;
import cn.cd100.promotionassistant.base.BaseActivity;
import cn.cd100.promotionassistant.mode.DefaultIdRequest;
import cn.cd100.promotionassistant.mode.QryTodayOrderResult;
import cn.cd100.promotionassistant.tools.helps.GsonHelp;
import cn.cd100.promotionassistant.tools.helps.SharedPrefHelp;
import cn.cd100.promotionassistant.tools.utils.Constants;
import cn.cd100.promotionassistant.tools.utils.LogUtils;
import cn.cd100.promotionassistant.tools.utils.ToastUtil;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 今日推广订单
 */
public class OrderTodayActivity extends BaseActivity {
    private XRecyclerView xRecyclerView;
    private PromotionOrderAdapter promotionOrderAdapter;
    /**
     * Visible only when the adapter holds no rows after a successful query.
     */
    private View view_empty;
    /**
     * Shows the server's orderCount, which is set independently of how many rows the adapter
     * holds.
     */
    private TextView tv_totalNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_promotion_order);
        initView();
    }

    private void initView() {
        View back = findViewById(R.id.title_back);
        TextView tv_title = findViewById(R.id.title_text);
        tv_title.setText("今日推广订单");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        view_empty= findViewById(R.id.view_empty);
        // Hidden at start so the empty state does not flash before the first reply arrives.
        view_empty.setVisibility(View.GONE);

        tv_totalNum = findViewById(R.id.tv_totalNum);

        promotionOrderAdapter = new PromotionOrderAdapter();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView = findViewById(R.id.xRecyclerView);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        // Paging is switched off; the whole day's list comes from one refresh, and onLoadMore
        // below only logs.
        xRecyclerView.setLoadingMoreEnabled(false);
        xRecyclerView.setRefreshProgressStyle(9);
        xRecyclerView.setLoadingMoreProgressStyle(0);
        xRecyclerView.setAdapter(promotionOrderAdapter);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                LogUtils.w("OrderTodayActivity", "onRefresh");
                qryTodayOrder();
            }

            @Override
            public void onLoadMore() {
                LogUtils.w("OrderTodayActivity", "onLoadMore");
            }
        });
        // Starts the first load: refresh() calls the listener's onRefresh, which issues the query.
        xRecyclerView.refresh();
    }

    /**
     * 查询今日订单
     */
    private void qryTodayOrder() {
        // The request body carries only the user id saved in shared preferences, serialized to
        // JSON by Gson.
        DefaultIdRequest request = new DefaultIdRequest(SharedPrefHelp.getUserId(this));
        String param = GsonHelp.toJsonStr(request);
        LogUtils.w("qryTodayOrder", "请求 = " + param);
        Api.QryTodayOrder(param, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On an I/O failure, ReStart receives this activity, a tag and a flag; its reStart
                // override only ends the refresh animation, so the list stays as it was.
                new ErrorClient.ReStart(OrderTodayActivity.this, "qryTodayOrder", true) {
                    @Override
                    public void reStart() {
                        xRecyclerView.refreshComplete();
                    }
                }.start();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here, on OkHttp's background thread, so no network I/O happens
                // on the main thread; it can be consumed only once, hence the saved string.
                final String rs = response.body().string();
                LogUtils.w("qryTodayOrder", "返回 = " + rs);
                // Views may be touched only on the main thread, so all UI updates are posted
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Ends the spinner first so it stops whatever the outcome below.
                        xRecyclerView.refreshComplete();
                        // isSuccessful covers the HTTP status (2xx); the server's own success flag
                        // is checked separately on the parsed result.
                        if (response.isSuccessful()) {
                            QryTodayOrderResult result = GsonHelp.toObj(rs, QryTodayOrderResult.class);
                            if (result.isSuccess()) {
                                // For example, an orderCount of 3 displays as "总计: 3条".
                                tv_totalNum.setText("总计: " + result.data.orderCount + "条");
                                promotionOrderAdapter.setDates(result.data.promotionsInfoToDay);
                                // Decided from the adapter after setDates, so an empty
                                // promotionsInfoToDay shows the empty view and a non-empty one
                                // hides it.
                                view_empty.setVisibility(promotionOrderAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                            } else {
                                // HTTP succeeded but the server refused; its own message is shown
                                // and the list is left unchanged.
                                ToastUtil.showToast(result.msg);
                            }
                        } else {
                            ToastUtil.showToast(Constants.getErrorMsg("查询订单失败"));
                        }
                    }
                });
            }
        });
    }
}
