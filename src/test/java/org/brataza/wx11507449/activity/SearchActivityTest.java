/*
 * Drives the search screen with a preset keyword history stored in SPUtils. In the first test a
 * hot-word tap and a search must open the commodity list and add the word to a history capped at
 * six. The second test checks history taps, clearing, and refusal of a blank search. Each test
 * writes the "keyword" preference before building the activity, because the screen reads that
 * history when it is set up.
 */
package org.brataza.wx11507449.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.brataza.wx11507449.Host;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.utils.SPUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void aHotWordIsSearchedAndTheOldestOfSixIsDropped() throws Exception {
        // Six entries already fill the history, so adding one must evict the oldest: a1 is dropped
        // and 奶粉 is appended at the end, as the last assertion expects.
        SPUtils.put("keyword", "a1,a2,a3,a4,a5,a6");
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        GridView hot = s.findViewById(R.id.grid_hot);
        // Hot words arrive asynchronously, so the test polls with Host.waitFor until the grid has
        // items before tapping one.
        assertTrue(Host.waitFor(10, () -> hot.getAdapter().getCount() > 0));
        // Position 0 is the first hot word, and the test expects it to be copied into the search
        // box.
        hot.performItemClick(null, 0, 0);
        assertEquals("奶粉", ((EditText) s.findViewById(R.id.search_edt)).getText().toString());
        Ui.click(s.findViewById(R.id.title_tv_search));
        Intent list = shadowOf(s).getNextStartedActivity();
        assertEquals(CommodityListActivity.class.getName(), list.getComponent().getClassName());
        // The name and title extras are joined with a space so that one assertion checks both.
        assertEquals("奶粉 搜索结果", list.getStringExtra("name") + " " + list.getStringExtra("title"));
        assertEquals("a2,a3,a4,a5,a6,奶粉", SPUtils.get("keyword", ""));
    }

    @Test
    public void historyFillsTheBoxClearEmptiesItAndAnEmptySearchIsRefused() throws Exception {
        SPUtils.put("keyword", "b1,b2");
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView history = s.findViewById(R.id.grid_history);
        // Position 1 picks the second history entry, b2.
        history.performItemClick(null, 1, 1);
        assertEquals("b2", ((EditText) s.findViewById(R.id.search_edt)).getText().toString());
        Ui.click(s.findViewById(R.id.btn_clear));
        assertEquals(0, history.getAdapter().getCount());
        // Clearing must empty both the list adapter and the stored preference.
        assertEquals("", SPUtils.get("keyword", ""));
        ((EditText) s.findViewById(R.id.search_edt)).setText(" ");
        // A box holding only a space counts as empty, so the test expects the prompt toast and no
        // started activity.
        Ui.click(s.findViewById(R.id.title_tv_search));
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(s).getNextStartedActivity());
    }
}
