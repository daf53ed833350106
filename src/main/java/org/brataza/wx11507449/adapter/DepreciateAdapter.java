/*
 * Lists the products the user watches for price drops and lets the user remove one through a
 * server request. getView binds the image, the struck-through original price, the current price
 * and the size of the drop. The delete icon stores its row index in pos and posts the product id
 * through HttpUtil. The shared listener_http callback dismisses the caller's dialog and, on
 * success, removes the row at pos, refreshes the list and decrements MyApplication.info.jjcount.
 */
package org.brataza.wx11507449.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.List;

import org.brataza.wx11507449.MyApplication;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.bean.CommodityInfo;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.SPUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 *  降价比价适配器
 *
 */

public class DepreciateAdapter extends BaseAdapter {
    Context   context;
    /**
     * Supplied by the caller; it is shown when a delete request starts and dismissed when the
     * result comes back.
     */
    Dialog    dialog;
    List<CommodityInfo> list;
    HttpUtil httpUtil;
    /**
     * Index of the row whose delete was last requested; the result handler removes the list entry
     * at this index.
     */
    int pos;
    public DepreciateAdapter(Context context, List<CommodityInfo> list,Dialog dialog){
        this.context=context;
        this.list=list;
        this.dialog=dialog;
        // listener_http is a field initializer, so it is assigned before this constructor body
        // runs and is already set when passed to HttpUtil.
        this.httpUtil=new HttpUtil(context,listener_http);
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
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view==null){
            holder=new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_depreciate,parent,false);
            holder.item_img_bg=view.findViewById(R.id.item_img_bg);//商品图片
            holder.item_img_delate=view.findViewById(R.id.item_img_delate);//商品删除图标
            holder.item_tv_name=view.findViewById(R.id.item_tv_name);//商品名字
            holder.item_tv_depreciate=view.findViewById(R.id.item_tv_depreciate);//商品降价信息
            holder.item_tv_price=view.findViewById(R.id.item_tv_price);//商品现在价格
            holder.item_tv_price_y=view.findViewById(R.id.item_tv_price_y);//商品原始价格
            holder.iten_btn_shop=view.findViewById(R.id.iten_btn_shop);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        Glide.with(context).load("http://img.shop.example/" + list.get(position).pro_image).fitCenter().crossFade().into(holder.item_img_bg);//显示商品图片
        // setFlags replaces all of this view's paint flags with just the strike-through flag.
        holder.item_tv_price_y.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//设置删除线
        holder.item_tv_price_y.setText("￥" + list.get(position).pro_price);//商品原始价格
        // pro_oldprice is shown as the amount the price has fallen since the user started
        // following the item, in yuan (元).
        holder.item_tv_depreciate.setText("比关注时降价" + list.get(position).pro_oldprice + "元");//商品降价价格
        holder.item_tv_price.setText("￥" + list.get(position).pro_pricespe);//商品现在价格
        holder.item_tv_name.setText(list.get(position).pro_name);//商品名字
        // A new listener is set on every bind, so the captured position always matches the row
        // currently shown.
        holder.item_img_delate.setOnClickListener(new View.OnClickListener() {//OnClick事件,删除降价比价中的某个商品
            @Override
            public void onClick(View v) {
                pos=position;
                addinform(list.get(position).pro_id);
            }
        });
        holder.iten_btn_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return view;
    }
    public class ViewHolder{
        ImageView item_img_bg,item_img_delate;
        TextView  item_tv_depreciate,item_tv_price,item_tv_name,item_tv_price_y;
        Button    iten_btn_shop;
    }

    HttpResultListener listener_http=new HttpResultListener() {
        @Override
        public void HttpResult(int requestCode, String result) {
            dialog.dismiss();
            try {
                JSONObject object=new JSONObject(result);
                // Only code 1 counts as success, and any other code shows the server's msg text. A
                // reply that is not valid JSON is only logged, and the dialog has already been
                // dismissed by then.
                if (object.optInt("code")==1){
                    Toast.makeText(context,"删除成功",Toast.LENGTH_SHORT).show();
                    list.remove(pos);
                    notifyDataSetChanged();
                    // jjcount is held as a string, so it is parsed, reduced by one and turned back
                    // into text; for example, "4" becomes "3".
                    MyApplication.info.jjcount=(Integer.valueOf(MyApplication.info.jjcount)-1)+"";
                }else {
                    Toast.makeText(context,object.optString("msg"),Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Sends the stored uid and userkey with the product id as form fields, shows the dialog, and
     * posts with request code 1; the reply arrives in listener_http.
     */
    private void addinform(String pid){
        RequestParams params=new RequestParams("https://app.shop.example/Empty-remind");
        params.addBodyParameter("uid", SPUtils.get("uid","").toString());
        params.addBodyParameter("userkey",SPUtils.get("userkey","").toString());
        params.addBodyParameter("pid",pid);
        dialog.show();
        httpUtil.HttpPost(1,params);
    }
}
