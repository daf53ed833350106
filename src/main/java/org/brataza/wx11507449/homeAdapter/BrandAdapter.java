/*
 * Renders one vlayout row that shows the brands as swipeable pages. Each bind splits the brand
 * list into pages of 8, inflates one grid view per page, and hands those page views to a
 * ViewPager. A row of dot images under the pager marks the current page, and a page-change
 * listener moves the focused dot. The page views and the dots are kept in adapter fields that
 * every bind clears and refills, so they describe the row bound most recently. Calling setList
 * with new data triggers a rebind.
 */
package org.brataza.wx11507449.homeAdapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

import java.util.ArrayList;
import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.adapter.HomePagerAdapter;
import org.brataza.wx11507449.bean.HomeBrandarea;
import org.brataza.wx11507449.utils.UrlUtils;

/**
 * 品牌
 */
public class BrandAdapter extends DelegateAdapter.Adapter<BrandAdapter.MyViewHolder> {
    Context context;
    List<HomeBrandarea> list;
    /**
     * Page views built by the last bind, one per group of 8 brands, read by setViewpager.
     */
    List<View> views;
    /**
     * Indicator dots, one per entry in views and in page order; the page listener indexes this
     * list by page position.
     */
    List<ImageView> dotViewsList;
    public BrandAdapter(Context context) {
        this.context = context;
        views = new ArrayList<>();
        dotViewsList = new ArrayList<>();
    }

    /**
     * Replaces the brand list and asks for a rebind; passing null hides the pager and the brand
     * section.
     */
    public void setList(List<HomeBrandarea> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // SingleLayoutHelper lays out a single item, which matches getItemCount.
        return new SingleLayoutHelper();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.home_brand_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // With no list, both the pager and the brand section are hidden. An empty but non-null
        // list still shows them, with zero pages and a hidden dot row.
        if (list == null) {
            holder.home_viewpager.setVisibility(View.GONE);
            holder.brand_ll.setVisibility(View.GONE);
        } else {
            holder.home_viewpager.setVisibility(View.VISIBLE);
            holder.brand_ll.setVisibility(View.VISIBLE);
            // 8 brands per page
            double pages = Math.ceil(list.size() / 8.0);
            // Rounding up gives a partial last page, e.g. 19 brands give ceil(2.375) = 3 pages.
            // Old pages are dropped before the rebuild.
            views.clear();
            for (int i = 0; i < (int) pages; i++) {
                View viewPage = LayoutInflater.from(context).inflate(R.layout.item_viewpager_home, null);
                GridView grid = (GridView) viewPage.findViewById(R.id.home_cg_grid);
                int start = (i * 8);
                int end = start + 8;
                List<HomeBrandarea> pageList;
                // The last page is cut at the end of the list: with 19 brands, page 2 has start 16
                // and end 24, so it takes subList(16, 19), which is 3 brands. When the size is an
                // exact multiple of 8, both branches give the same range.
                if (end < list.size()) {
                    pageList = list.subList(start, end);
                } else {
                    pageList = list.subList(start, list.size());
                }
                grid.setAdapter(new HomeBrandGridAdapter(context, pageList));
                grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The brand is taken from the list stored as the clicked view's tag and
                        // indexed by grid position; a brand with a null link is ignored.
                        List<HomeBrandarea> list = (List<HomeBrandarea>) view.getTag();
                        if (list.get(position).link != null) {
                            String link = list.get(position).link;
                            String title = list.get(position).title;
                            UrlUtils.startWebActivity(context, link, title);
                        }
                    }
                });
                views.add(viewPage);
            }
            // The dot row is hidden when there are zero or one pages.
            if (views.size() < 2) {
                holder.home_ll_params.setVisibility(View.GONE);
            } else {
                holder.home_ll_params.setVisibility(View.VISIBLE);
            }
            setViewpager(holder.home_viewpager, holder.home_ll_params);
        }
    }

    /**
     * Installs the page views in the pager and rebuilds one dot per page, with the first dot
     * focused. Clearing both the dot list and the container first keeps them in step with views on
     * every rebind.
     */
    private void setViewpager(ViewPager home_viewpager, LinearLayout home_ll_params) {
        if (views != null) {
            home_viewpager.setAdapter(new HomePagerAdapter(views));
            dotViewsList.clear();
            home_ll_params.removeAllViews();
            for (int i = 0; i < views.size(); i++) {
                ImageView dotView = new ImageView(context);
                // Dot size and margins are raw pixels: 10 by 10, with 4 on each side.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
                params.leftMargin = 4;
                params.rightMargin = 4;
                if (i == 0) {
                    dotView.setImageResource(R.mipmap.dot_focus);
                } else {
                    dotView.setImageResource(R.mipmap.dot_blur);
                }
                home_ll_params.addView(dotView, params);
                dotViewsList.add(dotView);
            }
        }
        // This listener replaces any earlier one on this pager. It reads dotViewsList when a page
        // is selected, so it sees the dots of the latest bind.
        home_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Focuses the dot at the selected position and blurs every other dot.
                for (int i = 0; i < dotViewsList.size(); i++) {
                    if (i == position) {
                        dotViewsList.get(position).setImageResource(R.mipmap.dot_focus);
                    } else {
                        dotViewsList.get(i).setImageResource(R.mipmap.dot_blur);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public int getItemCount() {
        // The whole brand block is a single row.
        return 1;
    }

    /**
     * Holds the pager, the dot container and the brand section wrapper from home_brand_layout.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ViewPager home_viewpager;
        LinearLayout home_ll_params;
        LinearLayout brand_ll;

        public MyViewHolder(View itemView) {
            super(itemView);
            home_viewpager = (ViewPager) itemView.findViewById(R.id.home_viewpager);
            home_ll_params = (LinearLayout) itemView.findViewById(R.id.home_ll_params);
            brand_ll = (LinearLayout) itemView.findViewById(R.id.brand_ll);
        }
    }
}
