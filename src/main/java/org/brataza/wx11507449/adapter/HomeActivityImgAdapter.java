/*
 * Supplies the home page's activity banner images to a list view, sizing each image to the full
 * screen width before Glide loads it.
 */
package org.brataza.wx11507449.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.bean.HomeInfo;
import org.brataza.wx11507449.utils.AppUtils;

/**
 *  首页界活动图适配器
 *
 */

public class HomeActivityImgAdapter extends BaseAdapter {
    Context         context;//activity对象
    List<HomeInfo.Xcimg> actimg;//活动图链接集合

    public HomeActivityImgAdapter(Context context, List<HomeInfo.Xcimg> actimg) {
        this.context = context;
        this.actimg = actimg;
    }

    @Override
    public int getCount() {
        return actimg.size();
    }

    @Override
    public Object getItem(int position) {
        return actimg.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Only a null convert view is inflated, and with no holder the image view is looked up
        // again on every call.
        if (view==null){
            view= LayoutInflater.from(context).inflate(R.layout.item_img,parent,false);
        }
        ImageView  imageView=view.findViewById(R.id.item_img_activity);//获取活动图ImageView
        int width = AppUtils.getScreenWidth(context);//获取屏幕宽度
        // The cast requires the image's parent in item_img to be a LinearLayout; otherwise it
        // throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();//Item的Layoutparams;
        layoutParams.width=width;//设置图片宽度
        // The height is two fifths of the width, a 5:2 ratio, so on a 1080-pixel-wide screen the
        // image is 1080 by 432.
        layoutParams.height=(width*2/5);//设置图片高度
        imageView.setLayoutParams(layoutParams);//为ImageView设置新的Layoutparams
        Glide.with(context).load(actimg.get(position).img).into(imageView);//显示图片
        return view;
    }
}
