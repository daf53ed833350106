/*
 * Fills a grid of product cards from a ShopListInfo list and lets the user toggle each product's
 * favourite mark. getView binds the image, name, price, a label chosen by pro_type_id and the flip
 * state taken from coll. Clicking the flip icon posts the product id through a single HttpUtil,
 * with the row position as the request code. The shared listener then toggles coll and adjusts the
 * favourites count in MyApplication.info on success, or flips the icon back on failure. The
 * collection field carries the last clicked icon from the click to the response.
 */
package org.brataza.wx11507449.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.List;

import org.brataza.wx11507449.MyApplication;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.bean.ShopListInfo;
import org.brataza.wx11507449.utils.AppUtils;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.SPUtils;
import org.brataza.wx11507449.view.FlipImageView;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class CommodityListGridAdapter extends BaseAdapter {
    Context context;
    List<ShopListInfo> list;
    Toast mToast;
    HttpUtil httpUtil;
    /**
     * Set on every click and read only in the listener's failure branch.
     */
    FlipImageView collection;
    /**
     * One listener serves every row; the row it applies to is the request code, which is the
     * position of the item whose icon was clicked.
     */
    HttpResultListener listener=new HttpResultListener() {
        @Override
        public void HttpResult(int pos, String result) {
            try {
                JSONObject object=new JSONObject(result);
                // Only code 1 counts as success. A missing code reads as 0 through optInt and
                // takes the failure branch.
                if(object.optInt("code")==1) {
                    // Toggles the stored flag: "0" becomes "1" (favourited), and anything else
                    // becomes "0".
                    if(list.get(pos).coll.equals("0")) {
                        list.get(pos).coll="1";
                        Showtosat("收藏成功");
                        if (MyApplication.info!=null) {
                            // The count is kept as a string, so "5" is parsed, incremented and
                            // stored back as "6".
                            int num = Integer.valueOf(MyApplication.info.sccount) + 1;
                            MyApplication.info.sccount = num + "";
                        }
                    }else {
                        list.get(pos).coll="0";
                        Showtosat("取消收藏成功");
                        if (MyApplication.info!=null) {
                            int num = Integer.valueOf(MyApplication.info.sccount) - 1;
                            MyApplication.info.sccount = num + "";
                        }
                    }
                }else {
                    // Request failed: restore the flip state from the stored value
                    if(list.get(pos).coll.equals("0"))
                        collection.setFlipped(false);
                    else
                        collection.setFlipped(true);
                    // Redraws the rows so that each icon again matches its coll value.
                    notifyDataSetChanged();
                    Showtosat(object.optString("msg"));
                }
            } catch (JSONException e) {
                // A malformed response is only printed, with no toast and no change to state.
                e.printStackTrace();
            }
        }
    };


    public CommodityListGridAdapter(Context context, List<ShopListInfo> list) {
        this.context = context;
        this.list = list;
        // Binds the shared listener, so every favourite request's response reaches it.
        httpUtil=new HttpUtil(context,listener);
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
        Viewholder viewholder=null;
        // A holder is made once for each newly inflated view and kept in its tag, so recycled
        // views skip the findViewById calls.
        if (convertView==null){
            viewholder=new Viewholder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_commoditylist_grid,parent,false);
            viewholder.item_img_commodity=(ImageView)convertView.findViewById(R.id.item_img_commodity);
            viewholder.item_tv_content=(TextView)convertView.findViewById(R.id.item_tv_content);
            viewholder.item_tv_price=(TextView)convertView.findViewById(R.id.item_tv_price);
            viewholder.item_tv_type=(TextView)convertView.findViewById(R.id.item_tv_type);
            viewholder.cb_collection=(FlipImageView)convertView.findViewById(R.id.cb_collection);
            convertView.setTag(viewholder);
        }else {
            viewholder=(Viewholder)convertView.getTag();
        }
        Glide.with(context)
                .load("http://images.example/"+list.get(position).bigimage)
                .fitCenter()
                .crossFade()
                .into(viewholder.item_img_commodity);
        viewholder.item_tv_content.setText(list.get(position).name);
        viewholder.item_tv_price.setText("￥"+list.get(position).pricespe);
        // Values "0", "1" and "2" each map to a fixed label; any other value clears the text, so a
        // recycled view keeps no old label.
        if (list.get(position).pro_type_id.equals("0"))
            viewholder.item_tv_type.setText("爱购优品");
        else if (list.get(position).pro_type_id.equals("1"))
            viewholder.item_tv_type.setText("海外仓发货");
        else if (list.get(position).pro_type_id.equals("2"))
            viewholder.item_tv_type.setText("保税仓发货");
        else
            viewholder.item_tv_type.setText("");
        // "0" shows the unflipped icon; any other value shows it flipped.
        if(list.get(position).coll.equals("0"))
            viewholder.cb_collection.setFlipped(false);
        else
            viewholder.cb_collection.setFlipped(true);
        // The position tag is how the click handler finds the item for this view.
        viewholder.cb_collection.setTag(position);
        // A fresh listener is set on every bind and replaces the one left from the recycled row.
        viewholder.cb_collection.setOnFlipListener(new FlipImageView.OnFlipListener() {
            @Override
            public void onFlipStart(FlipImageView flipImageView) {

            }

            @Override
            public void onFlipEnd(FlipImageView flipImageView) {

            }

            @Override
            public void onClick(FlipImageView flipImageView) {
                // Reads the position stored at bind time, so a recycled view acts on the item it
                // now shows.
                int pos = (int) flipImageView.getTag();
                // Saved for the shared HTTP listener, which turns this view back when the request
                // fails; the position goes with the request.
                collection=flipImageView;
                // The position goes along so that the response can find the row to update.
                addatten(list.get(pos).id, pos);
            }
        });
        return convertView;
    }
    private void addatten(String pid, int pos){
        RequestParams requestParams = new RequestParams("http://api.example/Empty-addatten");
        requestParams.addBodyParameter("sessionID", AppUtils.getPhoneId(context));
        // The uid parameter is sent only when the stored value is not null.
        if (SPUtils.get("uid","")!=null)
            requestParams.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        requestParams.addBodyParameter("pid", pid);
        // The position is passed as the request code and comes back as the first argument of
        // HttpResult.
        httpUtil.HttpPost(pos,requestParams);
    }
    public void Showtosat(String mes){
        // One Toast is reused, so a new message replaces the one showing rather than queueing
        // behind it.
        if (mToast==null) {
            mToast = Toast.makeText(context.getApplicationContext(), mes, Toast.LENGTH_SHORT);
        }else {
            mToast.setText(mes);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }
    /**
     * Caches the child views of a card so that getView can rebind them without searching again.
     */
    public class Viewholder{
        ImageView item_img_commodity;
        TextView item_tv_content;
        TextView item_tv_price;
        TextView item_tv_type;
        FlipImageView cb_collection;
    }
}
