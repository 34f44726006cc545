package com.valranix.master.view.pulltorefresh;

/**
 * 下拉/上拉加载行的文字设置
 */
public interface ILoadingLayout {

    // 最后刷新时间，显示在提示文字下面
    public void setLastUpdatedLabel(CharSequence label);

    // 拉动时的提示
    public void setPullLabel(CharSequence pullLabel);

    // 刷新中的提示
    public void setRefreshingLabel(CharSequence refreshingLabel);

    // 拉过阈值、松开即刷新时的提示
    public void setReleaseLabel(CharSequence releaseLabel);
}
