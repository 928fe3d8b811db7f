/*
 * Home page fragment that shows the user's earnings summary. It first fills in the DataBean the
 * host activity passed in its intent, then at once asks the server for fresh figures through
 * Api.QryRef and shows those when the reply succeeds. Pull-to-refresh runs the same request again.
 * Four tappable areas open the detail, shop, today's order and ranking screens.
 */
package cn.cd100.promotionassistant.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cd100.promotionassistant.R;
import cn.cd100.promotionassistant.act.OrderTodayActivity;
import cn.cd100.promotionassistant.act.PromotionShopActivity;
import cn.cd100.promotionassistant.act.ReceiptDetailActivity;
import cn.cd100.promotionassistant.act.ReceiptRankingActivity;
import cn.cd100.promotionassistant.api.Api;
import cn.cd100.promotionassistant.api.ErrorClient;
import cn.cd100.promotionassistant.mode.DefaultIdRequest;
import cn.cd100.promotionassistant.mode.LoginResult;
import cn.cd100.promotionassistant.mode.MianResult;
import cn.cd100.promotionassistant.tools.helps.GsonHelp;
import cn.cd100.promotionassistant.tools.helps.SharedPrefHelp;
import cn.cd100.promotionassistant.tools.utils.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 主页
 */

public class MainOneFragment extends Fragment implements View.OnClickListener {

    private Activity mActivity;
    private View img_receiptMonth;  //本月收益图标
    private TextView tv_totalReceipt;  //总收益
    private TextView tv_receiptMonth;  //本月收益
    private TextView tv_receiptLastMonth;  //上月收益
    private TextView tv_promoteShop;  //所有推广店铺
    private TextView tv_promoteReceipt;  //今日推广收益
    private TextView tv_promoteOrder;  //今日订单
    private TextView tv_receiptRanking;  //收益排名
    private SwipeRefreshLayout swipeRefreshLayout;
    private View img_receiptLastMonth;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_main_one, container,
                false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        // mActivity is stored first, because qryRef and its callbacks use it to read the user id
        // and to reach the UI thread.
        mActivity = getActivity();
        rootView.findViewById(R.id.title_back).setVisibility(View.GONE);
        TextView tv_title = rootView.findViewById(R.id.title_text);
        tv_title.setText("主页");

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
                qryRef();
            }
        });

        TextView tvBtn_totalDetail = rootView.findViewById(R.id.tvBtn_totalDetail);
        tv_totalReceipt = rootView.findViewById(R.id.tv_totalReceipt);
        tv_receiptMonth = rootView.findViewById(R.id.tv_receiptMonth);
        tv_receiptLastMonth = rootView.findViewById(R.id.tv_receiptLastMonth);
        tv_promoteShop = rootView.findViewById(R.id.tv_promoteShop);
        tv_promoteReceipt = rootView.findViewById(R.id.tv_promoteReceipt);
        tv_promoteOrder = rootView.findViewById(R.id.tv_promoteOrder);
        tv_receiptRanking = rootView.findViewById(R.id.tv_receiptRanking);

        img_receiptMonth = rootView.findViewById(R.id.img_receiptMonth);
        img_receiptLastMonth = rootView.findViewById(R.id.img_receiptLastMonth);

        View ll_promoteDate = rootView.findViewById(R.id.ll_promoteDate);
        View ll_promoteOrderToday = rootView.findViewById(R.id.ll_promoteOrderToday);
        View ll_ranging = rootView.findViewById(R.id.ll_ranging);

        tvBtn_totalDetail.setOnClickListener(this);
        ll_promoteDate.setOnClickListener(this);
        ll_promoteOrderToday.setOnClickListener(this);
        ll_ranging.setOnClickListener(this);

        //得到传过来的数据
        MianResult.DataBean data = mActivity.getIntent().getParcelableExtra("data");
        setData(data);
        // The refresh starts right away, so the figures from the intent are only shown until the
        // server replies.
        qryRef();
    }

    //设置数据
    private void setData(MianResult.DataBean data) {
        // Every view update is skipped for a null bean, so a failed parse cannot clear the figures
        // already shown.
        if (data != null) {
            tv_totalReceipt.setText(String.valueOf(data.totalSum));
            tv_receiptLastMonth.setText(String.valueOf(data.lastMonthSum));
            tv_receiptMonth.setText(String.valueOf(data.monthSum));

            tv_promoteShop.setText(String.valueOf(data.orderCount) + "个门店");
            // A rank of 0 is shown as no earnings; any other rank n is shown as 第n名, for example 5
            // gives 第5名.
            if (data.rank==0){
                tv_receiptRanking.setText("暂无收益");
            }else {
                tv_receiptRanking.setText("第" + String.valueOf(data.rank) + "名");
            }
            tv_promoteOrder.setText(String.valueOf(data.todayOrderCount) + "个");
            tv_promoteReceipt.setText(String.valueOf(data.daySum) + "元");

            // The icon is shown only when this month is strictly ahead. For example, 120 against
            // 100 shows it, while 100 against 100 hides it.
            img_receiptMonth.setVisibility(data.monthSum > data.lastMonthSum ? View.VISIBLE :View.GONE);

        }
    }

    @Override
    public void onClick(View view) {
        // Each case starts a new activity; a click on any other view does nothing.
        switch (view.getId()) {
            case R.id.tvBtn_totalDetail:
                startActivity(new Intent(mActivity, ReceiptDetailActivity.class));
                break;
            case R.id.ll_promoteDate:
                startActivity(new Intent(mActivity, PromotionShopActivity.class));
                break;
            case R.id.ll_promoteOrderToday:
                startActivity(new Intent(mActivity, OrderTodayActivity.class));
                break;
            case R.id.ll_ranging:
                startActivity(new Intent(mActivity, ReceiptRankingActivity.class));
                break;
        }
    }

    /**
     * 刷新账户信息
     */
    private void qryRef() {
        // The request body is the stored user id wrapped in a DefaultIdRequest and serialized to
        // JSON.
        String data = GsonHelp.toJsonStr(new DefaultIdRequest(SharedPrefHelp.getUserId(mActivity)));
        LogUtils.w("qryRef", "请求=" + data);
        Api.QryRef(data, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A new ReStart is built for each failure, so its counter starts at zero and the
                // first start always runs reStart. That stops the refresh spinner, and because
                // toast is false no toast is shown.
                new ErrorClient.ReStart(mActivity, "qryRef", false) {
                    @Override
                    public void reStart() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }.start();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here on OkHttp's background thread, because string() does I/O
                // and the body can be read only once.
                final String value = response.body().string();
                LogUtils.w("qryRef", "返回=" + value + "---" + response.code());
                // View changes must happen on the UI thread, so the parsed result is handled
                // there.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner is stopped for every reply, whether it succeeds or fails.
                        swipeRefreshLayout.setRefreshing(false);
                        if (response.isSuccessful()) {
                            // The reply is parsed as a LoginResult, and its data is passed to
                            // setData, which updates the same summary fields. A non-200 status or
                            // a code other than 1 is ignored without a message.
                            LoginResult loginResult = GsonHelp.toObj(value, LoginResult.class);
                            if (loginResult.isSuccess()) {
                                setData(loginResult.data);
                            }
                        }
                    }
                });
            }
        });
    }

}
