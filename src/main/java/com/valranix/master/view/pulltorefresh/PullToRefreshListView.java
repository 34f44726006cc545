/*
 * Fits the pull container onto a ListView. The loading rows become the list's non-selectable
 * header and footer, and the edge checks read the scroll position from the visible children.
 */
package com.valranix.master.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 下拉刷新的ListView。下拉的加载行是ListView的第一个header（数据从position 1开始），
 * 上拉的加载行是footer，只在Mode.BOTH时显示。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        // 加载行不可点击
        listView.addHeaderView(headerLayout, null, false);
        listView.addFooterView(footerLayout, null, false);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        // With no visible children there is nothing to scroll, so a pull down is allowed at once.
        if (listView.getChildCount() == 0) {
            return true;
        }
        // Position 0 is the header row. Its top at or below the top padding means the list is
        // scrolled fully up.
        return listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView listView = getRefreshableView();
        int count = listView.getChildCount();
        if (count == 0) {
            return true;
        }
        // getCount includes the header and footer rows: with 10 items the count is 12, and the
        // last visible position must reach 11. The last child's bottom must also lie within the
        // bottom padding.
        return listView.getLastVisiblePosition() >= listView.getCount() - 1
                && listView.getChildAt(count - 1).getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
