/*
 * Callback that receives the new horizontal scroll offset in pixels.
 */
package com.ixtara.weather.view;

/**
 * 横向滚动监听，MyHorizontalScrollView 滚动时回调
 */
public interface ScrollWatcher {
    void update(int scrollX);
}
