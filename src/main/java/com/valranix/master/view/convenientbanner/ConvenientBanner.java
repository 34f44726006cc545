/*
 * Wraps a full-size ViewPager. setPages installs an adapter built from the creator and the data.
 * startTurning posts a runnable on this view's message queue that moves one page forward and
 * reposts itself after the same interval.
 */
package com.valranix.master.view.convenientbanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * 自动翻页的轮播图：内部一个ViewPager，startTurning后每隔一段时间翻到下一页，最后一页后回到第一页
 */
public class ConvenientBanner<T> extends RelativeLayout {

    public enum Transformer {
        DefaultTransformer
    }

    private ViewPager viewPager;
    private CBPageAdapter<T> pageAdapter;
    private long autoTurningTime;
    private boolean turning = false;

    /**
     * Reads pageAdapter and its count on every run, so calling setPages while turning takes effect
     * at the next step. With no adapter or no pages, nothing is reposted and the chain ends.
     */
    private final Runnable adSwitchTask = new Runnable() {
        @Override
        public void run() {
            if (turning && pageAdapter != null && pageAdapter.getCount() > 0) {
                // Wraps around: with 3 pages, from index 2 the next item is (2 + 1) % 3 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pageAdapter.getCount());
                postDelayed(this, autoTurningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        pageAdapter = new CBPageAdapter<T>(holderCreator, datas);
        viewPager.setAdapter(pageAdapter);
        return this;
    }

    /**
     * 开始自动翻页
     *
     * @param autoTurningTime 翻页间隔（毫秒）
     */
    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        // 已在翻页时先停掉，避免重复post
        removeCallbacks(adSwitchTask);
        turning = true;
        this.autoTurningTime = autoTurningTime;
        // The first step comes after a full interval, not at once.
        postDelayed(adSwitchTask, autoTurningTime);
        return this;
    }

    public ConvenientBanner<T> setPageTransformer(Transformer transformer) {
        // DefaultTransformer：不做翻页动画变换
        viewPager.setPageTransformer(true, null);
        return this;
    }
}
