// Stand-in for the pull-to-refresh library: a vertical layout with a "正在刷新..." header above its
// refreshable view; pulling down while that view is at its top calls the refresh listener once.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新布局
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final TextView header;
    private final T refreshableView;
    private final int pullDistance;
    private OnRefreshListener<T> listener;
    private boolean refreshing;
    private float downY;
    private boolean downAtTop;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new TextView(context);
        header.setText("正在刷新...");
        header.setTextColor(Color.WHITE);
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        header.setGravity(Gravity.CENTER);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        header.setPadding(0, pad, 0, pad);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        pullDistance = 3 * ViewConfiguration.get(context).getScaledTouchSlop();
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    // 内部视图是否已在顶部
    protected abstract boolean isReadyForPull();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    // 布局文件中写的子视图移入内部视图
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        while (getChildCount() > 2) {
            View child = getChildAt(2);
            removeViewAt(2);
            addViewToRefreshable(child);
        }
    }

    protected abstract void addViewToRefreshable(View child);

    // 只观察手势，事件照常交给内部视图（内部视图滚动时会禁止父布局拦截）
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downAtTop = isReadyForPull();
                break;
            case MotionEvent.ACTION_MOVE:
                // This stub fires the refresh during the move, once the pull passes three touch
                // slops, and shows only a fixed text header. The real library moves its header
                // down with the finger and refreshes on release, once the pull has passed its
                // threshold.
                if (downAtTop && !refreshing && isReadyForPull() && ev.getY() - downY > pullDistance) {
                    refreshing = true;
                    downAtTop = false;   // 一次手势只刷新一次
                    header.setVisibility(VISIBLE);
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
