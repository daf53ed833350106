/*
 * Fills one page of shop-category grid cells. Each cell shows an icon (its URL built by
 * ImgUtils.ImgUrl) and a title, and the title takes the item's colour when one is given. Cells are
 * reused, but the child views are looked up again on every bind, since no holder is kept.
 */
package org.brataza.wx11507449.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.bean.HomeShopCateInfo;
import org.brataza.wx11507449.utils.ImgUtils;

public class HomeViewpagerGridAdapter extends BaseAdapter {
    List<HomeShopCateInfo.ShopCateItem> list;
    Context context;

    public HomeViewpagerGridAdapter(Context context, List<HomeShopCateInfo.ShopCateItem> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {


       if (convertView == null){
           convertView = LayoutInflater.from(context).inflate(R.layout.item_viewpager_grid_layout,parent,false);
       }
        // The whole list is set as the tag on every bind; nothing in this adapter reads it back.
        convertView.setTag(list);
        ImageView item_img_ic = (ImageView) convertView.findViewById(R.id.item_img_ic);
        TextView item_tv_name = (TextView) convertView.findViewById(R.id.item_tv_name);

        Glide.with(context).load(ImgUtils.ImgUrl(list.get(position).img)).into(item_img_ic);
        item_tv_name.setText(list.get(position).title);

        // The colour must be a string that Color.parseColor accepts, such as "#FF0000". A null or
        // empty colour leaves the view's text colour as it was.
        if (list.get(position).color!=null&&!list.get(position).color.equals("")){
            item_tv_name.setTextColor(Color.parseColor(list.get(position).color));
        }


        return convertView;
    }
}
