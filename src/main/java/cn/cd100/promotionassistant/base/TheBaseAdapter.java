/*
 * Base for list adapters that keep their rows in datas. The row count, item lookup and item id all
 * come from that list, and each row's id is simply its position.
 */
package cn.cd100.promotionassistant.base;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * ListView 适配器基类，数据放在 datas 中
 */
public abstract class TheBaseAdapter<T> extends BaseAdapter {

    protected Activity mActivity;
    /**
     * Starts empty, so a new adapter shows no rows until a subclass fills the list.
     */
    protected ArrayList<T> datas = new ArrayList<>();

    public TheBaseAdapter(Activity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
