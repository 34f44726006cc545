/*
 * Shared screen helpers: the translucent status bar paired with title bar padding, a toast for
 * features that are not open yet, the screen width, and labels for pull-to-refresh lists.
 * initWindow and titleHeight are used together: on KitKat and later, the first lets content draw
 * under the status bar and the second pushes the title bar's content back below it.
 */
package com.valranix.master.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.valranix.master.view.pulltorefresh.ILoadingLayout;
import com.valranix.master.view.pulltorefresh.PullToRefreshBase;
import com.valranix.master.view.pulltorefresh.PullToRefreshListView;

/**
 * 界面相关的公共方法
 */
public class UIUtils {

    /**
     * 所有页面共用的窗口样式：透明状态栏，标题栏延伸到状态栏下面。在setContentView之前调用
     */
    public static void initWindow(Activity activity) {
        // Below KitKat the flag is not set, and titleHeight also does nothing there, so the two
        // stay consistent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 配合initWindow：标题栏加上状态栏的高度，内容下移到状态栏下面
     */
    public static void titleHeight(Context context, View titleBar) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // Each call adds the status bar height again, so it should be called only once per view.
        int statusHeight = getStatusBarHeight(context);
        ViewGroup.LayoutParams params = titleBar.getLayoutParams();
        // Only a fixed height is grown. MATCH_PARENT and WRAP_CONTENT are negative constants, so
        // they skip this step and rely on the padding alone.
        if (params != null && params.height > 0) {
            params.height += statusHeight;
            titleBar.setLayoutParams(params);
        }
        // Example: a 144px title bar with a 72px status bar becomes 216px tall with 72px more top
        // padding, so its content still has 144px.
        titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + statusHeight,
                titleBar.getPaddingRight(), titleBar.getPaddingBottom());
    }

    // 状态栏高度(px)
    private static int getStatusBarHeight(Context context) {
        // Looks up the platform's own dimension by name. If it is not found, 0 is returned and the
        // bar is left unchanged.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 功能暂未开放的提示
     */
    public static void showHintToast(Context context) {
        Toast.makeText(context, "该功能暂未开放，敬请期待", Toast.LENGTH_SHORT).show();
    }

    /**
     * 屏幕宽度(px)
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 列表可下拉刷新也可上拉加载，并设置提示文字
     */
    public static void initRefreshListView(Context context, PullToRefreshListView listView) {
        // BOTH enables pull-down at the start and pull-up at the end; each loading-layout proxy
        // below sets the labels for one end only.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("松开刷新");
        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");
        endLabels.setRefreshingLabel("正在加载...");
        endLabels.setReleaseLabel("松开加载");
    }
}
