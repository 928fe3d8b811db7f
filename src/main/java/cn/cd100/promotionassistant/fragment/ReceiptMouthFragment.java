/*
 * Shows the signed-in user's order records for the "month" query type in a pull-to-refresh list,
 * and passes the three order totals to an optional listener. onCreateView inflates the layout and
 * initView wires the adapter and loading listener, then starts a refresh; the listener's onRefresh
 * calls qryMouthOrder. The response body is read inside the OkHttp callback, and every view update
 * is posted back through the activity's runOnUiThread. The empty view stays hidden until a
 * successful response leaves the adapter with no rows.
 */
package cn.cd100.promotionassistant.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.cd100.promotionassistant.R;
import cn.cd100.promotionassistant.adapter.ReceiptDetailAdapter;
import cn.cd100.promotionassistant.api.Api;
import cn.cd100.promotionassistant.api.ErrorClient;
import cn.cd100.promotionassistant.mode.QryOrderRequest;
import cn.cd100.promotionassistant.mode.QryOrderResult;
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

public class ReceiptMouthFragment extends Fragment {

    private XRecyclerView xRecyclerView;
    private ReceiptDetailAdapter receiptDetailAdapter;
    /**
     * Set in initView. It is the context for the adapter and layout manager, and the target for
     * posting query results to the UI thread.
     */
    private Activity mActivity;
    private View view_empty;

    /**
     * Optional receiver of the order totals; it may stay unset because the result handler checks
     * for null before calling it.
     */
    public void setTotalReturn(TotalReturnMouth totalReturn) {
        this.totalReturn = totalReturn;
    }

    private TotalReturnMouth totalReturn;

    /**
     * Gets the all-time, today and month order counts from each successful query response.
     */
    public interface TotalReturnMouth {
        void total(int orderAllCount, int todayOrderCount, int monthOrderCount);
    }

    /**
     * Inflates without attaching to the container, because the fragment framework attaches the
     * returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_xr_empty, container, false);
        initView(inflate);
        return inflate;
    }

    /**
     * Must run before any query, since qryMouthOrder and its callbacks use mActivity,
     * xRecyclerView, receiptDetailAdapter and view_empty, which are all assigned here.
     */
    private void initView(View inflate) {
        mActivity = getActivity();
        view_empty = inflate.findViewById(R.id.view_empty);
        // Kept hidden during the first load so the empty message does not show before any data has
        // arrived.
        view_empty.setVisibility(View.GONE);
        receiptDetailAdapter = new ReceiptDetailAdapter(mActivity);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView = inflate.findViewById(R.id.xRecyclerView);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        xRecyclerView.setRefreshProgressStyle(9);
        xRecyclerView.setLoadingMoreProgressStyle(0);
        xRecyclerView.setAdapter(receiptDetailAdapter);
        // Only pull-to-refresh fetches data; onLoadMore below just logs and never sends a request.
        xRecyclerView.setLoadingMoreEnabled(false);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                LogUtils.w("OrderTodayActivity", "onRefresh");
                qryMouthOrder();
            }

            @Override
            public void onLoadMore() {
                LogUtils.w("OrderTodayActivity", "onLoadMore");
            }
        });
        // Starts the first load as soon as the view is built, going through the same onRefresh
        // path a user pull takes.
        xRecyclerView.refresh();
    }

    /**
     * Serializes the stored user id with the type "month" and sends it with Api.QryOrder. Both
     * callbacks end the refresh indicator, so the list never stays stuck in the refreshing state.
     */
    private void qryMouthOrder() {
        String requestStr = GsonHelp.toJsonStr(new QryOrderRequest(SharedPrefHelp.getUserId(mActivity), "month"));
        LogUtils.w("qryMouthOrder", "请求 = " + requestStr);
        Api.QryOrder(requestStr, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure, hands off to ErrorClient.ReStart; the overridden reStart
                // only stops the refresh indicator so the user can pull again.
                new ErrorClient.ReStart(mActivity, "qryMouthOrder", true) {
                    @Override
                    public void reStart() {
                        xRecyclerView.refreshComplete();
                    }
                }.start();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Reads the body here, before posting to the UI thread, because an OkHttp body
                // string can be consumed only once and reading it may block.
                final String res = response.body().string();
                LogUtils.w("qryMouthOrder", "返回 = " + res);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stops the spinner first so it ends whatever the outcome of the checks
                        // below.
                        xRecyclerView.refreshComplete();
                        // A non-2xx HTTP status shows a generic message from
                        // Constants.getErrorMsg; a parsed response whose isSuccess is false shows
                        // the server's msg instead.
                        if (response.isSuccessful()) {
                            QryOrderResult orderResult = GsonHelp.toObj(res, QryOrderResult.class);
                            if (orderResult.isSuccess()) {
                                // Replaces the rows with the month list, then sets the empty view
                                // from the new count: 0 items shows it, 3 items hides it.
                                receiptDetailAdapter.setDates(orderResult.data.promotionsInfoMonth);
                                view_empty.setVisibility(receiptDetailAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                                LogUtils.w("qryMouthOrder", "getItemCount = " + receiptDetailAdapter.getItemCount());
                                // All three totals are forwarded from this one response, although
                                // only the month list is displayed.
                                if (totalReturn != null) {
                                    totalReturn.total(orderResult.data.orderAllCount, orderResult.data.todayOrderCount, orderResult.data.monthOrderCount);
                                }
                            } else {
                                ToastUtil.showToast(orderResult.msg);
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
