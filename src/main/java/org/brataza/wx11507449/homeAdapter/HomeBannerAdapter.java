/*
 * Supplies one full-width vlayout section for the home screen. The section stacks a slideshow, a
 * flipping headline strip, an activity block, a paged category grid with page dots, and a
 * two-image row. setHomeInfo copies five parts of a HomeInfo into fields and triggers a rebind.
 * onBindViewHolder then rebuilds each part from those fields, and hides the headline, category and
 * two-image parts when their data is missing or too short. The category pages go into the shared
 * views field, which setViewpager turns into pager pages and matching dots in dotViewsList. The
 * page listener reads dotViewsList later. Clicks open web pages or in-app screens from the bound
 * data.
 */
package org.brataza.wx11507449.homeAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.CommodityListActivity;
import org.brataza.wx11507449.activity.InformActivity;
import org.brataza.wx11507449.activity.specialActivity;
import org.brataza.wx11507449.adapter.HomePagerAdapter;
import org.brataza.wx11507449.adapter.HomeSpecialAdapter;
import org.brataza.wx11507449.adapter.HomeViewpagerGridAdapter;
import org.brataza.wx11507449.bean.HomeActImg;
import org.brataza.wx11507449.bean.HomeBannerInfo;
import org.brataza.wx11507449.bean.HomeInfo;
import org.brataza.wx11507449.bean.HomeInformInfo;
import org.brataza.wx11507449.bean.HomeOuaodirmail;
import org.brataza.wx11507449.bean.HomeShopCateInfo;
import org.brataza.wx11507449.utils.AppUtils;
import org.brataza.wx11507449.utils.HomeAddViewUtil;
import org.brataza.wx11507449.utils.ImgUtils;
import org.brataza.wx11507449.utils.UrlUtils;
import org.brataza.wx11507449.view.SlideShowView;

public class HomeBannerAdapter extends DelegateAdapter.Adapter<HomeBannerAdapter.MyViewHolder> {
    Context context;

    /**
     * These fields are set only by setHomeInfo and stay null until it is called, so
     * onBindViewHolder checks each one before use.
     */
    List<HomeBannerInfo> bannerhw;//幻灯片
    List<HomeInformInfo> news;//新闻简讯
    HomeActImg actimg;//活动图片
    HomeShopCateInfo shopcate;
    List<HomeOuaodirmail> ouaodirmail;

    //获取所有点的集合
    List<ImageView> dotViewsList;

    /**
     * Holds the pages for the category ViewPager. It is cleared and refilled on every bind, before
     * setViewpager wraps it in a HomePagerAdapter.
     */
    List<View> views;

    public HomeBannerAdapter(Context context) {
        this.context = context;
        dotViewsList = new ArrayList<>();
        views = new ArrayList<>();
    }

