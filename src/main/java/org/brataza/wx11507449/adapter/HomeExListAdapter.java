/*
 * Binds a list of featured products to an expandable list. Each group is one product, and its
 * child products are laid out two per child row. Group views load images, size the banner, and
 * wire up a detail-panel toggle, a share popup, a favourite toggle and a tap that opens product
 * details. Tapping the favourite stores the tapped view in the `collection` field, tags it with
 * the group position, and posts a request through `HttpUtil`. The response listener reads that
 * field back: on `code` 1 it flips the product's `coll` flag and adjusts the favourites count in
 * `MyApplication.info`. Otherwise it restores the flip state and shows the server message.
 */
package org.brataza.wx11507449.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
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
import org.brataza.wx11507449.view.SharePopupWindow;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * APP 首页newList适配器
 */
public class HomeExListAdapter extends BaseExpandableListAdapter {
    Context context;
    List<HomeNewproInfo> info;
    /**
     * Passed to `SharePopupWindow` when a product is shared.
     */
    Tencent mTencent;
    /**
     * All requests report back through `listener` with the type number they were sent with.
     */
    HttpUtil httpUtil;
    /**
     * The most recently tapped favourite view. The flip callback sets it and the response handler
     * reads it, so a response is applied to whichever view was tapped last.
     */
    FlipImageView collection;
    /**
     * A single toast is reused so a new message replaces the one on screen.
     */
    Toast mToast;

    public HomeExListAdapter(Context context, List<HomeNewproInfo> info) {
        this.context = context;
        this.info = info;
        // `Tencent.createInstance` is given the application context, which is not tied to this
        // adapter's screen.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
        // The `listener` field initializer runs before the constructor body, so it is already
        // non-null when passed here.
        httpUtil = new HttpUtil(context, listener);
    }

    @Override
    public int getGroupCount() {
        return info.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Two children per row, rounded up: 5 children give 3 rows, 4 give 2, and 0 give none.
        return (int) Math.ceil(info.get(groupPosition).child.size() / 2.0);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return info.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return info.get(groupPosition).child.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHoderP holder;
        if (convertView == null) {
            holder = new ViewHoderP();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_newlist, parent, false);
            holder.item_img_bg = (ImageView) convertView.findViewById(R.id.item_img_bg);
            holder.item_img_tag = (ImageView) convertView.findViewById(R.id.item_img_tag);
            holder.item_img_more = (ImageView) convertView.findViewById(R.id.item_img_more);
            holder.item_img_zy = (ImageView) convertView.findViewById(R.id.item_img_zy);
            holder.item_tv_name = (TextView) convertView.findViewById(R.id.item_tv_name);
            holder.item_tv_price = (TextView) convertView.findViewById(R.id.item_tv_price);
            holder.cb_collection = (FlipImageView) convertView.findViewById(R.id.cb_collection);
            holder.btn_add_shopping = (ImageButton) convertView.findViewById(R.id.btn_add_shopping);
            holder.item_tv_zy = (TextView) convertView.findViewById(R.id.item_tv_zy);
            holder.item_tv_form = (TextView) convertView.findViewById(R.id.item_tv_form);
            holder.item_tv_type = (TextView) convertView.findViewById(R.id.item_tv_type);
            holder.item_ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
            holder.item_ll_share = (LinearLayout) convertView.findViewById(R.id.item_ll_share);
            holder.item_rl_bg = (RelativeLayout) convertView.findViewById(R.id.item_rl_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHoderP) convertView.getTag();
        }


        Glide.with(context)
                .load("http://img.shop.example/" + info.get(groupPosition).bigimage)
                .fitCenter()
                .into(holder.item_img_bg);
        Glide.with(context)
                .load("http://img.shop.example/" + info.get(groupPosition).flag_img)
                .into(holder.item_img_zy);

        // The banner is stretched to the full screen width at a 2:1 ratio; a 1080-pixel width
        // gives a height of 540. The cast requires the banner's parent to be a `LinearLayout`.
        int width = AppUtils.getScreenWidth(context);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.item_rl_bg.getLayoutParams();
        param.width = width;
        param.height = width / 2;
        holder.item_rl_bg.setLayoutParams(param);

