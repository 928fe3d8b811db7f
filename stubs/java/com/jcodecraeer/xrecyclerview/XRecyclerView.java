package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Stand-in for the XRecyclerView library (not served by any registry): a RecyclerView with
 * pull-to-refresh and load-more. Pulling down at the top (or refresh()) enters the refreshing
 * state, draws a bar at the top and calls onRefresh; refreshComplete() leaves it. Reaching the
 * bottom calls onLoadMore while loading more is enabled. The progress styles are kept but not drawn.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final float PULL_DISTANCE = 120f;

    private LoadingListener loadingListener;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private int refreshProgressStyle;
    private int loadingMoreProgressStyle;
    private float downY = -1;
    private final Paint paint = new Paint();

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void setRefreshProgressStyle(int style) {
        refreshProgressStyle = style;
    }

    public void setLoadingMoreProgressStyle(int style) {
        loadingMoreProgressStyle = style;
    }

    public void refresh() {
        refreshing = true;
        invalidate();
        if (loadingListener != null) {
            loadingListener.onRefresh();
        }
    }

    public void refreshComplete() {
        refreshing = false;
        loadingMore = false;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = canScrollVertically(-1) ? -1 : e.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (downY >= 0 && !refreshing && e.getY() - downY > PULL_DISTANCE) {
                    refresh();
                }
                downY = -1;
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0 && loadingMoreEnabled && !loadingMore && !refreshing && loadingListener != null
                && !canScrollVertically(1)) {
            loadingMore = true;
            loadingListener.onLoadMore();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (refreshing) {
            canvas.drawRect(0, 0, getWidth(), 8, paint);
        }
    }
}
