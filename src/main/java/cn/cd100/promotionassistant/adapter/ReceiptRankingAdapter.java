/*
 * Shows a receipt ranking in a RecyclerView, in the order of the list given to setDates. The first
 * three rows show a gold, silver or copper badge image in place of a number, and later rows show
 * their 1-based rank as text. Each row also shows the user's name, the total passed through
 * LazyUtil.keepTwoDec, and a store image loaded with the constructor's Context.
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
import cn.cd100.promotionassistant.mode.QryRankingResult;
import cn.cd100.promotionassistant.tools.helps.ImageHelper;
import cn.cd100.promotionassistant.tools.utils.LazyUtil;

import java.util.ArrayList;

/**
 * 功能: 收款排行适配器
 */
public class ReceiptRankingAdapter extends RecyclerView.Adapter<ReceiptRankingAdapter.ViewHolder> {


    private ArrayList<QryRankingResult.DataBean> dates = null;
    private Context context;

    public ReceiptRankingAdapter(Context context) {
        this.context = context;
        dates = new ArrayList<>();
    }

    public void setDates(ArrayList<QryRankingResult.DataBean> dates) {
        this.dates.clear();
        // The argument must be non-null, since addAll reads it directly.
        this.dates.addAll(dates);
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_receipt_ranking, viewGroup, false);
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

        private TextView tv_position;//名次
        private TextView tv_name;
        private TextView tv_totalReceipt;
        private ImageView img_ranking;
        private ImageView img_icon;

        private ViewHolder(View view) {
            super(view);
            tv_position = view.findViewById(R.id.tv_position);
            tv_name = view.findViewById(R.id.tv_name);
            tv_totalReceipt = view.findViewById(R.id.tv_totalReceipt);
            img_ranking = view.findViewById(R.id.img_ranking);
            img_icon = view.findViewById(R.id.img_icon);
        }

        private void bindDates(int position) {

            // Both visibilities are set on every bind because rows are recycled: a holder used for
            // rank 1 may later show rank 10 and must drop its badge.
            img_ranking.setVisibility(position < 3 ? View.VISIBLE : View.GONE);
            tv_position.setVisibility(
                    position < 3 ? View.GONE : View.VISIBLE
            );
            // Indexes 0, 1 and 2 map to the gold, silver and copper drawables. For example,
            // position 1 shows silver_list and hides the number.
            if (position < 3) {
                if (position == 0) {
                    img_ranking.setImageResource(R.drawable.gold_list);
                }
                if (position == 1) {
                    img_ranking.setImageResource(R.drawable.silver_list);
                }
                if (position == 2) {
                    img_ranking.setImageResource(R.drawable.copper_list);
                }
            }
            // Always set, even while hidden. Position 3 gives the text "4" with no badge.
            tv_position.setText(String.valueOf(position + 1));
            // Needs each bean's user object to be present.
            tv_name.setText(dates.get(position).user.userName);
            tv_totalReceipt.setText(String.valueOf(LazyUtil.keepTwoDec(dates.get(position).totalSum)));
            ImageHelper.loadUrlImgCenterCrop(context, dates.get(position).storeUrl, img_icon);

        }
    }


}
