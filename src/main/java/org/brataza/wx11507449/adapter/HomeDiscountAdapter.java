/*
 * Shows rows of four promotional images, one row per inner list of `adv`, and opens a screen when
 * an image is tapped. `getView` reuses each row's holder and loads four images through Glide from
 * the app host plus each entry's `img_url`. It also stamps each image with its row index. One
 * shared click listener combines that row index with the tapped view's id to pick one of the four
 * entries. A link containing "http" opens `WebActivity`; any other link is passed to
 * `ModuleActivity` as an id.
 */
package org.brataza.wx11507449.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.ModuleActivity;
import org.brataza.wx11507449.activity.WebActivity;
import org.brataza.wx11507449.bean.HomeAdvInfo;

/**
 * 首页优惠list
 */
public class HomeDiscountAdapter extends BaseAdapter {
    Context context;
    /**
     * One inner list per row; `getView` and the click handler read indices 0 to 3, so each inner
     * list needs at least four entries.
     */
    List<List<HomeAdvInfo>> adv;

    public HomeDiscountAdapter(Context context, List<List<HomeAdvInfo>> adv) {
        this.context = context;
        this.adv = adv;
    }

    @Override
    public int getCount() {
        // One row per inner list, so an empty outer list gives an empty view.
        return adv.size();
    }

    @Override
    public Object getItem(int i) {
        return adv.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        // A recycled row already carries its `ViewHolder` in the view tag, which skips inflating
        // the layout and looking up views again.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_home_discount, viewGroup, false);
            holder.home_dis_1 = (ImageView) view.findViewById(R.id.home_dis_1);
            holder.home_dis_2 = (ImageView) view.findViewById(R.id.home_dis_2);
            holder.home_dis_3 = (ImageView) view.findViewById(R.id.home_dis_3);
            holder.home_dis_4 = (ImageView) view.findViewById(R.id.home_dis_4);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        // `img_url` is appended right after the host with no separator added, so the stored value
        // supplies its own leading path.
        Glide.with(context)
                .load("http://app.shop.example"+adv.get(i).get(0).img_url)
                .crossFade()
                .into(holder.home_dis_1);
        Glide.with(context)
                .load("http://app.shop.example"+adv.get(i).get(1).img_url)
                .crossFade()
                .into(holder.home_dis_2);
        Glide.with(context)
                .load("http://app.shop.example"+adv.get(i).get(2).img_url)
                .crossFade()
                .into(holder.home_dis_3);
        Glide.with(context)
                .load("http://app.shop.example"+adv.get(i).get(3).img_url)
                .crossFade()
                .into(holder.home_dis_4);

        // The row index is stored under a keyed tag, leaving the plain tag free. It is rewritten
        // on every bind because a recycled row still holds the index of the row it showed before.
        holder.home_dis_1.setTag(R.id.module_item_img,i);
        holder.home_dis_2.setTag(R.id.module_item_img,i);
        holder.home_dis_3.setTag(R.id.module_item_img,i);
        holder.home_dis_4.setTag(R.id.module_item_img,i);
        // All four images share one listener, which tells them apart by view id.
        holder.home_dis_1.setOnClickListener(click);
        holder.home_dis_2.setOnClickListener(click);
        holder.home_dis_3.setOnClickListener(click);
        holder.home_dis_4.setOnClickListener(click);
        return view;
    }

    /**
     * The row comes from the keyed tag and the column from the view id. For example, tapping
     * `home_dis_3` in row 2 reads `adv.get(2).get(2)`.
     */
    View.OnClickListener click=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int tag= (int) view.getTag(R.id.module_item_img);
            Intent intent = new Intent();
            switch (view.getId()){
                case R.id.home_dis_1:
                    if (adv.get(tag).get(0).link.contains("http")){
                        intent.setClass(context, WebActivity.class);
                        intent.putExtra("title",adv.get(tag).get(0).name);
                        intent.putExtra("link",adv.get(tag).get(0).link);
                    }else {
                        intent.setClass(context, ModuleActivity.class);
                        intent.putExtra("id",adv.get(tag).get(0).link);
                    }
                    break;
                case R.id.home_dis_2:
                    if (adv.get(tag).get(1).link.contains("http")){
                        intent.setClass(context, WebActivity.class);
                        intent.putExtra("title",adv.get(tag).get(1).name);
                        intent.putExtra("link",adv.get(tag).get(1).link);
                    }else {
                        intent.setClass(context, ModuleActivity.class);
                        intent.putExtra("id",adv.get(tag).get(1).link);
                    }
                    break;
                case R.id.home_dis_3:
                    if (adv.get(tag).get(2).link.contains("http")){
                        intent.setClass(context, WebActivity.class);
                        intent.putExtra("title",adv.get(tag).get(2).name);
                        intent.putExtra("link",adv.get(tag).get(2).link);
                    }else {
                        intent.setClass(context, ModuleActivity.class);
                        intent.putExtra("id",adv.get(tag).get(2).link);
                    }
                    break;
                case R.id.home_dis_4:
                    if (adv.get(tag).get(3).link.contains("http")){
                        intent.setClass(context, WebActivity.class);
                        intent.putExtra("title",adv.get(tag).get(3).name);
                        intent.putExtra("link",adv.get(tag).get(3).link);
                    }else {
                        intent.setClass(context, ModuleActivity.class);
                        intent.putExtra("id",adv.get(tag).get(3).link);
                    }
                    break;
            }
            context.startActivity(intent);
        }
    };

    /**
     * Caches the four image views of one row so rebinding skips `findViewById`.
     */
    public class ViewHolder{
        ImageView home_dis_1;
        ImageView home_dis_2;
        ImageView home_dis_3;
        ImageView home_dis_4;
    }
}