    public void setHomeInfo(HomeInfo homeInfo) {
        this.bannerhw = homeInfo.bannerhw;
        this.news = homeInfo.news;
        this.actimg = homeInfo.actimgs;
        this.shopcate = homeInfo.shopcate;
        this.ouaodirmail = homeInfo.ouaodirmail;
        // Makes the single item rebind, so every part is rebuilt from the new fields.
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // SingleLayoutHelper lays out one item, which matches the fixed count of 1 in
        // getItemCount.
        return new SingleLayoutHelper();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.home_banner, parent, false));
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        //幻灯片
        if (bannerhw != null && bannerhw.size() != 0) {
            // When the list is null or empty, setBannerhw is not called, and the slideshow keeps
            // whatever it was given before.
            holder.home_slideshowview.setBannerhw(bannerhw);
        }

        //新闻
        if (news != null && news.size() != 0) {
            holder.home_ll_inform.setVisibility(View.VISIBLE);
            // The tag holds the index that click_tv reads back from news.
            holder.home_vf.removeAllViews();
            // Each rebind clears the flipper first, so headlines are not appended a second time.
            // One single-line TextView is added per news entry, in list order.
            for (int i = 0; i < news.size(); i++) {
                TextView textView = new TextView(context);
                textView.setSingleLine(true);
                textView.setText(news.get(i).title);
                textView.setTag(i);
                textView.setOnClickListener(click_tv);
                holder.home_vf.addView(textView);
            }
            //开始滚动
            holder.home_vf.startFlipping();
        } else {
            holder.home_ll_inform.setVisibility(View.GONE);
        }

        //活动图片
        if (actimg != null)
            setActive(actimg, holder.home_ll_activity);

        //分类标签
        if (shopcate != null && shopcate.list.size() != 0) {
            holder.home_viewpager_rl.setVisibility(View.VISIBLE);
            // The background image loads only when bgimage is non-empty; otherwise the image view
            // keeps its earlier content.
            if (shopcate.bgimage != null && !shopcate.bgimage.equals(""))
                Glide.with(context)
                        .load(ImgUtils.ImgUrl(shopcate.bgimage))
                        .into(holder.home_viewpager_img);
            // The cast requires the background of home_viewpager_rl to be a GradientDrawable, and
            // setColor changes that drawable in place. Color.parseColor throws
            // IllegalArgumentException for a string it cannot parse.
            GradientDrawable drawable = (GradientDrawable) holder.home_viewpager_rl.getBackground();
            if (shopcate.bgcolor == null || shopcate.bgcolor.equals("")) {
                drawable.setColor(Color.WHITE);
            } else {
                drawable.setColor(Color.parseColor(shopcate.bgcolor));
            }
            // Eight categories go on each page, rounded up. For 19 items, 19/8.0 = 2.375 and ceil
            // gives 3 pages holding items 0-7, 8-15 and 16-18. The last subList stops at size
            // rather than at j*8+8.
            double pages = shopcate.list.size() / 8.0;
            // Clearing first matters because views is a field; without it, each rebind would add
            // pages after the old ones.
            views.clear();
            for (int j = 0; j < Math.ceil(pages); j++) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_viewpager_home, null);
                GridView grid = (GridView) view.findViewById(R.id.home_cg_grid);
                // 每页最多8个分类
                grid.setAdapter(new HomeViewpagerGridAdapter(context, (j * 8 + 8 < shopcate.list.size()) ? shopcate.list.subList(j * 8, j * 8 + 8) : shopcate.list.subList(j * 8, shopcate.list.size())));
                views.add(view);
                grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The clicked cell's tag is cast to a list of ShopCateItem, so each cell
                        // view must carry that list as its tag. Here i indexes that list, not
                        // shopcate.list.
                        List<HomeShopCateInfo.ShopCateItem> list = (List<HomeShopCateInfo.ShopCateItem>) view.getTag();
                        // A non-empty link opens a web page. Otherwise the commodity list screen
                        // opens, keyed by cid when it is present and by the title under "name"
                        // when it is not; the title is always passed as well.
                        if (list.get(i).link != null && !list.get(i).link.equals("")) {
                            UrlUtils.startWebActivity(context, list.get(i).link, list.get(i).title);
                        } else {
                            Intent intent = new Intent(context, CommodityListActivity.class);
                            if (list.get(i).cid != null && !list.get(i).cid.equals("")) {
                                intent.putExtra("cid", list.get(i).cid);
                            } else {
                                intent.putExtra("name", list.get(i).title);
                            }
                            intent.putExtra("title", list.get(i).title);
                            context.startActivity(intent);
                        }
                    }
                });
            }
            // This call must come after the loop, because setViewpager reads the views list that
            // the loop has just built.
            setViewpager(holder.pager, holder.home_ll_params);
        } else {
            holder.home_viewpager_rl.setVisibility(View.GONE);
        }


        // At least two entries are needed because the two image slots are filled from indexes 0
        // and 1; any further entries are ignored.
        if (ouaodirmail != null && ouaodirmail.size() > 1) {
            holder.home_ll_zy.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(ImgUtils.ImgUrl(ouaodirmail.get(0).img))
                    .into(holder.home_img_1);
            Glide.with(context)
                    .load(ImgUtils.ImgUrl(ouaodirmail.get(1).img))
                    .into(holder.home_img_2);
        } else {
            holder.home_ll_zy.setVisibility(View.GONE);
        }

        // Both listeners are attached on every bind, even when the row is hidden. They read
        // ouaodirmail at click time, not at bind time.
        holder.home_img_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, specialActivity.class);
                intent.putExtra("title", ouaodirmail.get(0).title);
                intent.putExtra("type", ouaodirmail.get(0).link);
                context.startActivity(intent);
            }
        });
        holder.home_img_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, specialActivity.class);
                intent.putExtra("title", ouaodirmail.get(1).title);
                intent.putExtra("type", ouaodirmail.get(1).link);
                context.startActivity(intent);
            }
        });
    }


    /**
     * Puts the current pages into the pager and draws one dot per page, with dot 0 focused. The
     * dot row is hidden when there are fewer than two pages.
     */
    private void setViewpager(final ViewPager pager, LinearLayout home_ll_params) {
        if (views != null) {
            //设置适配器
            Log.i("TAG", "HomeBannerAdapter: views.size ==" + views.size());
            pager.setAdapter(new HomePagerAdapter(views));
            if (views.size() < 2) {
                home_ll_params.setVisibility(View.GONE);
            } else {
                home_ll_params.setVisibility(View.VISIBLE);
            }

            // Both the dot list and the dot container are emptied, so a rebind starts from an
            // empty indicator row and the indexes match the new pages.
            dotViewsList.clear();
            home_ll_params.removeAllViews();
            //动态布局初始化小点
            for (int i = 0; i < views.size(); i++) {
                final ImageView dot_img = new ImageView(context);
                // Each dot is 10 by 10 with a margin of 4 on each side; these are raw pixels, not
                // dp.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
                // 设置每个小圆点距离左边的间距
                params.leftMargin = 4;
                //设置每个小圆圈距离右边的间距
                params.rightMargin = 4;
                if (i == 0) {
                    dot_img.setImageResource(R.mipmap.dot_focus);
                } else {
                    dot_img.setImageResource(R.mipmap.dot_blur);
                }
                //将所有的点添加到layout里面
                dotViewsList.add(dot_img);
                home_ll_params.addView(dot_img, params);
            }
        }
        /**
         * 此函数是当有页面选择时，执行的方法
         */
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            //当页面选择时，滑动监听方法
            @Override
            public void onPageSelected(int position) {
                // setOnPageChangeListener keeps a single listener, so each bind replaces the
                // previous one. The dot whose index equals the selected page is focused and the
                // rest are blurred; with three pages, selecting page 2 focuses only dotViewsList
                // index 2.
                for (int j = 0; j < dotViewsList.size(); j++) {
                    if (j == position) {
                        dotViewsList.get(j).setImageResource(R.mipmap.dot_focus);
                    } else {
                        dotViewsList.get(j).setImageResource(R.mipmap.dot_blur);
                    }

                }
            }

            //当原有页面正在滑动时，执行此监听方法
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            //当页面滑动状态改变时的方法
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 新闻点击事件
     */
    View.OnClickListener click_tv = new View.OnClickListener() {
        // Reads the index stored in the tag at bind time. Entries with content open
        // InformActivity; entries without content open their href.
        @Override
        public void onClick(View v) {
            int index = (int) v.getTag();
            // The intent gets a target class only in the content branch. The web branch passes
            // href and title straight to UrlUtils.
            Intent intent = new Intent();
            intent.putExtra("title", news.get(index).title);
            if (news.get(index).content != null && !news.get(index).content.equals("")) {
                intent.setClass(context, InformActivity.class);
                intent.putExtra("content", news.get(index).content);
                context.startActivity(intent);
            } else {
                UrlUtils.startWebActivity(context, news.get(index).href, news.get(index).title);
            }
        }
    };

    /**
     * Rebuilds the activity block: an optional header image first, then one row for each imagearr
     * entry, chosen by that entry's tplsel template number.
     */
    private void setActive(HomeActImg actimgs, LinearLayout home_ll_activity) {
        if (actimgs == null) {
            return;
        }


        // An empty or null bgcolor leaves the earlier background in place; a non-empty one must be
        // a string that Color.parseColor accepts.
        if (actimgs.bgcolor != null && !actimgs.bgcolor.equals("")) {
            home_ll_activity.setBackgroundColor(Color.parseColor(actimgs.bgcolor));
        }

        // Removing the old children first keeps rebinds from stacking duplicate rows, since
        // HomeAddViewUtil appends into this same container.
        home_ll_activity.removeAllViews();
        HomeAddViewUtil homeAddViewUtil = new HomeAddViewUtil(context, home_ll_activity);
        if (actimgs.img != null) {
            homeAddViewUtil.addImg(actimgs.img, actimgs.link, actimgs.title);
        }

        if (actimgs.imagearr == null || actimgs.imagearr.size() == 0) {
            return;
        }

        int widthRatio = 75;
        // Row height is 19/75 of the screen width, plus 20 px for the top padding. For example, a
        // 1080 px wide screen gives 1080*19/75 = 273 and a padded height of 293.
        int rowHeight = (AppUtils.getScreenWidth(context) * 19) / widthRatio;
        int paddedHeight = rowHeight + 20;
        // This single LayoutParams instance is shared by every RecyclerView row that the loop
        // below builds.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, paddedHeight);

        for (int i = 0; i < actimgs.imagearr.size(); i++) {
            //模板选择 1-7
            int tplsel = Integer.parseInt(actimgs.imagearr.get(i).tplsel);
            // Templates 1 to 3 share a horizontal RecyclerView, and its HomeSpecialAdapter
            // receives tplsel. Templates 4, 5 and 6 map to addLayout4, addLayout3 and addLayout2,
            // in that reversed order. Template 7 uses only the first imginfo entry. Any other
            // value adds nothing.
            switch (tplsel) {
                case 1:
                case 2:
                case 3:
                    final RecyclerView recyclerView = new RecyclerView(context);
                    // This 20 px top padding is the extra 20 that was added to paddedHeight.
                    recyclerView.setPadding(0, 20, 0, 0);
                    recyclerView.setLayoutParams(layoutParams);
                    home_ll_activity.addView(recyclerView);
                    recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(new HomeSpecialAdapter(context, tplsel, actimgs.imagearr.get(i).imginfo));

                    break;
                case 4:
                    homeAddViewUtil.addLayout4(actimgs.imagearr.get(i).imginfo);
                    break;
                case 5:
                    homeAddViewUtil.addLayout3(actimgs.imagearr.get(i).imginfo);
                    break;
                case 6:
                    homeAddViewUtil.addLayout2(actimgs.imagearr.get(i).imginfo);
                    break;
                case 7:
                    homeAddViewUtil.addLayout1(actimgs.imagearr.get(i).imginfo.get(0).imgs, actimgs.imagearr.get(i).imginfo.get(0).alink, actimgs.imagearr.get(i).imginfo.get(0).atitle);
                    break;

            }
        }

    }


    /**
     * Looks up each section's views once per inflated home_banner layout; onBindViewHolder reuses
     * them on every rebind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        SlideShowView home_slideshowview;
        LinearLayout home_ll_inform;
        LinearLayout home_ll_params;
        LinearLayout home_ll_activity;
        LinearLayout home_ll_zy;
        ViewFlipper home_vf;
        ViewPager pager;
        RelativeLayout home_viewpager_rl;
        ImageView home_viewpager_img;
        ImageView home_img_1;
        ImageView home_img_2;

        public MyViewHolder(View itemView) {
            super(itemView);
            home_slideshowview = (SlideShowView) itemView.findViewById(R.id.home_slideshowview);
            home_ll_inform = (LinearLayout) itemView.findViewById(R.id.home_ll_inform);
            home_ll_params = (LinearLayout) itemView.findViewById(R.id.home_ll_params);
            home_ll_activity = (LinearLayout) itemView.findViewById(R.id.home_ll_activity);
            home_ll_zy = (LinearLayout) itemView.findViewById(R.id.home_ll_zy);
            home_vf = (ViewFlipper) itemView.findViewById(R.id.home_vf);
            pager = (ViewPager) itemView.findViewById(R.id.home_viewpager);
            home_viewpager_rl = (RelativeLayout) itemView.findViewById(R.id.home_viewpager_rl);
            home_viewpager_img = (ImageView) itemView.findViewById(R.id.home_viewpager_img);
            home_img_1 = (ImageView) itemView.findViewById(R.id.home_img_1);
            home_img_2 = (ImageView) itemView.findViewById(R.id.home_img_2);
        }
    }
}
