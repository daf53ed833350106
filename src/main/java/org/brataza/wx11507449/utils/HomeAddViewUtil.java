/*
 * Appends images to one LinearLayout for the home activity area. addImg and addLayout1 add one
 * full-width image, and addLayout2 to addLayout4 split a list into rows of that many equal-width
 * images. Each image loads through Glide via ImgUtils.ImgUrl and opens its link in the web page on
 * click, unless the link is null or empty. Calls only append, so repeated calls stack more views.
 */
package org.brataza.wx11507449.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import org.brataza.wx11507449.bean.HomeAimg;

import java.util.List;

/**
 * 首页活动区：往给定的 LinearLayout 里追加图片（整行一张，或每行 2/3/4 张），点击打开图片的链接
 */
public class HomeAddViewUtil {
    private Context context;
    private LinearLayout layout;

    public HomeAddViewUtil(Context context, LinearLayout layout) {
        this.context = context;
        this.layout = layout;
    }

    public void addImg(String img, String link, String title) {
        layout.addView(image(img, link, title), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void addLayout1(String imgs, String alink, String atitle) {
        addImg(imgs, alink, atitle);
    }

    public void addLayout2(List<HomeAimg> list) {
        addRows(list, 2);
    }

    public void addLayout3(List<HomeAimg> list) {
        addRows(list, 3);
    }

    public void addLayout4(List<HomeAimg> list) {
        addRows(list, 4);
    }

    private void addRows(List<HomeAimg> list, int count) {
        for (int i = 0; i < list.size(); i += count) {
            LinearLayout row = new LinearLayout(context);
            // The weight sum equals count, so a short last row keeps the same cell width: 5 items
            // in rows of 2 give three rows, the last holding one half-width image.
            row.setWeightSum(count);
            // The size check ends the last row at the list end.
            for (int j = i; j < i + count && j < list.size(); j++) {
                row.addView(image(list.get(j).imgs, list.get(j).alink, list.get(j).atitle), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            layout.addView(row);
        }
    }

    private ImageView image(String img, final String link, final String title) {
        ImageView imageView = new ImageView(context);
        // Adjusting bounds lets the wrap-content height follow the image's aspect ratio.
        imageView.setAdjustViewBounds(true);
        Glide.with(context).load(ImgUtils.ImgUrl(img)).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (link != null && !link.equals("")) {
                    UrlUtils.startWebActivity(context, link, title);
                }
            }
        });
        return imageView;
    }
}
