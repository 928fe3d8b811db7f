/*
 * Shows the earnings ranking in a pull-to-refresh list. The refresh() call at the end of initView
 * fires onRefresh, which runs qryRanking. qryRanking sends an empty parameter through Api, reads
 * the reply off the main thread, then on the UI thread stops the spinner and hands the parsed data
 * to the adapter. Network failures are passed to ErrorClient.ReStart, whose override only ends the
 * refresh indicator. Unlike the other lists, paging is not switched off here, yet onLoadMore
 * fetches nothing.
 */
package cn.cd100.promotionassistant.act;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import cn.cd100.promotionassistant.R;
import cn.cd100.promotionassistant.adapter.ReceiptRankingAdapter;
import cn.cd100.promotionassistant.api.Api;
import cn.cd100.promotionassistant.api.ErrorClient;
import cn.cd100.promotionassistant.base.BaseActivity;
import cn.cd100.promotionassistant.mode.QryRankingResult;
import cn.cd100.promotionassistant.tools.helps.GsonHelp;
import cn.cd100.promotionassistant.tools.utils.Constants;
import cn.cd100.promotionassistant.tools.utils.LogUtils;
import cn.cd100.promotionassistant.tools.utils.ToastUtil;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 收益排行
 */
public class ReceiptRankingActivity extends BaseActivity {
    private XRecyclerView xRecyclerView;
    /**
     * Built with this activity as context; it holds the rows from the latest successful query.
     */
    private ReceiptRankingAdapter receiptRankingAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_receipt_ranking);
        initView();
    }

    private void initView() {
        View back = findViewById(R.id.title_back);
        TextView tv_title = findViewById(R.id.title_text);
        tv_title.setText("收益排行");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        receiptRankingAdapter = new ReceiptRankingAdapter(this);

        xRecyclerView = findViewById(R.id.xRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        // The refresh and load-more indicator styles are set by number; the list uses these values
        // as given.
        xRecyclerView.setRefreshProgressStyle(9);
        xRecyclerView.setLoadingMoreProgressStyle(0);
        xRecyclerView.setAdapter(receiptRankingAdapter);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                LogUtils.w("ReceiptRankingActivity", "onRefresh");
                qryRanking();
            }

            @Override
            public void onLoadMore() {
                LogUtils.w("ReceiptRankingActivity", "onLoadMore");
            }
        });
        // Starts the first load: refresh() invokes the listener's onRefresh, which calls
        // qryRanking.
        xRecyclerView.refresh();
    }

    /**
     * 查询排名
     */
    private void qryRanking() {
        // The ranking request takes no user id or filter; an empty string is sent as its
        // parameter.
        String param = "";
        LogUtils.w("qryRanking", "请求 = 无数据");
        Api.QryRanking(param, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On an I/O failure, ReStart gets this activity, a tag and a flag; its reStart
                // override only stops the refresh animation, leaving any previous rows in place.
                new ErrorClient.ReStart(ReceiptRankingActivity.this, "qryRanking", true) {
                    @Override
                    public void reStart() {
                        xRecyclerView.refreshComplete();
                    }
                }.start();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Read on OkHttp's background thread so the body's I/O stays off the main thread;
                // the text is kept because the body can be consumed only once.
                final String rs = response.body().string();
                LogUtils.w("qryRanking", "返回 = " + rs);
                // Adapter and list updates must run on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stops the spinner before any branch, so it ends on success, server error
                        // and HTTP error alike.
                        xRecyclerView.refreshComplete();
                        // Checks the HTTP status only; the server's own success flag is read from
                        // the parsed result below.
                        if (response.isSuccessful()) {
                            QryRankingResult result = GsonHelp.toObj(rs, QryRankingResult.class);
                            if (result.isSuccess()) {
                                // The whole data payload becomes the adapter's rows; unlike
                                // today's orders, no count label or empty view is updated.
                                receiptRankingAdapter.setDates(result.data);
                            } else {
                                // The server's message explains the refusal; the current rows stay
                                // as they were.
                                ToastUtil.showToast(result.msg);
                            }
                        } else {
                            // Non-2xx HTTP status: a generic message built from the "查询排名" label
                            // is shown.
                            ToastUtil.showToast(Constants.getErrorMsg("查询排名"));
                        }
                    }
                });
            }
        });
    }
}
