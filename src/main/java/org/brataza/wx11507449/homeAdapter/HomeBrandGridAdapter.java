/*
 * Adapts one page of brand-area entries to a grid, with one cell per entry showing its image,
 * title and subtitle. Every cell gets the same tag, the whole page list, so a click handler
 * holding only the view can read the list back. The clicked entry must still be found by position.
 */
package org.brataza.wx11507449.homeAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.bean.HomeBrandarea;
import org.brataza.wx11507449.utils.ImgUtils;

/**
 * 首页品牌区一页的网格；每格以本页的列表为tag，BrandAdapter的点击从tag取链接
 */
public class HomeBrandGridAdapter extends BaseAdapter {
    Context context;
    List<HomeBrandarea> list;

    public HomeBrandGridAdapter(Context context, List<HomeBrandarea> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled cell is reused as is. The tag, image and both texts are written again on
        // every call, so nothing from the cell's earlier position is left behind.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_home_brand, parent, false);
        }
        view.setTag(list);
        // ImgUtils.ImgUrl adds the image host to relative paths, and fitCenter scales the whole
        // image to fit inside the view.
        Glide.with(context).load(ImgUtils.ImgUrl(list.get(position).img)).fitCenter()
                .into((ImageView) view.findViewById(R.id.item_img));
        ((TextView) view.findViewById(R.id.item_tv_title)).setText(list.get(position).title);
        ((TextView) view.findViewById(R.id.item_tv_subtitle)).setText(list.get(position).sub_title);
        return view;
    }
}
