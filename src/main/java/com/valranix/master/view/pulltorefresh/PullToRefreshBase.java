/*
 * Watches raw touches to drive pull-to-refresh without taking them from the child. On down it
 * records the start point and whether the child is at its top or bottom. On move it switches the
 * matching loading row between pull and release text as the distance crosses the threshold. On up
 * it either starts a refresh and calls the listener, or resets both rows. Gestures are ignored
 * while a refresh runs, until onRefreshComplete clears the flag.
 */
package com.valranix.master.view.pulltorefresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新 / 上拉加载的容器：竖直的LinearLayout，里面是可刷新的控件T。
 * 加载行（header/footer）由子类放进T里。触摸事件在dispatchTouchEvent里观察后照常交给super。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * PULL_FROM_START enables only the header; BOTH also shows the footer and arms the pull-up
     * gesture.
     */
    public enum Mode {
        PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** 拉动超过这个距离(40dp)松开才刷新 */
    private static final int PULL_THRESHOLD_DP = 40;

    protected LoadingLayout headerLayout;
    protected LoadingLayout footerLayout;
    private T refreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> refreshListener;
    /**
     * True from the release that starts a refresh until onRefreshComplete; while true,
     * dispatchTouchEvent only forwards events.
     */
    private boolean refreshing = false;
    /**
     * Y of the last ACTION_DOWN; move and up distances are measured from it.
     */
    private float downY;
    /**
     * Fixed at ACTION_DOWN, so a gesture that starts away from an edge cannot refresh even if the
     * list reaches that edge during the drag.
     */
    private boolean readyForStart, readyForEnd;
    /**
     * Pull distance in pixels: with density 2.0 it is 40 * 2.0 = 80.
     */
    private int threshold;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        threshold = (int) (PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density);
        headerLayout = new LoadingLayout(context, "下拉刷新", "松开刷新", "正在刷新...");
        // Both rows must exist before createRefreshableView below, because the subclass puts them
        // into its child there.
        footerLayout = new LoadingLayout(context, "上拉加载", "松开加载", "正在加载...");
        // 默认只能下拉，上拉的行隐藏
        footerLayout.setShown(false);
        // Called from this constructor, so it runs before any field initialisers of the subclass.
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 创建可刷新的控件，并把headerLayout/footerLayout放进去 */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 控件已在顶部，可以下拉 */
    protected abstract boolean isReadyForPullStart();

    /** 控件已到底部，可以上拉 */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.refreshListener = listener;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        // Only toggles the footer's text; readyForEnd also checks the mode, so leaving BOTH
        // disables pull-up as well.
        footerLayout.setShown(mode == Mode.BOTH);
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * Each setter forwards its text to the header when includeStart is set and to the footer when
     * includeEnd is set; with both false the proxy changes nothing.
     */
    public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                if (includeStart) headerLayout.setLastUpdatedLabel(label);
                if (includeEnd) footerLayout.setLastUpdatedLabel(label);
            }

            @Override
            public void setPullLabel(CharSequence pullLabel) {
                if (includeStart) headerLayout.setPullLabel(pullLabel);
                if (includeEnd) footerLayout.setPullLabel(pullLabel);
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                if (includeStart) headerLayout.setRefreshingLabel(refreshingLabel);
                if (includeEnd) footerLayout.setRefreshingLabel(refreshingLabel);
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                if (includeStart) headerLayout.setReleaseLabel(releaseLabel);
                if (includeEnd) footerLayout.setReleaseLabel(releaseLabel);
            }
        };
    }

    /** 刷新结束，文字恢复 */
    public void onRefreshComplete() {
        // Clearing the flag lets the next ACTION_DOWN be observed; resetting both rows covers
        // whichever one was refreshing.
        refreshing = false;
        headerLayout.reset();
        footerLayout.reset();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!refreshing) {
            // Computed for every action from the stored downY; it matters only for move and up,
            // since down overwrites downY below.
            float dy = ev.getY() - downY;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // 按下时记录位置，以及此时是否在顶部/底部
                    downY = ev.getY();
                    readyForStart = isReadyForPullStart();
                    // isReadyForPullEnd is consulted only in BOTH mode, so in PULL_FROM_START a
                    // pull up never arms the footer.
                    readyForEnd = mode == Mode.BOTH && isReadyForPullEnd();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A downward drag from the top is checked first. With threshold 80, a 50 px
                    // drag shows the pull text and a 90 px drag shows the release text.
                    if (readyForStart && dy > 0) {
                        headerLayout.pull(dy > threshold);
                    } else if (readyForEnd && dy < 0) {
                        footerLayout.pull(-dy > threshold);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The row shows its refreshing text before the listener runs, and the flag
                    // blocks further gestures. A release at exactly the threshold or less falls to
                    // the reset branch.
                    if (readyForStart && dy > threshold) {
                        refreshing = true;
                        headerLayout.refreshing();
                        if (refreshListener != null) refreshListener.onPullDownToRefresh(this);
                    } else if (readyForEnd && -dy > threshold) {
                        refreshing = true;
                        footerLayout.refreshing();
                        if (refreshListener != null) refreshListener.onPullUpToRefresh(this);
                    } else {
                        headerLayout.reset();
                        footerLayout.reset();
                    }
                    // Disarms both edges so the next gesture has to start again from ACTION_DOWN.
                    readyForStart = readyForEnd = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    readyForStart = readyForEnd = false;
                    headerLayout.reset();
                    footerLayout.reset();
                    break;
            }
        }
        // Every event still reaches the children, so the list scrolls as usual during a pull.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 加载行：上面是提示文字，下面是最后刷新时间（有内容时才显示）
     */
    protected static class LoadingLayout extends LinearLayout implements ILoadingLayout {
        private TextView tv_label;
        private TextView tv_lastUpdated;
        private CharSequence pullLabel, releaseLabel, refreshingLabel;
        /**
         * Kept so setLastUpdatedLabel can reapply the current visibility after changing the time
         * text.
         */
        private boolean shown = true;
        private static final int STATE_PULL = 0, STATE_RELEASE = 1, STATE_REFRESHING = 2;
        /**
         * Picks which of the three texts updateLabel shows.
         */
        private int state = STATE_PULL;

        LoadingLayout(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER_HORIZONTAL);
            pullLabel = pull;
            releaseLabel = release;
            refreshingLabel = refreshing;
            // 10dp in pixels, used above and below the label and below the time.
            int padding = (int) (10 * getResources().getDisplayMetrics().density);
            tv_label = new TextView(context);
            tv_label.setPadding(0, padding, 0, padding);
            tv_lastUpdated = new TextView(context);
            tv_lastUpdated.setPadding(0, 0, 0, padding);
            addView(tv_label);
            addView(tv_lastUpdated);
            // Shows the pull text from the start.
            reset();
        }

        /** 列表中隐藏的行高度为0：把里面的文字都隐藏 */
        void setShown(boolean shown) {
            this.shown = shown;
            tv_label.setVisibility(shown ? VISIBLE : GONE);
            // The time row appears only when the row is shown and has text, so an empty time
            // leaves no gap.
            tv_lastUpdated.setVisibility(shown && !TextUtils.isEmpty(tv_lastUpdated.getText()) ? VISIBLE : GONE);
        }

        void pull(boolean overThreshold) {
            state = overThreshold ? STATE_RELEASE : STATE_PULL;
            updateLabel();
        }

        void refreshing() {
            state = STATE_REFRESHING;
            updateLabel();
        }

        void reset() {
            state = STATE_PULL;
            updateLabel();
        }

        private void updateLabel() {
            // RELEASE maps to releaseLabel, REFRESHING to refreshingLabel, and any other state to
            // pullLabel.
            tv_label.setText(state == STATE_RELEASE ? releaseLabel : state == STATE_REFRESHING ? refreshingLabel : pullLabel);
        }

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            tv_lastUpdated.setText(label);
            // Reruns the visibility rule with the current shown value: a first non-empty time
            // makes the row appear, and clearing it hides the row again.
            setShown(shown);
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            this.pullLabel = pullLabel;
            // Redrawn at once, so changing the text of the state being shown takes effect
            // immediately.
            updateLabel();
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            this.refreshingLabel = refreshingLabel;
            updateLabel();
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            this.releaseLabel = releaseLabel;
            updateLabel();
        }
    }
}
