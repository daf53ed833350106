/*
 * Feeds an ExpandableListView with module sections of products laid out two per row, optionally
 * led by a banner section. After setImags supplies a list, group 0 is the banner group with one
 * child per image, and group n maps to list index n-1. While imags is null, groups map one-to-one
 * onto list. getChildrenCount, getGroup, getChild, getGroupView and getChildView all apply this
 * same offset, so any change to the mapping must touch all of them. Product rows are filled by
 * setData, and banner rows reuse the same child layout with the two product cells hidden.
 */
package org.brataza.wx11507449.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.CommodityDetailActivity;
import org.brataza.wx11507449.bean.ModuleInfo;
import org.brataza.wx11507449.utils.ImgUtils;
import org.brataza.wx11507449.utils.UrlUtils;

/**
 * 模块列表的adapter
 */
public class ModuleAdapter extends BaseExpandableListAdapter {
    Context context;
    List<ModuleInfo.ModuleActive> list;
    /**
     * Stays null until setImags is called; null means there is no banner group.
     */
    List<ModuleInfo.ModuleImg> imags;
    /**
     * Written by setData on every bind and read later by the click handlers as their
     * shared-element views.
     */
    ImageView imageView_1, imageView_2;

    public ModuleAdapter(Context context, List<ModuleInfo.ModuleActive> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * 更新轮播图数据
     */
    public void setImags(List<ModuleInfo.ModuleImg> imags) {
        this.imags = imags;
        // Refreshing is required because adding the banner list shifts every module group down by
        // one.
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // Example: three modules with banners give four groups, banner group 0 and modules 1 to 3;
        // without banners, three groups.
        return imags == null ? list.size() : list.size() + 1;
    }

    /**
     * 计算每组显示的子项数量（每行两个商品）
     */
    @Override
    public int getChildrenCount(int groupPosition) {
         if(imags == null){
             // One child row holds two products, so the count rounds up: 5 products give ceil(2.5)
             // = 3 rows, and the last row has a single product.
             return (int) Math.ceil(list.get(groupPosition).lists.size() / 2.0);
        }else {
             if (groupPosition == 0){
                 // The banner group has one child row per image.
                 return imags.size();
             }else {
                 return (int) Math.ceil(list.get(groupPosition -1).lists.size() / 2.0);
             }
         }

    }

    @Override
    public Object getGroup(int groupPosition) {
        if (imags == null){
            return list.get(groupPosition);
        }else {
            if(groupPosition == 0){
                return imags;
            }else {
                return list.get(groupPosition - 1);
            }
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if(imags == null){
            return list.get(groupPosition).lists.get(childPosition);
        }else {
            if (groupPosition == 0){
                return imags.get(childPosition);
            }else {
                return list.get(groupPosition - 1).lists.get(childPosition);
            }
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, so a group id is only stable while the lists are unchanged.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, because each one is just the index within its group.
        return childPosition;
    }


    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ViewHolderGroup holder;
        if (convertView == null) {
            holder = new ViewHolderGroup();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_module, parent, false);
            holder.item_ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
            holder.item_tv_typename = (TextView) convertView.findViewById(R.id.item_tv_typename);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderGroup) convertView.getTag();
        }
        if(imags == null){
            // With fewer than two modules the header strip is hidden, since there is only one
            // section to label.
            if (list.size() < 2) {
                holder.item_ll.setVisibility(View.GONE);
            }
            holder.item_tv_typename.setText(list.get(groupPosition).title);
            // bgcolor is used only when it has at least 7 characters, as in "#RRGGBB"; otherwise
            // the header is white. Color.parseColor throws IllegalArgumentException on a malformed
            // string of that length.
            if (list.get(groupPosition).bgcolor != null && list.get(groupPosition).bgcolor.length() >= 7) {
                holder.item_ll.setBackgroundColor(Color.parseColor(list.get(groupPosition).bgcolor));
            } else {
                holder.item_ll.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
        }else {
            if(groupPosition == 0){
                // The banner group has no header.
                holder.item_ll.setVisibility(View.GONE);
            }else {
                if (list.size() < 2) {
                    holder.item_ll.setVisibility(View.GONE);
                }else {
                    // Visibility is set back explicitly because a recycled header may have been
                    // hidden while it showed group 0.
                    holder.item_ll.setVisibility(View.VISIBLE);
                    holder.item_tv_typename.setText(list.get(groupPosition - 1).title);
                    if (list.get(groupPosition - 1).bgcolor != null && list.get(groupPosition - 1).bgcolor.length() >= 7) {
                        holder.item_ll.setBackgroundColor(Color.parseColor(list.get(groupPosition - 1).bgcolor));
                    } else {
                        holder.item_ll.setBackgroundColor(context.getResources().getColor(R.color.white));
                    }
                }
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderChild holder;
        if (convertView == null) {
            holder = new ViewHolderChild();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_module_child, parent, false);
            holder.item_img_shop = (ImageView) convertView.findViewById(R.id.item_img_shop);
            holder.item_img_type = (ImageView) convertView.findViewById(R.id.item_img_type);
            holder.item_tv_activ = (TextView) convertView.findViewById(R.id.item_tv_activ);
            holder.item_tv_content = (TextView) convertView.findViewById(R.id.item_tv_content);
            holder.item_tv_price = (TextView) convertView.findViewById(R.id.item_tv_price);
            holder.item_tv_type = (TextView) convertView.findViewById(R.id.item_tv_type);

            holder.item_img = (ImageView) convertView.findViewById(R.id.item_img);

            holder.item_img_shop_1 = (ImageView) convertView.findViewById(R.id.item_img_shop_1);
            holder.item_img_type_1 = (ImageView) convertView.findViewById(R.id.item_img_type_1);
            holder.item_tv_activ_1 = (TextView) convertView.findViewById(R.id.item_tv_activ_1);
            holder.item_tv_content_1 = (TextView) convertView.findViewById(R.id.item_tv_content_1);
            holder.item_tv_price_1 = (TextView) convertView.findViewById(R.id.item_tv_price_1);
            holder.item_tv_type_1 = (TextView) convertView.findViewById(R.id.item_tv_type_1);
            holder.item_ll_1 = (LinearLayout) convertView.findViewById(R.id.item_ll_1);
            holder.item_ll_2 = (LinearLayout) convertView.findViewById(R.id.item_ll_2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderChild) convertView.getTag();
        }

        // Without banners every group is a product group; with them, only group 0 shows banner
        // images.
        if(imags == null){
            setData(holder, list.get(groupPosition).lists, groupPosition, childPosition);
        }else {
            if(groupPosition == 0){
                // Banner rows hide both product cells and show the single full-width image
                // instead.
                holder.item_ll_1.setVisibility(View.GONE);
                holder.item_ll_2.setVisibility(View.GONE);
                holder.item_img.setVisibility(View.VISIBLE);
                int height;
                // Height comes from the banner's string field and falls back to 280 when it is
                // null or empty; a non-numeric value makes parseInt throw NumberFormatException.
                if (imags.get(childPosition).height != null && !imags.get(childPosition).height.equals("")){
                    height = Integer.parseInt(imags.get(childPosition).height);
                }else {
                    height = 280;
                }
                // Setting both the max and the min height pins the image to that exact height.
                holder.item_img.setMaxHeight(height);
                holder.item_img.setMinimumHeight(height);
                Glide.with(context).load(ImgUtils.ImgUrl(imags.get(childPosition).img)).centerCrop().crossFade().into(holder.item_img);
                holder.item_img.setOnClickListener(new View.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onClick(View v) {
                        // A non-empty splink is treated as a product number and opens the detail
                        // screen; otherwise the banner's link opens in a web page through
                        // UrlUtils.
                        if(imags.get(childPosition).splink != null && !imags.get(childPosition).splink.equals("")){
                            Intent intent = new Intent(context, CommodityDetailActivity.class);
                            intent.putExtra("product_number", imags.get(childPosition).splink);
                            context.startActivity(intent);
                        }else {
                            UrlUtils.startWebActivity(context, imags.get(childPosition).link, "活动");
                        }
                    }
                });
            }else {
                // The group index passed on is already shifted back to a list index, so setData
                // and its click handlers can index list directly.
                setData(holder, list.get(groupPosition -1).lists, groupPosition-1, childPosition);
            }
        }
        return convertView;
    }

    /**
     * 设置数据
     */
    private void setData(ViewHolderChild holder, final List<ModuleInfo.ModuleItem> list, final int groupPosition, int childPosition) {
        /////显示
        holder.item_ll_1.setVisibility(View.VISIBLE);
        // Both cells are made visible and the banner image hidden because this row view may have
        // been used for a banner before.
        holder.item_ll_2.setVisibility(View.VISIBLE);
        holder.item_img.setVisibility(View.GONE);

        // Child row c shows products 2c and 2c+1; for example, row 2 shows items 4 and 5.
        int item1 = (childPosition + 1) * 2 - 2;
        int item2 = (childPosition + 1) * 2 - 1;
        // Each cell is filled only if its index exists. With 5 products, row 2 fills item 4, and
        // item 5 is out of range, so the second cell is made invisible below.
        if (list.size() > item1) {
            Glide.with(context).load(ImgUtils.ImgUrl(list.get(item1).bigimage)).centerCrop().crossFade().into(holder.item_img_shop);
            holder.item_tv_content.setText(list.get(item1).name);
            holder.item_tv_price.setText("￥" + list.get(item1).pricespe);
            // pro_type_id must not be null here, since equals is called on it. Values other than
            // "0", "1" and "2" hide the type label.
            if (list.get(item1).pro_type_id.equals("0")) {
                holder.item_tv_type.setText("完税");
            } else if (list.get(item1).pro_type_id.equals("1")) {
                holder.item_tv_type.setText("直邮");
            } else if (list.get(item1).pro_type_id.equals("2")) {
                holder.item_tv_type.setText("保税");
            } else {
                holder.item_tv_type.setVisibility(View.GONE);
            }

        }
        if (list.size() > item2) {
            holder.item_ll_2.setVisibility(View.VISIBLE);
            // The second cell builds its image URL from the fixed image host prefix rather than
            // through ImgUtils.
            Glide.with(context).load("http://images.store.example/" + list.get(item2).bigimage).centerCrop().crossFade().into(holder.item_img_shop_1);

            holder.item_tv_content_1.setText(list.get(item2).name);
            holder.item_tv_price_1.setText("￥" + list.get(item2).pricespe);
            if (list.get(item2).pro_type_id.equals("0")) {
                holder.item_tv_type_1.setText("完税");
            } else if (list.get(item2).pro_type_id.equals("1")) {
                holder.item_tv_type_1.setText("直邮");
            } else if (list.get(item2).pro_type_id.equals("2")) {
                holder.item_tv_type_1.setText("保税");
            } else {
                holder.item_tv_type_1.setVisibility(View.GONE);
            }

        } else {
            // INVISIBLE keeps the empty cell's space in the layout, whereas GONE would release it.
            holder.item_ll_2.setVisibility(View.INVISIBLE);
        }
        // These fields end up holding the image views of whichever row setData bound last, and the
        // click handlers below use them as the shared element.
        imageView_1 = holder.item_img_shop;
        imageView_2 = holder.item_img_shop_1;
        //点击事件
        holder.item_ll_1.setTag(item1);
        holder.item_ll_1.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // groupPosition here is the already-shifted list index, so this reads the same
                // product list that was passed in as the parameter.
                int p = (int) v.getTag();
                // The transition name and the name given to makeSceneTransitionAnimation are the
                // same product number, so the detail screen can match the shared image. The
                // context must be an Activity, or the cast throws ClassCastException.
                // setTransitionName needs API 21, hence the RequiresApi annotation.
                imageView_1.setTransitionName(ModuleAdapter.this.list.get(groupPosition).lists.get(p).product_number);
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, imageView_1, ModuleAdapter.this.list.get(groupPosition).lists.get(p).product_number);
                Bundle bundle = options.toBundle();
                Intent intent = new Intent(context, CommodityDetailActivity.class);
                intent.putExtra("product_number", ModuleAdapter.this.list.get(groupPosition).lists.get(p).product_number);
                context.startActivity(intent, bundle);
            }
        });
        holder.item_ll_2.setTag(item2);
        holder.item_ll_2.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                int p = (int) v.getTag();
                imageView_2.setTransitionName(ModuleAdapter.this.list.get(groupPosition).lists.get(p).product_number);
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, imageView_2, ModuleAdapter.this.list.get(groupPosition).lists.get(p).product_number);
                Bundle bundle = options.toBundle();
                Intent intent = new Intent(context, CommodityDetailActivity.class);
                intent.putExtra("product_number", ModuleAdapter.this.list.get(groupPosition).lists.get(p).product_number);
                context.startActivity(intent, bundle);
            }
        });
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable as list items; taps are handled by the listeners set on the
        // cells and the banner image.
        return false;
    }

    /**
     * Holds both product cells of a row plus the banner image, so one layout serves banner rows
     * and product rows alike.
     */
    public class ViewHolderChild {
        ImageView item_img_shop, item_img_type, item_img_shop_1, item_img_type_1;
        TextView item_tv_activ, item_tv_content, item_tv_price, item_tv_type,
                item_tv_activ_1, item_tv_content_1, item_tv_price_1, item_tv_type_1;
        LinearLayout item_ll_1, item_ll_2;
        ImageView item_img;
    }

    /**
     * Holds the group header's title and its container, whose visibility and colour are set per
     * group.
     */
    public class ViewHolderGroup {
        TextView item_tv_typename;
        LinearLayout item_ll;
    }
}
