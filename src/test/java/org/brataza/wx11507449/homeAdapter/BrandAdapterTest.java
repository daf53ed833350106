/*
 * Builds BrandAdapter on a plain Activity and checks its paged brand grid. Nine brands are split
 * over two ViewPager pages, and the first cell of the second page must open the ninth brand's link
 * and title. The click is read back from the intent the activity started.
 */
package org.brataza.wx11507449.homeAdapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.GridView;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.bean.HomeBrandarea;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrandAdapterTest {

    @Test
    public void tappingABrandOnTheSecondPageOpensItsLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<HomeBrandarea> list = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            HomeBrandarea brand = new HomeBrandarea();
            brand.title = "品牌" + i;
            brand.link = "http://app.shop.example/brand-" + i;
            list.add(brand);
        }
        BrandAdapter adapter = new BrandAdapter(activity);
        adapter.setList(list);
        // Any ViewGroup serves as the parent here, since the holder is bound by hand.
        BrandAdapter.MyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        // Nine brands make two pages, and the first cell of page 2 is brand index 8, so a page
        // holds eight.
        assertEquals(2, holder.home_viewpager.getAdapter().getCount());
        GridView grid = (GridView) adapter.views.get(1).findViewById(R.id.home_cg_grid);
        // getView builds the cell for position 0, and the click passes it on as the clicked view.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://app.shop.example/brand-8", next.getStringExtra("link"));
        assertEquals("品牌8", next.getStringExtra("title"));
    }
}
