/*
 * Lists today's promotion orders in a RecyclerView, one row per order bean. setDates copies the
 * caller's list into the adapter's own list and triggers a full redraw. The RecyclerView then
 * inflates rows in onCreateViewHolder, and onBindViewHolder passes the row index to the holder's
 * bindDates, which fills five text views from the bean at that index.
 */
package cn.cd100.promotionassistant.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cd100.promotionassistant.R;
import cn.cd100.promotionassistant.mode.QryTodayOrderResult;
import cn.cd100.promotionassistant.tools.utils.LazyUtil;
import cn.cd100.promotionassistant.tools.utils.TimeUtil;

import java.util.ArrayList;

public class PromotionOrderAdapter extends RecyclerView.Adapter<PromotionOrderAdapter.ViewHolder> {

    /**
     * Created in the constructor and never replaced, so getItemCount returns 0 before any data
     * arrives.
     */
    private ArrayList<QryTodayOrderResult.DataBean.PromotionsInfoToDayBean> dates = null;

    public PromotionOrderAdapter() {
        dates = new ArrayList<>();
    }

    public void setDates(ArrayList<QryTodayOrderResult.DataBean.PromotionsInfoToDayBean> dates) {
        // Clearing first means a null argument empties the list instead of keeping old rows.
        // Copying also keeps later changes to the caller's list out of the adapter until the next
        // call.
        this.dates.clear();
        if (null != dates) {
            this.dates.addAll(dates);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_promotion_order, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.bindDates(position);
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_orderId;
        private TextView tv_orderPrice;
        private TextView tv_commission;
        private TextView tv_shopName;
        private TextView tv_time;

        private ViewHolder(View view) {
            super(view);
            tv_orderId = view.findViewById(R.id.tv_orderId);
            tv_orderPrice = view.findViewById(R.id.tv_orderPrice);
            tv_commission = view.findViewById(R.id.tv_commission);
            tv_shopName = view.findViewById(R.id.tv_shopName);
            tv_time = view.findViewById(R.id.tv_time);
        }

        private void bindDates(int position) {
            QryTodayOrderResult.DataBean.PromotionsInfoToDayBean promotionsInfoToDayBean = dates.get(position);
            tv_orderId.setText("订单号: " + promotionsInfoToDayBean.orderId);
            tv_orderPrice.setText(String.valueOf(LazyUtil.keepTwoDec(promotionsInfoToDayBean.orderAmount)));
            tv_commission.setText(String.valueOf(promotionsInfoToDayBean.commissions));
            tv_shopName.setText("门店: " + promotionsInfoToDayBean.storeName);
            QryTodayOrderResult.DataBean.PromotionsInfoToDayBean.CreateDtBean createDtBean = promotionsInfoToDayBean.createDt;
            // The time comes from the nested createDt bean, which must not be null here.
            tv_time.setText("时间: " + TimeUtil.formatTimeDate(createDtBean.time));
        }
    }

}
