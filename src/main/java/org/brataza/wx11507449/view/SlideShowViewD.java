/*
 * Product detail image carousel that turns each gallery entry into an image URL and shows it. Taps
 * do nothing, since onImageClick is not overridden.
 */
package org.brataza.wx11507449.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import org.brataza.wx11507449.bean.CommodityDetailInfo;
import org.brataza.wx11507449.utils.ImgUtils;

/**
 * 商品详情页的商品图片轮播。
 */
public class SlideShowViewD extends Carousel {

    public SlideShowViewD(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces all pages with the given gallery in order; an empty list shows no pages and does
     * not auto-advance.
     */
    public void setBannerhw(List<CommodityDetailInfo.Gallery> gallery) {
        List<String> urls = new ArrayList<>();
        for (CommodityDetailInfo.Gallery img : gallery) {
            urls.add(ImgUtils.ImgUrl(img.img_url));
        }
        show(urls);
    }
}
