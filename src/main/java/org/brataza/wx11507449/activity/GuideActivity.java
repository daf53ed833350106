/*
 * Shows four guide pages in a ViewPager, with a row of indicator dots that follows the current
 * page. onCreate sets the layout, initViews inflates the pages and builds the adapter over an
 * empty list, and initData fills that list before calling setAdapter and then initPoint. Tapping a
 * dot moves the pager by using the index stored in the dot's tag, and swiping reaches setCurPoint
 * through onPageSelected. A disabled dot marks the current page; all other dots stay enabled. The
 * button on the fourth page gets a GuideOkClickListener.
 */
package org.brataza.wx11507449.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.brataza.wx11507449.R;

import unnamed.GuideOkClickListener;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager viewPager;
    private ViewPagerAdapter vpAdapter;
    private ArrayList<View> views;
    private View p1;
    private View p2;
    private View p3;
    private View p4;
    private ImageButton ok;
    // 引导页的导航图标
    private ImageView[] image;
    // 当前加载的引导页序号
    private int currentIndex;


    /**
     * 描述：初始化页面
     */
    private void initViews() {
        // Each page is inflated with a null parent so that the adapter can add it to the pager
        // later through instantiateItem.
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        p1 = layoutInflater.inflate(R.layout.guide_page1, null);
        p2 = layoutInflater.inflate(R.layout.guide_page2, null);
        p3 = layoutInflater.inflate(R.layout.guide_page3, null);
        p4 = layoutInflater.inflate(R.layout.guide_page4, null);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        views = new ArrayList<View>();
        // The adapter keeps this same list, which is still empty here; initData adds the four
        // pages before setAdapter, so the pager reads a count of 4.
        vpAdapter = new ViewPagerAdapter(views);
        ok = (ImageButton) p4.findViewById(R.id.ok);
        ok.setOnClickListener(new GuideOkClickListener(this));
    }

    /**
     * 描述：初始化底部小圆点
     */
    private void initPoint(int len) {
        // Takes the first len children of the point layout as dots; that layout needs at least len
        // ImageView children, or getChildAt returns null and setEnabled throws.
        LinearLayout ll = (LinearLayout) findViewById(R.id.point);
        image = new ImageView[len];
        for (int i = 0; i < image.length; i++) {
            image[i] = (ImageView) ll.getChildAt(i);
            image[i].setEnabled(true);
            image[i].setOnClickListener(this);
            // The tag holds the dot's page index, which onClick unboxes to choose the page.
            image[i].setTag(i);
        }

        currentIndex = 0;
        // Page 0 starts as current, so its dot alone is disabled.
        image[currentIndex].setEnabled(false);
    }

    /**
     * 描述：初始化数据
     */
    private void initData() {
        viewPager.setOnPageChangeListener(this);
        views.add(p1);
        views.add(p2);
        views.add(p3);
        views.add(p4);
        viewPager.setAdapter(vpAdapter);
        // The dot count follows the number of pages added above.
        initPoint(views.size());
    }

    /**
     * 描述：设置当前的引导页
     */
    private void setCurView(int position) {
        // 3 is the last index of the four pages; an out-of-range position is ignored.
        if (position < 0 || position > 3) {
            return;
        }
        viewPager.setCurrentItem(position);
    }

    /**
     * 描述：设置当前引导小点的选中
     */
    private void setCurPoint(int position) {
        if (position < 0 || position > 3) {
            return;
        }
        // Swaps the disabled mark. For example, with currentIndex 0 and position 2, dot 2 is
        // disabled, dot 0 is enabled again and currentIndex becomes 2. The same position changes
        // nothing.
        if (currentIndex != position) {
            image[position].setEnabled(false);
            image[currentIndex].setEnabled(true);
            currentIndex = position;
        }
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        // setCurrentItem can also reach setCurPoint through onPageSelected; whichever call runs
        // second finds currentIndex already equal and does nothing.
        setCurView(position);
        setCurPoint(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the dots in step when the user swipes.
        setCurPoint(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_layout);
        initViews();
        initData();
    }

    public class ViewPagerAdapter extends PagerAdapter {

        // 界面列表
        private ArrayList<View> views;

        public ViewPagerAdapter(ArrayList<View> views) {
            this.views = views;
        }

        /**
         * Removes the page view at that position from the pager, undoing instantiateItem.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public int getCount() {
            if (views != null) {
                return views.size();
            }

            return 0;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            // The page view itself serves as the key object, which isViewFromObject matches by
            // identity.
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
