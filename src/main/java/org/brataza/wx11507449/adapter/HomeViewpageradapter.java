/*
 * Pages a fixed list of ready-made views for a ViewPager: each page object is the View itself, so
 * instantiateItem adds the view at that position to the container and returns it, destroyItem
 * removes it, and isViewFromObject compares by identity.
 */
package org.brataza.wx11507449.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class HomeViewpageradapter extends PagerAdapter {
    List<View> views;
    /**
     * The constructor is package-private and ignores the context; the list is kept by reference,
     * so its current size is the page count.
     */
    HomeViewpageradapter(Context mContext, List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }
}
