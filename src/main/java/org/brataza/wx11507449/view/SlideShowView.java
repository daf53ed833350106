/*
 * Banner carousel for the home page that loads each banner's image and opens the banner's link in
 * WebActivity when tapped.
 */
package org.brataza.wx11507449.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import org.brataza.wx11507449.bean.HomeBannerInfo;
import org.brataza.wx11507449.utils.ImgUtils;
import org.brataza.wx11507449.utils.UrlUtils;

/**
 * 首页轮播图，点击打开该图的链接。
 */
public class SlideShowView extends Carousel {
    /**
     * Kept so a clicked page index can be mapped back to its banner; its order matches the URL
     * list passed to show.
     */
    List<HomeBannerInfo> bannerhw;

    public SlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBannerhw(List<HomeBannerInfo> bannerhw) {
        this.bannerhw = bannerhw;
        List<String> urls = new ArrayList<>();
        for (HomeBannerInfo info : bannerhw) {
            urls.add(ImgUtils.ImgUrl(info.img_url));
        }
        // Rebuilds the carousel, including its dots and auto-advance, from the new list.
        show(urls);
    }

    @Override
    void onImageClick(int index) {
        HomeBannerInfo info = bannerhw.get(index);
        // Banners with a null or empty link are not clickable.
        if (info.link != null && !info.link.equals("")) {
            UrlUtils.startWebActivity(getContext(), info.link, info.name);
        }
    }
}
