/*
 * Pages a fixed list of ready-made views, adding a view to the pager when its page is created and
 * removing it when destroyed.
 */
package org.brataza.wx11507449.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 首页轮播、品牌等分页的适配器，每页一个View
 */
public class HomePagerAdapter extends PagerAdapter {
    List<View> views;

    public HomePagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own view.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Adding a view that still has a parent throws, so destroyItem's removal must come before
        // the page is created again.
        container.addView(views.get(position));
        return views.get(position);
    }
}
