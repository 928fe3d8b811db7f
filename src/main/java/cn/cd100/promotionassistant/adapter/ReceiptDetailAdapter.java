/*
 * Lists receipt details in a RecyclerView. Each row shows the store name, the formatted creation
 * time, the commission passed through LazyUtil.keepTwoDec, and the store image. setDates copies
 * the given list into the adapter's own list and redraws, and bindDates reads the bean at the
 * bound index. The constructor's Context is kept for image loading.
 */
package cn.cd100.promotionassistant.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cd100.promotionassistant.R;
import cn.cd100.promotionassistant.mode.QryOrderResult;
import cn.cd100.promotionassistant.tools.helps.ImageHelper;
import cn.cd100.promotionassistant.tools.utils.LazyUtil;
import cn.cd100.promotionassistant.tools.utils.TimeUtil;

import java.util.ArrayList;

/**
 * 功能: 收款明细适配器
 */
public class ReceiptDetailAdapter extends RecyclerView.Adapter<ReceiptDetailAdapter.ViewHolder> {

    private ArrayList<QryOrderResult.DataBean.InfoToDay> dates = null;
    /**
     * Used only by bindDates, to load each row's store image.
     */
    private Context context;

    public ReceiptDetailAdapter(Context context) {
        dates = new ArrayList<>();
        this.context = context;
    }

    public void setDates(ArrayList<QryOrderResult.DataBean.InfoToDay> dates) {
        // A null argument leaves the list empty, so the screen shows no rows.
        this.dates.clear();
        if (null != dates) {
            this.dates.addAll(dates);
        }
        notifyDataSetChanged();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_receipt_detail, viewGroup, false);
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

        private TextView tv_name;//名字
        private TextView tv_time;//时间
        private TextView tv_receipt;//收款
        private ImageView img_icon;

        private ViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_time = view.findViewById(R.id.tv_time);
            tv_receipt = view.findViewById(R.id.tv_receipt);
            img_icon = view.findViewById(R.id.img_icon);
        }

        private void bindDates(int position) {

            QryOrderResult.DataBean.InfoToDay listBeen = dates.get(position);
            // Each bind overwrites all four views, so a recycled row keeps nothing from its
            // previous item.
            tv_name.setText(listBeen.storeName);
            QryOrderResult.DataBean.InfoToDay.CreateDtBean createDtBean = listBeen.createDt;
            // createDt must be present in every bean, and its time field is what TimeUtil formats.
            tv_time.setText(TimeUtil.formatTimeDate(createDtBean.time));
            // The amount shown is the commission field, not an order total.
            tv_receipt.setText(String.valueOf(LazyUtil.keepTwoDec(listBeen.commissions)));
            ImageHelper.loadUrlImgCenterCrop(context, listBeen.storeUrl, img_icon);
        }
    }


}
