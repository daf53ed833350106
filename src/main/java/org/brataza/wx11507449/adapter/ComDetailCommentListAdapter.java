/*
 * Feeds a list view with comment rows, each showing a round avatar, the user name, the time and
 * the comment text. getView inflates item_detail_comment only for a row that cannot be recycled,
 * caches its four child views in a ViewHolder stored as the view's tag, and then binds the comment
 * at that position. Avatar images go through one Glide RequestManager made in the constructor and
 * are cropped to a circle by GlideCircleTransform.
 */
package org.brataza.wx11507449.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.bean.CommodityDetailInfo;
import org.brataza.wx11507449.utils.GlideCircleTransform;

public class ComDetailCommentListAdapter extends BaseAdapter {
    Context context;
    List<CommodityDetailInfo.Comment> list;
    private RequestManager glideRequest;
    public ComDetailCommentListAdapter(Context context,List<CommodityDetailInfo.Comment> list){
        this.context=context;
        this.list=list;
        // Built once from the constructor's context, so every row reuses the same request manager
        // instead of calling Glide.with on each bind.
        glideRequest = Glide.with(context);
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
        ViewHolder           holder;
        // A null view means there is nothing to recycle, so the layout is inflated and its views
        // are looked up only here; a reused row gets its holder back from the tag.
        if (view==null){
            holder=new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_detail_comment,parent,false);
            holder.item_img_photo=view.findViewById(R.id.item_img_photo);
            holder.iten_tv_phone=view.findViewById(R.id.iten_tv_phone);
            holder.item_tv_time=view.findViewById(R.id.item_tv_time);
            holder.item_tv_content=view.findViewById(R.id.item_tv_content);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        if(list.get(position).head_log!=null&&!list.get(position).head_log.isEmpty()) {
            if(list.get(position).head_log.contains("http")){
                glideRequest.load(list.get(position).head_log)
                        .transform(new GlideCircleTransform(context))
                        .into(holder.item_img_photo);
            }else {
                glideRequest.load("http://img.shop.example/" + list.get(position).head_log)
                        .transform(new GlideCircleTransform(context))
                        .into(holder.item_img_photo);
            }
        }else {
            glideRequest.load("http://e.hiphotos.baidu.com/image/h%3D360/sign=733d3c209f16fdfac76cc0e8848e8cea/cc11728b4710b9121c2e31f5c1fdfc03934522ca.jpg")
                    .transform(new GlideCircleTransform(context))
                    .into(holder.item_img_photo);
        }
        // All three texts are set on every bind, so a recycled row never keeps the previous
        // comment's values.
        holder.iten_tv_phone.setText(list.get(position).userName);
        holder.item_tv_time.setText(list.get(position).createdate);
        holder.item_tv_content.setText(list.get(position).comment_content);
        return view;
    }
    /**
     * Holds the child views of one row, so findViewById runs only when that row is first inflated.
     */
    public class ViewHolder{
        ImageView item_img_photo;
        TextView  iten_tv_phone,item_tv_time,item_tv_content;
    }
}
