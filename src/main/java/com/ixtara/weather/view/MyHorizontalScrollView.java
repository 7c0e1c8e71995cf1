/*
 * Forwards each horizontal scroll offset to an optional ScrollWatcher after the normal scroll
 * handling; vertical offsets are not passed on.
 */
package com.ixtara.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 滚动时把横向偏移通知给 ScrollWatcher（24小时走势图）
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
    private ScrollWatcher scrollWatcher;

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollWatcher(ScrollWatcher scrollWatcher) {
        this.scrollWatcher = scrollWatcher;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollWatcher != null) {
            // l is the new scrollX in pixels; with no watcher set, the view behaves like a plain
            // HorizontalScrollView.
            scrollWatcher.update(l);
        }
    }
}
