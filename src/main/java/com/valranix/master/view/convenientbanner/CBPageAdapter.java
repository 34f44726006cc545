/*
 * Builds each banner page when the pager asks for it. A fresh holder from the creator makes the
 * view, fills it with the item at that position, and the view is added to the container. The view
 * itself is the page key, so destroyItem removes it directly and isViewFromObject compares by
 * identity.
 */
package com.valranix.master.view.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 轮播的PagerAdapter：每一页由creator创建Holder，createView后UpdateUI
 */
public class CBPageAdapter<T> extends PagerAdapter {
    private CBViewHolderCreator holderCreator;
    private List<T> datas;

    public CBPageAdapter(CBViewHolderCreator holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the pager shows no pages instead of failing.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        // A new holder for every instantiated page; destroyItem drops the view and keeps no holder
        // for reuse.
        Holder<T> holder = (Holder<T>) holderCreator.createHolder();
        View view = holder.createView(context);
        holder.UpdateUI(context, position, datas.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface Holder<T> {
        View createView(Context context);

        void UpdateUI(Context context, int position, T data);
    }
}
