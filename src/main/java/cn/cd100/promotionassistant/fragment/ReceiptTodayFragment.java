/*
 * Shows the signed-in user's order records for the "today" query type in a pull-to-refresh list,
 * and reports the three order totals to an optional listener. initView builds the list and
 * triggers a refresh, whose onRefresh calls qryTodayOrder. The network callback reads the body and
 * then posts every view change through the activity's runOnUiThread. Apart from the query type and
 * the list it reads from the result, the flow matches the month fragment.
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

public class ReceiptTodayFragment extends Fragment {

    private XRecyclerView xRecyclerView;
    private ReceiptDetailAdapter receiptDetailAdapter;
    /**
     * Assigned in initView. Used as the adapter and layout-manager context and to marshal network
     * results onto the UI thread.
     */
    private Activity mActivity;
    private View view_empty;

    /**
     * Optional listener for the totals; it may be left null because the handler checks before
     * calling it.
     */
    public void setTotalReturn(TotalReturnToday totalReturn) {
        this.totalReturn = totalReturn;
    }

    private TotalReturnToday totalReturn;

    /**
     * Receives the all-time, today and month order counts taken from each successful response.
     */
    public interface TotalReturnToday {
        void total(int orderAllCount, int todayOrderCount, int monthOrderCount);
    }

    /**
     * The layout is inflated unattached; the framework adds the returned view to the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_xr_empty, container, false);
        initView(inflate);
        return inflate;
    }

    /**
     * Has to run before any query, because qryTodayOrder relies on the fields set here.
     */
    private void initView(View inflate) {
        mActivity = getActivity();
        view_empty = inflate.findViewById(R.id.view_empty);
        // Hidden until a successful response shows whether the list is empty.
        view_empty.setVisibility(View.GONE);
        receiptDetailAdapter = new ReceiptDetailAdapter(mActivity);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView = inflate.findViewById(R.id.xRecyclerView);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        xRecyclerView.setRefreshProgressStyle(9);
        xRecyclerView.setLoadingMoreProgressStyle(0);
        xRecyclerView.setAdapter(receiptDetailAdapter);
        // Paging is off; onLoadMore below only logs, so pull-to-refresh is the only way data is
        // fetched.
        xRecyclerView.setLoadingMoreEnabled(false);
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
        // Kicks off the initial load through the listener's onRefresh.
        xRecyclerView.refresh();
    }

    /**
     * Sends the stored user id with the type "today". Each callback path ends the refresh
     * indicator.
     */
    private void qryTodayOrder() {
        String requestStr = GsonHelp.toJsonStr(new QryOrderRequest(SharedPrefHelp.getUserId(mActivity), "today"));
        LogUtils.w("qryTodayOrder", "请求 = " + requestStr);
        Api.QryOrder(requestStr, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On I/O failure, ErrorClient.ReStart takes over; the overridden reStart here only
                // ends the refresh so another pull is possible.
                new ErrorClient.ReStart(mActivity, "qryTodayOrder", true) {
                    @Override
                    public void reStart() {
                        xRecyclerView.refreshComplete();
                    }
                }.start();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body string is taken on the callback thread before posting, since OkHttp
                // lets it be read only once and the read may block.
                final String res = response.body().string();
                LogUtils.w("qryTodayOrder", "返回 = " + res);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Ends the spinner before checking the result, so it stops on every
                        // outcome.
                        xRecyclerView.refreshComplete();
                        // An HTTP failure shows a generic toast; a server-reported failure shows
                        // orderResult.msg.
                        if (response.isSuccessful()) {
                            QryOrderResult orderResult = GsonHelp.toObj(res, QryOrderResult.class);
                            if (orderResult.isSuccess()) {
                                // Only the today list is shown, and the empty view follows the
                                // adapter count, e.g. an empty list shows it.
                                receiptDetailAdapter.setDates(orderResult.data.promotionsInfoToDay);
                                view_empty.setVisibility(receiptDetailAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                                // Forwards all three totals from the response, including the month
                                // and all-time counts.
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
