/*
 * Drives an expandable list of product groups. Each group header shows either a banner image or a
 * title on a coloured background, and each child row shows two products side by side. The child
 * count is half the product count rounded up. Tapping a product opens CommodityDetailActivity.
 * Tapping its add button, when the product's show flag is 1, posts an add-to-cart request through
 * HttpUtil while the caller's dialog is shown. listener_http then dismisses the dialog and toasts
 * the result.
 */
package org.brataza.wx11507449.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.CommodityDetailActivity;
import org.brataza.wx11507449.bean.ChooseGroup;
import org.brataza.wx11507449.utils.AppUtils;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.ImgUtils;
import org.brataza.wx11507449.utils.SPUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class ChooseAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<ChooseGroup> list;
    private HttpUtil httpUtil;
    private Dialog dialog;

    /**
     * The dialog comes from the caller and is only shown and dismissed here. listener_http is a
     * field initializer, so it is already set when it is passed to HttpUtil.
     */
    public ChooseAdapter(Context context, List<ChooseGroup> list, Dialog dialog) {
        this.context = context;
        this.list = list;
        this.dialog = dialog;
        httpUtil = new HttpUtil(context,listener_http);
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Two products share a row: 5 products give ceil(5 / 2.0) = 3 rows, 4 give 2, and an empty
        // prolist gives 0. Dividing by 2.0 keeps the fraction so that ceil can round it up.
        return (int)Math.ceil(list.get(i).prolist.size()/2.0);
    }

    @Override
    public Object getGroup(int i) {
        return list.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        // Indexes prolist directly by the child row position, whereas getChildView maps row r to
        // products 2r and 2r+1.
        return list.get(i).prolist.get(i1);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int i, boolean b, View view, ViewGroup viewGroup) {
        if (view == null){
            view = LayoutInflater.from(context).inflate(R.layout.item_choose_grup,viewGroup,false);
        }
        RelativeLayout item_rly = (RelativeLayout) view.findViewById(R.id.item_rly);
        TextView item_tv_actname = (TextView) view.findViewById(R.id.item_tv_actname);
        ImageView item_img_title = (ImageView) view.findViewById(R.id.item_img_title);

        // With fewer than two groups the act name text is hidden.
        if (list.size()<2){
            item_tv_actname.setVisibility(View.GONE);
        }

        // A non-empty floorimg takes priority: the banner image is loaded, the title text is
        // blanked and the background is cleared.
        if (list.get(i).floorimg != null && !list.get(i).floorimg.equals("")){
            String TitleUrl = ImgUtils.ImgUrl(list.get(i).floorimg);
            Glide.with(context).load(TitleUrl).into(item_img_title);
            item_tv_actname.setText("");
            item_rly.setBackgroundResource(0);
        }else {
            // Without a banner, Glide.clear cancels any load still bound to a reused header and
            // empties the image before the title is shown.
            Glide.clear(item_img_title);
            item_tv_actname.setText(list.get(i).title);
            if (list.get(i).color != null && !list.get(i).color.equals("")){
                // Color.parseColor accepts forms such as "#RRGGBB" and throws
                // IllegalArgumentException on anything it cannot parse. A null or empty color
                // clears the background instead.
                item_rly.setBackgroundColor(Color.parseColor(list.get(i).color));
            }else {
                item_rly.setBackgroundResource(0);
            }
        }
        return view;
    }

    @Override
    public View getChildView(final int i, final int i1, boolean b, View view, ViewGroup viewGroup) {
        ViewHolderChild viewHolderChild;
        if (view == null){
            viewHolderChild = new ViewHolderChild();
            view = LayoutInflater.from(context).inflate(R.layout.item_choose_child,viewGroup,false);
            viewHolderChild.item_img_shop = (ImageView) view.findViewById(R.id.item_img_shop);
            viewHolderChild.item_tv_shop = (TextView) view.findViewById(R.id.item_tv_shop);
            viewHolderChild.item_tv_content = (TextView) view.findViewById(R.id.item_tv_content);
            viewHolderChild.item_tv_addcar_1 = (TextView) view.findViewById(R.id.item_tv_addcar_1);
            viewHolderChild.item_img_shop_2 = (ImageView) view.findViewById(R.id.item_img_shop_2);
            viewHolderChild.item_tv_shop_2 = (TextView) view.findViewById(R.id.item_tv_shop_2);
            viewHolderChild.item_tv_content_2 = (TextView) view.findViewById(R.id.item_tv_content_2);
            viewHolderChild.item_tv_addcar_2 = (TextView) view.findViewById(R.id.item_tv_addcar_2);
            viewHolderChild.item_ll_1 = (RelativeLayout) view.findViewById(R.id.item_ll_1);
            viewHolderChild.item_ll_2 = (RelativeLayout) view.findViewById(R.id.item_ll_2);
            view.setTag(viewHolderChild);
        }else {
            viewHolderChild = (ViewHolderChild)view.getTag();
        }

        List<ChooseGroup.ChooseItem> itemList = list.get(i).prolist;

        // Row r covers products 2r and 2r+1. For row 2, leftIndex = 3*2-2 = 4 and rightIndex =
        // 3*2-1 = 5, so with 5 products the left slot shows index 4 and the right slot is hidden.
        final int leftIndex = (i1 + 1)*2 - 2;
        int rightIndex = (i1 + 1)*2 - 1;

        // For any row below getChildrenCount the left index falls inside the list. With 5
        // products, for example, the last row is 2 and its left index is 4.
        if (itemList.size() > leftIndex){
            Glide.with(context).load(ImgUtils.ImgUrl(itemList.get(leftIndex).bigimage)).centerCrop().crossFade()
                    .into(viewHolderChild.item_img_shop);
            viewHolderChild.item_tv_content.setText(itemList.get(leftIndex).name);
            // show 0 makes item_tv_shop visible and any other value hides it. The same flag
            // decides below whether the add button does anything.
            if (itemList.get(leftIndex).show == 0){
                viewHolderChild.item_tv_shop.setVisibility(View.VISIBLE);
            }else {
                viewHolderChild.item_tv_shop.setVisibility(View.GONE);
            }
        }

        // When there is no second product the right slot becomes INVISIBLE rather than GONE, so it
        // keeps its space in the layout.
        if (itemList.size() > rightIndex){
            viewHolderChild.item_ll_2.setVisibility(View.VISIBLE);
            Glide.with(context).load(ImgUtils.ImgUrl(itemList.get(rightIndex).bigimage)).centerCrop().crossFade()
                    .into(viewHolderChild.item_img_shop_2);
            viewHolderChild.item_tv_content_2.setText(itemList.get(rightIndex).name);
            if (itemList.get(rightIndex).show == 0){
                viewHolderChild.item_tv_shop_2.setVisibility(View.VISIBLE);
            }else {
                viewHolderChild.item_tv_shop_2.setVisibility(View.GONE);
            }
        }else {
            viewHolderChild.item_ll_2.setVisibility(View.INVISIBLE);
        }
        //点击商品跳转详情
        viewHolderChild.item_ll_1.setTag(leftIndex);
        // Each tag holds the product index for this bind, so the listener on a recycled row reads
        // the current index. The group index i is captured by the listener, and prolist is read
        // again at click time.
        viewHolderChild.item_ll_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = (int)view.getTag();
                Intent intent = new Intent(context, CommodityDetailActivity.class);
                intent.putExtra("product_number",list.get(i).prolist.get(index).product_number);
                context.startActivity(intent);
            }
        });
        // When the row has a single product, rightIndex points one past the end of the list, while
        // the card itself is INVISIBLE.
        viewHolderChild.item_ll_2.setTag(rightIndex);
        viewHolderChild.item_ll_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = (int)view.getTag();
                Intent intent = new Intent(context, CommodityDetailActivity.class);
                intent.putExtra("product_number",list.get(i).prolist.get(index).product_number);
                context.startActivity(intent);
            }
        });
        //加入进货车 判断是否有货
        viewHolderChild.item_tv_addcar_1.setTag(leftIndex);
        viewHolderChild.item_tv_addcar_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = (int)view.getTag();
                // Only show == 1 adds the product to the cart, and any other value makes the tap
                // do nothing. The product's id, pricespe as the price, stock_id, model_attr and
                // value are forwarded.
                if (list.get(i).prolist.get(index).show == 1){
                    //有货 加入进货车
                    addCar(list.get(i).prolist.get(index).id,list.get(i).prolist.get(index).pricespe,
                            list.get(i).prolist.get(index).stock_id,list.get(i).prolist.get(index).model_attr,list.get(i).prolist.get(index).value);
                }
            }
        });
        viewHolderChild.item_tv_addcar_2.setTag(rightIndex);
        viewHolderChild.item_tv_addcar_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = (int)view.getTag();
                // Applies the same show == 1 rule to the right-hand product.
                if (list.get(i).prolist.get(index).show == 1){
                    //有货 加入进货车
                    addCar(list.get(i).prolist.get(index).id,list.get(i).prolist.get(index).pricespe,
                            list.get(i).prolist.get(index).stock_id,list.get(i).prolist.get(index).model_attr,list.get(i).prolist.get(index).value);
                }
            }
        });

        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Rows are not selectable; taps are handled by the listeners set on each card and button
        // instead.
        return false;
    }

    private void addCar(String pid,String amount,String stockid,String attr,String valueId){
        // Posts one unit (count 1, is_com 0) with the device id from AppUtils as sessionID. uid is
        // added only when SPUtils returns a non-null value for it. Request type 0 goes to
        // HttpUtil, and the listener does not check the type.
        RequestParams params = new RequestParams("http://api.storefront.example/Cart-addcart");
        params.addBodyParameter("sessionID",AppUtils.getPhoneId(context));
        if (SPUtils.get("uid","") != null){
            params.addBodyParameter("uid",SPUtils.get("uid","").toString());
        }
        params.addBodyParameter("pid",pid);
        params.addBodyParameter("count","1");
        params.addBodyParameter("price",amount);
        params.addBodyParameter("is_com","0");
        params.addBodyParameter("stock_id",stockid);
        params.addBodyParameter("model_attr",attr);
        params.addBodyParameter("value",valueId);
        // The dialog is shown before the post and dismissed in listener_http.
        dialog.show();
        httpUtil.HttpPost(0,params);
    }


    HttpResultListener listener_http = new HttpResultListener() {
        @Override
        public void HttpResult(int type, String result) {
            // The dialog is dismissed before parsing, so a response that is not JSON still closes
            // it.
            dialog.dismiss();
            try {
                JSONObject jo = new JSONObject(result);
                // status 1 shows a success toast, and any other status shows the server's msg.
                // JSON that cannot be parsed is only logged.
                if (jo.optInt("status")==1){
                    Toast.makeText(context,"加入购物车成功",Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(context,jo.optString("msg"),Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Holds the views of one child row: the _1 fields belong to the left product and the _2 fields
     * to the right.
     */
    public class ViewHolderChild{
        ImageView item_img_shop;
        TextView item_tv_shop;
        TextView item_tv_content;
        TextView item_tv_addcar_1;
        ImageView item_img_shop_2;
        TextView item_tv_shop_2;
        TextView item_tv_content_2;
        TextView item_tv_addcar_2;
        RelativeLayout item_ll_1;
        RelativeLayout item_ll_2;
    }

}
