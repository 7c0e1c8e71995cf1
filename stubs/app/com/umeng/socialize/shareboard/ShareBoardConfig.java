// Stand-in for the sign-in and sharing SDK: the look of the share board. Android's share sheet,
// which stands in for the board, has no page indicator, so the setting is only kept.
package com.umeng.socialize.shareboard;

/**
 * 分享面板设置
 */
public class ShareBoardConfig {

    private boolean indicatorVisibility = true;

    public void setIndicatorVisibility(boolean visibility) {
        this.indicatorVisibility = visibility;
    }
}
