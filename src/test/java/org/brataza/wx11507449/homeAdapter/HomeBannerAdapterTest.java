package org.brataza.wx11507449.homeAdapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.brataza.wx11507449.bean.HomeInfo;
import org.brataza.wx11507449.utils.JsonUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeBannerAdapterTest {

    @Test
    public void twoTileStripsWithOneEntryAreHidden() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        HomeInfo info = JsonUtils.fromJsonObjct("{\"ouaodirmail\":[{\"img\":\"a.png\"}],\"clearhp\":[{\"img\":\"b.png\"}]}", HomeInfo.class);
        HomeBannerAdapter banner = new HomeBannerAdapter(a);
        banner.setHomeInfo(info);
        HomeBannerAdapter.MyViewHolder b = banner.onCreateViewHolder(new FrameLayout(a), 0);
        banner.onBindViewHolder(b, 0);
        assertEquals(View.GONE, b.home_ll_zy.getVisibility());
        FlashSaleAdapter flash = new FlashSaleAdapter(a);
        flash.setHomeInfo(info);
        FlashSaleAdapter.MyViewHolder f = flash.onCreateViewHolder(new FrameLayout(a), 0);
        flash.onBindViewHolder(f, 0);
        assertEquals(View.GONE, f.home_ll_clearhp.getVisibility());
    }
}
