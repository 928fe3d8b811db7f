/*
 * Lists shops in a RecyclerView, one row per shop with a call button. Each row shows the shop's
 * name, address, total amount passed through LazyUtil.keepTwoDec, and image. setDates replaces the
 * adapter's own list and redraws, and each bind reads the shop at the row index. The Context given
 * to the constructor is used both to load the shop image and to open the phone dialer.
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
import cn.cd100.promotionassistant.mode.QryShopResult;
import cn.cd100.promotionassistant.tools.helps.GsonHelp;
import cn.cd100.promotionassistant.tools.helps.ImageHelper;
import cn.cd100.promotionassistant.tools.utils.LazyUtil;
import cn.cd100.promotionassistant.tools.utils.LogUtils;

import java.util.ArrayList;

/**
 * 功能: 店铺列表
 */
public class PromotionShopAdapter extends RecyclerView.Adapter<PromotionShopAdapter.ViewHolder> {

    private ArrayList<QryShopResult.DataBean.ShopBean> dates = null;

    /**
     * Kept for the adapter's lifetime because image loading and the dial action both need it after
     * construction.
     */
    private Context context;

    public PromotionShopAdapter(Context context) {
        dates = new ArrayList<>();
        this.context = context;
    }

    public void setDates(ArrayList<QryShopResult.DataBean.ShopBean> dates) {
        this.dates.clear();
        if (null != dates) {
            this.dates.addAll(dates);
            // Logs only when data is given, and serializes the whole copied list to JSON on each
            // call.
            LogUtils.w("setDates", GsonHelp.toJsonStr(this.dates));
        }
        // Runs for null too, so a null list clears the rows on screen.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_promotion_shop, viewGroup, false);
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

        private TextView tv_name;//门店名字
        private TextView tv_address;//门店地址
        private TextView tv_receipt;//门店总收款
        private ImageView img_icon;
        private ImageView imgBtn_call;

        private ViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_address = view.findViewById(R.id.tv_address);
            tv_receipt = view.findViewById(R.id.tv_receipt);
            img_icon = view.findViewById(R.id.img_icon);
            imgBtn_call = view.findViewById(R.id.imgBtn_call);
        }

        private void bindDates(final int position) {
            QryShopResult.DataBean.ShopBean shopBean = dates.get(position);
            tv_name.setText(shopBean.accountName);
            tv_address.setText(shopBean.addr);
            tv_receipt.setText(String.valueOf(LazyUtil.keepTwoDec(shopBean.allAmount)));
            ImageHelper.loadUrlImgCenterCrop(context, shopBean.imgUrl, img_icon);
            // A new listener is set on every bind, replacing the one left from a recycled row, so
            // each button dials the shop of the row it now shows.
            imgBtn_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The phone number is read from the list when the button is tapped, not when
                    // the row is bound, using the position captured at bind time.
                    LazyUtil.openPhoneDial(context, dates.get(position).tel);
                }
            });

        }
    }
}