        // Only the first icon is loaded, and nothing is loaded when the list is null or empty.
        if (info.get(groupPosition).ico != null && info.get(groupPosition).ico.size() != 0) {
            Glide.with(context)
                    .load("http://img.shop.example/" + info.get(groupPosition).ico.get(0))
                    .centerCrop()
                    .crossFade()
                    .into(holder.item_img_tag);
        }
        holder.item_tv_type.setText(info.get(groupPosition).pro_type_name);
        holder.item_tv_name.setText(info.get(groupPosition).name);
        holder.item_tv_price.setText("￥" + info.get(groupPosition).pricespe);
        holder.item_tv_zy.setText("  " + info.get(groupPosition).region_name);
        // The arrow carries its own row's detail panel in its tag, so the shared click code
        // toggles the correct panel even after views are recycled.
        holder.item_img_more.setTag(holder.item_ll);
        holder.item_img_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageView img = (ImageView) view;
                LinearLayout layout = (LinearLayout) view.getTag();
                // `isShown` is false if the panel or any ancestor is hidden. A visible panel
                // collapses and the arrow points down; otherwise the panel opens and the arrow
                // points up.
                if (layout.isShown()) {
                    layout.setVisibility(View.GONE);
                    img.setImageResource(R.mipmap.ic_arrow_down);
                } else {
                    layout.setVisibility(View.VISIBLE);
                    img.setImageResource(R.mipmap.ic_arrow_top);
                }
            }
        });
        holder.btn_add_shopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        holder.item_ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast means `context` must be an `Activity`. The popup receives a fixed page
                // link, the product name, a fixed message and the banner image under the app host.
                SharePopupWindow sharePopupWindow = new SharePopupWindow((Activity) context, mTencent,
                        "https://hao.360.cn/?a1004",
                        info.get(groupPosition).name,
                        "我在好物商城发现了一个不错的商品，赶快来看看吧！",
                        "http://app.shop.example" + info.get(groupPosition).bigimage);
                sharePopupWindow.Show(view);
            }
        });

        // `coll` "0" means not a favourite and shows the unflipped state; any other value shows it
        // flipped.
        if (info.get(groupPosition).coll.equals("0")) {
            holder.cb_collection.setFlipped(false);
        } else {
            holder.cb_collection.setFlipped(true);
        }
        holder.cb_collection.setOnFlipListener(new FlipImageView.OnFlipListener() {
            @Override
            public void onClick(FlipImageView view) {
                // The tapped view and its group position are kept for `listener`, which must know
                // which product to update when the response arrives.
                collection = view;
                collection.setTag(groupPosition);
                addatten(info.get(groupPosition).id);
            }

            @Override
            public void onFlipEnd(FlipImageView view) {

            }

            @Override
            public void onFlipStart(FlipImageView view) {

            }
        });

        // Tapping the banner opens the product detail screen, keyed by `product_number`.
        holder.item_rl_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, CommodityDetailActivity.class);
                i.putExtra("product_number", info.get(groupPosition).product_number);
                context.startActivity(i);
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHoderC holder;
        if (convertView == null) {
            holder = new ViewHoderC();
            convertView = LayoutInflater.from(context).inflate(R.layout.home_exlist_child, parent, false);
            holder.child_1 = convertView.findViewById(R.id.child_1);
            holder.child_2 = convertView.findViewById(R.id.child_2);
            holder.item_img_commodity_1 = (ImageView) holder.child_1.findViewById(R.id.item_img_commodity);
            holder.item_tv_content_1 = (TextView) holder.child_1.findViewById(R.id.item_tv_content);
            holder.item_tv_price_1 = (TextView) holder.child_1.findViewById(R.id.item_tv_price);
            holder.item_tv_type_1 = (TextView) holder.child_1.findViewById(R.id.item_tv_type);
            holder.item_img_commodity_2 = (ImageView) holder.child_2.findViewById(R.id.item_img_commodity);
            holder.item_tv_content_2 = (TextView) holder.child_2.findViewById(R.id.item_tv_content);
            holder.item_tv_price_2 = (TextView) holder.child_2.findViewById(R.id.item_tv_price);
            holder.item_tv_type_2 = (TextView) holder.child_2.findViewById(R.id.item_tv_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHoderC) convertView.getTag();
        }

        // Child row r shows items 2r and 2r+1. For example, row 2 gives `end` 6 and `start` 4, so
        // items 4 and 5.
        List<HomeNewproInfo.NewproChild> list = info.get(groupPosition).child;
        int end = (childPosition + 1) * 2;
        int start = end - 2;
        if (list.size() > start) {
            holder.item_tv_content_1.setText(list.get(start).name);
            holder.item_tv_price_1.setText("￥" + list.get(start).pricespe);
            // Only codes "0", "1" and "2" set a label; any other value leaves the text from the
            // view's previous use.
            if (list.get(start).pro_type_id.equals("0")) {
                holder.item_tv_type_1.setText("完税");
            } else if (list.get(start).pro_type_id.equals("1")) {
                holder.item_tv_type_1.setText("直邮");
            } else if (list.get(start).pro_type_id.equals("2")) {
                holder.item_tv_type_1.setText("保税");
            }

            Glide.with(context)
                    .load("http://img.shop.example/" + list.get(start).bigimage)
                    .fitCenter()
                    .crossFade()
                    .into(holder.item_img_commodity_1);
        }
        // The second slot exists only when the list reaches index `end - 1`. With 5 items, row 2
        // has `end` 6, and 5 > 5 is false, so the slot is hidden.
        if (list.size() > end - 1) {
            // The slot is made visible again because a recycled row may have been hidden for an
            // odd count.
            holder.child_2.setVisibility(View.VISIBLE);
            holder.item_tv_content_2.setText(list.get(end - 1).name);
            holder.item_tv_price_2.setText("￥" + list.get(end - 1).pricespe);
            if (list.get(end - 1).pro_type_id.equals("0")) {
                holder.item_tv_type_2.setText("完税");
            } else if (list.get(end - 1).pro_type_id.equals("1")) {
                holder.item_tv_type_2.setText("直邮");
            } else if (list.get(end - 1).pro_type_id.equals("2")) {
                holder.item_tv_type_2.setText("保税");
            }
            Glide.with(context)
                    .load("http://img.shop.example/" + list.get(end - 1).bigimage)
                    .fitCenter()
                    .crossFade()
                    .into(holder.item_img_commodity_2);
        } else {
            // odd count: the last row has only one item
            holder.child_2.setVisibility(View.INVISIBLE);
        }

        // The tag holds the child item's index rather than the row index, so the listener can
        // index the child list directly.
        holder.item_img_commodity_1.setTag(R.id.module_item_img, start);
        holder.item_img_commodity_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (int) v.getTag(R.id.module_item_img);
                Intent i = new Intent(context, CommodityDetailActivity.class);
                i.putExtra("product_number", info.get(groupPosition).child.get(tag).product_number);
                context.startActivity(i);
            }
        });
        // This is set even when the second slot is invisible; an invisible view receives no taps.
        holder.item_img_commodity_2.setTag(R.id.module_item_img, end - 1);
        holder.item_img_commodity_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (int) v.getTag(R.id.module_item_img);
                Intent i = new Intent(context, CommodityDetailActivity.class);
                i.putExtra("product_number", info.get(groupPosition).child.get(tag).product_number);
                context.startActivity(i);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable as list items; taps are handled by the image listeners
        // instead.
        return false;
    }

    public class ViewHoderP {
        ImageView item_img_bg, item_img_tag, item_img_more, item_img_zy;
        TextView item_tv_name, item_tv_price, item_tv_zy, item_tv_form, item_tv_type;
        FlipImageView cb_collection;
        ImageButton btn_add_shopping;
        LinearLayout item_ll, item_ll_share;
        RelativeLayout item_rl_bg;
    }

    /**
     * Holds both halves of a two-item row. Each half reuses the same view ids, so the lookups are
     * scoped to `child_1` or `child_2`.
     */
    public class ViewHoderC {
        ImageView item_img_commodity_1, item_img_commodity_2;
        TextView item_tv_content_1, item_tv_price_1, item_tv_type_1;
        TextView item_tv_content_2, item_tv_price_2, item_tv_type_2;
        View child_1, child_2;
    }

    /**
     * 收藏/取消收藏
     *
     * @param pid
     */
    private void addatten(String pid) {
        // The same request serves both adding and removing a favourite; the local `coll` flag
        // decides which message the response handler shows.
        RequestParams params = new RequestParams("http://app.shop.example/Empty-addatten");
        params.addBodyParameter("sessionID", AppUtils.getPhoneId(context));
        // `uid` is added only when the stored value is non-null.
        if (SPUtils.get("uid", "") != null) {
            params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        }
        params.addBodyParameter("pid", pid);
        // Type 0 marks this as a favourite request for `listener`.
        httpUtil.HttpPost(0, params);
    }

    HttpResultListener listener = new HttpResultListener() {
        @Override
        public void HttpResult(int type, String result) {
            try {
                JSONObject object = new JSONObject(result);
                // Only type 0 responses are handled; other types are parsed and then ignored.
                if (type == 0) {
                    // The group position written to the view's tag in the flip callback.
                    int i = (int) collection.getTag();
                    // On success `coll` is toggled and `sccount`, stored as a string, is adjusted;
                    // for example "3" becomes "4" when adding a favourite.
                    if (object.optInt("code") == 1) {
                        if (info.get(i).coll.equals("0")) {
                            info.get(i).coll = "1";
                            Showtosat("收藏成功");
                            if (MyApplication.info != null) {
                                int count = Integer.valueOf(MyApplication.info.sccount);
                                count++;
                                MyApplication.info.sccount = count + "";
                            }
                        } else {
                            info.get(i).coll = "0";
                            Showtosat("取消收藏成功");
                            if (MyApplication.info != null) {
                                int count = Integer.valueOf(MyApplication.info.sccount);
                                count--;
                                MyApplication.info.sccount = count + "";
                            }
                        }

                    } else {
                        // On failure the flip is set back to match the unchanged `coll`, and the
                        // list is refreshed before the server's `msg` is shown.
                        if (info.get(i).coll.equals("0")) {
                            collection.setFlipped(false);
                        } else {
                            collection.setFlipped(true);
                        }
                        notifyDataSetChanged();
                        Showtosat(object.optString("msg"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The first call creates the toast with the application context; later calls only change its
     * text and duration before showing it again.
     */
    public void Showtosat(String content) {
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), content, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(content);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }
}
