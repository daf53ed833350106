package org.brataza.wx11507449.fragment;

import static org.junit.Assert.*;

import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.brataza.wx11507449.Host;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.FragmentActivity;
import org.brataza.wx11507449.view.Shop;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopcarFragmentTest {
    static void dump(View v, String ind) {
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        if (v.getVisibility() == View.VISIBLE) System.out.println(ind + v.getClass().getSimpleName() + " " + id + t + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
    }

    @Test
    public void explore() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "i11dev");
        Shop shop = new Shop();
        shop.call("/Cart-addcart", "pid", "1", "count", "1");
        shop.call("/Cart-addcart", "pid", "11", "count", "2");
        shop.call("/Cart-addcart", "pid", "5", "count", "1");
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.findViewById(R.id.rl_shopcar).performClick();
        ListView list = a.findViewById(R.id.shop_car_list);
        System.out.println(Host.waitFor(10, () -> list.getAdapter() != null && list.getChildCount() > 0));
        dump(list, "");
        System.out.println(ShadowToast.getTextOfLatestToast() + " badge " + a.home_tv_num.getText());
    }
}
