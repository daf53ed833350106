/*
 * Binds a product grid for a RecyclerView. Each cell shows the product image, name and special
 * price, then either a discount or a per-piece price, a type tag, and up to three promotion labels
 * in a nested horizontal list. onBindViewHolder derives most of the text from the ShopListInfo
 * fields and resets view state that a recycled cell would otherwise carry over. Tapping a cell
 * starts CommodityDetailActivity with a shared-element transition on the product image, and this
 * needs the context to be an Activity. Showtosat reuses a single Toast for its messages.
 */
package org.brataza.wx11507449.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.CommodityDetailActivity;
import org.brataza.wx11507449.bean.ShopListInfo;
import org.brataza.wx11507449.utils.AppUtils;

/**
 *  RecyclerView  商品列表适配器
 *
 */

public class CommodityRecAdapter extends RecyclerView.Adapter<CommodityRecAdapter.MyViewHolder> {
    /**
     * Created by Showtosat on its first call and reused on later calls.
     */
    Toast mToast;
    Context               context;//activity对象
    List<ShopListInfo> list;//商品列表信息集合
    public CommodityRecAdapter(Context context, List<ShopListInfo> list) {
        this.context=context;
        this.list=list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_commoditylist_grid,parent,false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Glide.with(context).load("http://img.shop.example/" + list.get(position).bigimage).fitCenter().crossFade().into(holder.item_img_commodity);//显示商品图片
        // A new LinearLayoutManager is set on every bind because the nested list belongs to a
        // recycled cell.
        holder.item_rc_activty.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));//为商品优惠循环列表设置布局
        // A non-empty active list shows the promotion row and limits the name to one line. A null
        // or empty list hides the row, allows two lines and adds 15dp of bottom padding, which
        // AppUtils.dip2px converts to pixels.
        if(list.get(position).active!=null&&list.get(position).active.size()!=0) {
            holder.item_tv_content.setLines(1);//当商品优惠个数不为0时,设置商品名字显示为1行
            holder.item_ll.setVisibility(View.VISIBLE);//当商品优惠个数不为0时,显示商品优惠显示
            holder.item_rc_activty.setAdapter(new CommoditylistRecAdapter(context,list.get(position).active));//为商品优惠循环列表创建适配器
        }else{
            holder.item_ll.setVisibility(View.GONE);//当商品优惠个数为0时,隐藏商品优惠显示
            holder.item_tv_content.setLines(2);//当商品优惠个数为0时,设置商品名字显示为2行
            holder.item_tv_content.setPadding(0,0,0,AppUtils.dip2px(context,15));
        }
        holder.item_rc_activty.setItemAnimator(new DefaultItemAnimator());//为循环列表设置动画效果
        // The time line is shown only when there is exactly one promotion, and it then shows that
        // promotion's info text.
        if(list.get(position).active!=null&&list.get(position).active.size()==1) {
            holder.item_tv_time.setVisibility(View.VISIBLE);//当商品优惠个数为1时,显示优惠结束时间
            holder.item_tv_time.setText(list.get(position).active.get(0).info);//设置优惠名称
        }else{
            holder.item_tv_time.setVisibility(View.GONE);//当商品优惠个数不为1时,隐藏优惠结束时间
        }
        holder.item_tv_content.setText(list.get(position).name);//设置商品名称
        // Every ".00" substring is removed for display, so "99.00" becomes "99" while "99.50"
        // stays as it is. The discount below still parses the unmodified pricespe.
        String pricespe=list.get(position).pricespe.replace(".00","");
        holder.item_tv_price.setText("￥" + pricespe);//设置商品价格,红色
        // With no pieprice the discount is sprice/price*10 rounded to one decimal. For example,
        // price "200" and pricespe "150" give 7.5, shown as " | 7.5折". Both strings must parse as
        // doubles, or Double.parseDouble throws NumberFormatException. A non-empty pieprice shows
        // a per-piece price instead of the discount.
        if(list.get(position).pieprice==null||list.get(position).pieprice.equals("")) {
            double price=Double.parseDouble(list.get(position).price);//原始价格
            double sprice=Double.parseDouble(list.get(position).pricespe);//特价价格
            double discount=(sprice/price)*10;//商品当前折扣
            DecimalFormat df = new DecimalFormat("#0.0");
            holder.item_tv_discount.setText(" | "+df.format(discount) + "折");//设置商品折扣,灰色
        }else{
            holder.item_tv_discount.setText("| 单件价￥" + list.get(position).pieprice);//设置商品折扣,灰色
        }
        // pro_type_id must be a numeric string. Values 0 to 3 map to the four labels, and only
        // type 2 also changes the tag colours; the others keep the layout's.
        holder.item_tv_type.setBackgroundResource(0);
        // Clearing the background on the line above and copying the name view's text colour here
        // undo the type-2 colours that a recycled cell may still hold from an earlier bind.
        holder.item_tv_type.setTextColor(holder.item_tv_content.getTextColors());
        switch (Integer.parseInt(list.get(position).pro_type_id)){//设置商品分类
            case 0:
                holder.item_tv_type.setText("完税");
                break;
            case 1:
                holder.item_tv_type.setText("直邮");
                break;
            case 2:
                holder.item_tv_type.setText("保税");
                holder.item_tv_type.setBackgroundColor(context.getResources().getColor(R.color.baoshui_d));
                holder.item_tv_type.setTextColor(context.getResources().getColor(R.color.baoshui_t));
                break;
            case 3:
                holder.item_tv_type.setText("行邮");
                break;
            // Values outside 0 to 3 set no text, so the tag keeps whatever text it already had.
            default:
                    break;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up every child view of a cell once and attaches the click handler at creation time.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView     item_img_commodity;
        TextView      item_tv_content,item_tv_price,item_tv_type,item_tv_time,item_tv_discount;
        RecyclerView  item_rc_activty;
        LinearLayout  item_ll;
        public MyViewHolder(View itemView) {
            super(itemView);
            item_img_commodity=itemView.findViewById(R.id.item_img_commodity);//商品图片
            item_tv_content=itemView.findViewById(R.id.item_tv_content);//商品名字
            item_tv_price=itemView.findViewById(R.id.item_tv_price);//商品价格
            item_tv_type=itemView.findViewById(R.id.item_tv_type);//商品分类
            item_tv_time=itemView.findViewById(R.id.item_tv_time);//商品优惠结束时间
            item_tv_discount=itemView.findViewById(R.id.item_tv_discount);//商品价格折扣
            item_rc_activty=itemView.findViewById(R.id.item_rc_activty);//商品优惠循环列表
            item_ll=itemView.findViewById(R.id.item_ll);
            itemView.setOnClickListener(new View.OnClickListener() {
                // The handler is marked as needing Android 5.0 because it calls setTransitionName.
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)//Android5.0
                @Override
                public void onClick(View v) {
                    // getPosition is read at click time and picks the product from the list for
                    // the transition and the intent.
                    int position=getPosition();//获得当前点击的位置
                    // The transition name and the shared-element name below are both the product
                    // number, which links the tapped image to the detail page for the animation.
                    item_img_commodity.setTransitionName(list.get(position).product_number);//建立点击item和页面切换动画的联系
                    ActivityOptionsCompat optionsCompat =
                            ActivityOptionsCompat.makeSceneTransitionAnimation((Activity)context, item_img_commodity, list.get(position).product_number);
                    //创建动画
                    Bundle bundle=optionsCompat.toBundle();
                    // The bundle from optionsCompat carries the scene transition, and
                    // ActivityCompat.startActivity passes it on together with this intent.
                    Intent intent=new Intent(context,CommodityDetailActivity.class);
                    intent.putExtra("product_number",list.get(position).product_number);//将商品编号添加到Intent
                    //启动Intent执行动画
                    ActivityCompat.startActivity(context,intent,bundle);
                }
            });
        }
    }
    /**
     * On the first call it builds one Toast from the application context. On later calls it
     * replaces that Toast's text and resets its duration to short before showing it again.
     */
    public void Showtosat(String msg){
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), msg,
                    Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }
}
