/*
 * Lists HomeNewproInfo products, each with an image, an optional tag icon, name, price, type
 * label, an expandable section and a collect toggle. Tapping the toggle makes addatten post to the
 * collect endpoint through HttpUtil, with the row position as the request code. The listener reads
 * that code back as the position. On code 1 it flips the item's coll between "0" and "1", shows a
 * toast and moves the global collect count by one. Otherwise it sets the last tapped toggle back
 * to match coll and refreshes the list. The collection field carries the tapped view from the tap
 * to the response.
 */
package org.brataza.wx11507449.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tencent.tauth.Tencent;

import java.util.List;

import org.brataza.wx11507449.MyApplication;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.CommodityDetailActivity;
import org.brataza.wx11507449.bean.HomeNewproInfo;
import org.brataza.wx11507449.utils.AppUtils;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.SPUtils;
import org.brataza.wx11507449.view.FlipImageView;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class HomeListNewAdapter extends BaseAdapter {
    Context context;
    Tencent mTencent;
    List<HomeNewproInfo> list;
    FlipImageView collection;
    Toast mToast;
    HttpUtil httpUtil;
    /**
     * Gets back the request code passed to HttpPost as position, plus the raw response body. A
     * body that is not valid JSON only prints the stack trace.
     */
    HttpResultListener listener = new HttpResultListener() {
        @Override
        public void HttpResult(int position, String result) {
            try {
                JSONObject obj = new JSONObject(result);
                switch (position) {
                    // Every response lands here. The position indexes list, so the item must still
                    // be at that index when the response arrives.
                    default: // collect, the only request: its request code is the item's position
                        if (obj.optInt("code") == 1) {

                            // coll "0" means not collected. Example: coll "0" with code 1 becomes
                            // "1", and a sccount of "4" becomes "5".
                            if (list.get(position).coll.equals("0")) {
                                list.get(position).coll = "1";
                                Showtosat("收藏成功");
                                if (MyApplication.info!=null){
                                    // sccount is stored as decimal text, so it is parsed, changed
                                    // by one and written back as a string. It is only touched when
                                    // a user info object is present.
                                    int count = Integer.valueOf(MyApplication.info.sccount)+1;
                                    MyApplication.info.sccount = count+"";
                                }
                            } else {
                                list.get(position).coll = "0";
                                Showtosat("取消收藏成功");
                                if (MyApplication.info!=null){
                                    int count = Integer.valueOf(MyApplication.info.sccount)-1;
                                    MyApplication.info.sccount = count+"";
                                }
                            }

                        } else {
                            // On a failed response, the toggle tapped last is set back to the
                            // state that coll still records. Then the rows are rebound and the
                            // server's msg is shown.
                            if (list.get(position).coll.equals("0")) {
                                collection.setFlipped(false);

                            } else {
                                collection.setFlipped(true);

                            }
                            notifyDataSetChanged();
                            Showtosat(obj.optString("msg"));
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };


    public HomeListNewAdapter(Context context, List<HomeNewproInfo> list) {
        this.context = context;
        this.list = list;
        // Created once per adapter with the application context, not the Activity.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
        // This HttpUtil is bound to the listener above, so every response to a request from this
        // adapter goes to HttpResult.
        httpUtil = new HttpUtil(context, listener);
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

        ViewHoder holder;
        if (convertView == null) {
            holder = new ViewHoder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_newlist, parent, false);
            holder.item_img_bg = (ImageView) convertView.findViewById(R.id.item_img_bg);
            holder.item_img_tag = (ImageView) convertView.findViewById(R.id.item_img_tag);
            holder.item_img_more = (ImageView) convertView.findViewById(R.id.item_img_more);
            holder.item_tv_name = (TextView) convertView.findViewById(R.id.item_tv_name);
            holder.item_tv_price = (TextView) convertView.findViewById(R.id.item_tv_price);
            holder.cb_collection = (FlipImageView) convertView.findViewById(R.id.cb_collection);
            holder.btn_add_shopping = (ImageButton) convertView.findViewById(R.id.btn_add_shopping);
            holder.item_tv_zy = (TextView) convertView.findViewById(R.id.item_tv_zy);
            holder.item_tv_form = (TextView) convertView.findViewById(R.id.item_tv_form);
            holder.item_ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
            holder.item_rl_bg = (RelativeLayout) convertView.findViewById(R.id.item_rl_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHoder) convertView.getTag();
        }


        // bigimage is appended to the image host without changes.
        Glide.with(context).load("http://img.shop.example/" + list.get(position).bigimage).into(holder.item_img_bg);
        // Only the first ico entry is shown. With no icons, Glide.clear cancels any pending load
        // and empties the view, so a recycled row does not keep the previous item's tag.
        if (list.get(position).ico != null && list.get(position).ico.size() != 0) {
            Glide.with(context).load("http://img.shop.example/" + list.get(position).ico.get(0)).centerCrop().crossFade().into(holder.item_img_tag);
        } else {
            Glide.clear(holder.item_img_tag);
        }
        holder.item_tv_name.setText(list.get(position).name);
        holder.item_tv_price.setText("￥" + list.get(position).pricespe);
        // The type name is padded with two spaces on each side.
        holder.item_tv_zy.setText("  " + list.get(position).pro_type_name + "  ");

        // The row's own expandable section is stored in the arrow's tag, so the click handler
        // finds it from the clicked view alone.
        holder.item_img_more.setTag(holder.item_ll);
        holder.item_img_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageView more = (ImageView) view;
                LinearLayout item_ll = (LinearLayout) view.getTag();

                // isShown is true only if the section and all its ancestors are visible. The click
                // switches the section between GONE and VISIBLE and swaps the arrow icon to match.
                if (item_ll.isShown()) {
                    item_ll.setVisibility(View.GONE);
                    more.setImageResource(R.mipmap.ic_arrow_down);
                } else {
                    item_ll.setVisibility(View.VISIBLE);
                    more.setImageResource(R.mipmap.ic_arrow_top);
                }
            }
        });

        holder.btn_add_shopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The toggle's state comes from coll: "0" is unflipped, and any other value is flipped.
        if (list.get(position).coll.equals("0")) {
            holder.cb_collection.setFlipped(false);

        } else {
            holder.cb_collection.setFlipped(true);

        }
        holder.cb_collection.setOnFlipListener(new FlipImageView.OnFlipListener() {
            @Override
            public void onClick(FlipImageView view) {
                // Stores the tapped view so the response handler can set it back if the request
                // fails. Only the most recent tap is kept.
                collection = view;
                // Sends the item's id as pid and the row position as the request code.
                addatten(list.get(position).id, position);
            }

            @Override
            public void onFlipStart(FlipImageView view) {

            }

            @Override
            public void onFlipEnd(FlipImageView view) {

            }
        });
        holder.item_rl_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,CommodityDetailActivity.class);
                intent.putExtra("product_number",list.get(position).product_number);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Builds a POST with the device id as sessionID, the stored uid when there is one, and the
     * product id. The position goes to HttpPost as the request code, and HttpResult gets it back
     * as its first argument.
     */
    private void addatten(String pid, int position) {
        RequestParams requestParams = new RequestParams("http://app.shop.example/Empty-addatten");
        requestParams.addBodyParameter("sessionID", AppUtils.getPhoneId(context));
        if (SPUtils.get("uid", "") != null) {
            requestParams.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        }
        requestParams.addBodyParameter("pid", pid);

        httpUtil.HttpPost(position, requestParams);
    }

    /**
     * Uses a single Toast built on the application context. Later messages replace its text and
     * show it again, so messages do not queue up.
     */
    public void Showtosat(String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    /**
     * Caches each row's child views so getView looks them up only when a row is inflated.
     */
    public class ViewHoder {
        ImageView item_img_bg;
        ImageView item_img_tag;
        ImageView item_img_more;
        TextView item_tv_name;
        TextView item_tv_price;
        FlipImageView cb_collection;
        ImageButton btn_add_shopping;
        TextView item_tv_zy;
        TextView item_tv_form;
        LinearLayout item_ll;
        RelativeLayout item_rl_bg;
    }
}
