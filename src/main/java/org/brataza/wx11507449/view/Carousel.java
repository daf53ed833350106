/*
 * Base image carousel that subclasses feed through show(urls) and customise through
 * onImageClick(index). show builds one ImageView per URL and a matching dot, then installs a
 * PagerAdapter over the images list. The page-change listener recolours the dots for swipes and
 * for automatic flips alike. The view posts itself as a Runnable every DELAY ms only while it
 * holds more than one image. Each restart point (show, attach) first removes any pending post, and
 * detaching removes it too, so at most one auto-advance chain is queued.
 */
package org.brataza.wx11507449.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图的公共部分：ViewPager显示图片(Glide加载)，底部圆点指示，每4秒自动翻页。
 */
class Carousel extends FrameLayout implements Runnable {
    /**
     * Auto-advance interval in milliseconds, used both for the first post and for every re-post in
     * run().
     */
    static final int DELAY = 4000;
    ViewPager pager;
    LinearLayout dots;
    /**
     * Index i here is page i in the pager and dot i in dots, because show adds an image and a dot
     * together for each URL.
     */
    List<ImageView> images = new ArrayList<>();

    Carousel(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        // The pager is added first so the dot row, added after it, is drawn on top of the images.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(dots, lp);
        // Fires for both finger swipes and the setCurrentItem calls in run(), so the dots stay in
        // step either way.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
    }

    /** 点击第index张图 */
    void onImageClick(int index) {
    }

    void show(List<String> urls) {
        // Cancels any queued auto-advance so that calling show again does not leave two chains
        // running.
        removeCallbacks(this);
        images.clear();
        dots.removeAllViews();
        for (int i = 0; i < urls.size(); i++) {
            final int index = i;
            ImageView img = new ImageView(getContext());
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Captures the loop index in a final copy so each image reports its own position to
            // onImageClick.
            img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onImageClick(index);
                }
            });
            // Glide loads each URL asynchronously into its ImageView; the page can appear before
            // its image arrives.
            Glide.with(getContext()).load(urls.get(i)).into(img);
            images.add(img);
            LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(dp(6), dp(6));
            dlp.setMargins(dp(3), 0, dp(3), 0);
            dots.addView(new View(getContext()), dlp);
        }
        // A new adapter is set on every show call, so the pager starts again from page 0.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Returns the view itself as the page key, which is what isViewFromObject's
                // identity check relies on; the same ImageView instance is reused each time its
                // page is instantiated.
                container.addView(images.get(position));
                return images.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The pager is at page 0 after the new adapter is set, so dot 0 is highlighted to match.
        showDot(0);
        // With zero or one image there is nothing to rotate, and run() divides by images.size(),
        // so this guard also keeps run() from being posted for an empty list.
        if (images.size() > 1) postDelayed(this, DELAY);
    }

    /** 自动翻到下一张 */
    @Override
    public void run() {
        // Wraps back to the first page: with 3 images on page 2, (2 + 1) % 3 = 0.
        pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size());
        // Re-posts itself, so the chain continues until removeCallbacks is called.
        postDelayed(this, DELAY);
    }

    /**
     * Creates a fresh oval drawable for every dot on each call; a position outside 0..count-1
     * leaves every dot in the unselected colour.
     */
    void showDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? 0xFFE93B3D : 0xAAFFFFFF);
            dots.getChildAt(i).setBackground(dot);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts auto-advance when the view is shown again, removing any leftover post first.
        removeCallbacks(this);
        if (images.size() > 1) postDelayed(this, DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops auto-advance while the view is off-window, so no posts run while it is detached.
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }

    /**
     * Converts dp to pixels by truncation; at density 2.75, dp(6) = (int) 16.5 = 16.
     */
    int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }
}
