package org.brataza.wx11507449.wheelview;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.brataza.wx11507449.SwipeMenu.SwipeMenu;
import org.brataza.wx11507449.SwipeMenu.SwipeMenuCreator;
import org.brataza.wx11507449.SwipeMenu.SwipeMenuItem;
import org.brataza.wx11507449.SwipeMenu.SwipeMenuListView;
import org.brataza.wx11507449.view.FlipImageView;
import org.brataza.wx11507449.view.HintDialog;
import org.brataza.wx11507449.view.NoScrollListView;
import org.brataza.wx11507449.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ViewsScratchTest {
    static MotionEvent ev(long down, long t, int action, float x, float y) {
        return MotionEvent.obtain(down, t, action, x, y, 0);
    }

    @Test
    public void loopView() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout ll = new LinearLayout(a);
        a.setContentView(ll);
        final LoopView lv = new LoopView(a);
        final int[] sel = {-1};
        ll.addView(lv);
        ll.addView(new LoopView(a));
        lv.setListener(new LoopListener() {
            public void onItemSelect(LoopView v, int index) { sel[0] = index; }
        });
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 40; i++) items.add("item" + i);
        lv.setNotLoop();
        lv.setPosition(30);
        lv.setTextSize(20);
        lv.setArrayList(items);
        ll.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        ll.layout(0, 0, 720, ll.getMeasuredHeight());
        System.out.println("lv size " + lv.getWidth() + "x" + lv.getHeight() + " item " + lv.itemHeight());
        // drag up by 2.4 items slowly
        long t = SystemClock.uptimeMillis();
        float y = lv.getHeight() / 2f;
        lv.dispatchTouchEvent(ev(t, t, MotionEvent.ACTION_DOWN, 50, y));
        for (int i = 1; i <= 20; i++) {
            lv.dispatchTouchEvent(ev(t, t + i * 100, MotionEvent.ACTION_MOVE, 50, y - i * lv.itemHeight() * 2.4f / 20));
        }
        lv.dispatchTouchEvent(ev(t, t + 2100, MotionEvent.ACTION_UP, 50, y - lv.itemHeight() * 2.4f));
        System.out.println("after drag sel=" + sel[0] + " total=" + lv.totalScrollY);
        assertEquals(32, sel[0]);
        // tap one row below the centre
        t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(ev(t, t, MotionEvent.ACTION_DOWN, 50, y + lv.itemHeight()));
        lv.dispatchTouchEvent(ev(t, t + 50, MotionEvent.ACTION_UP, 50, y + lv.itemHeight()));
        for (int i = 0; i < 100 && sel[0] == 32; i++) { Thread.sleep(20); ShadowLooper.idleMainLooper(); }
        System.out.println("after tap sel=" + sel[0]);
        assertEquals(33, sel[0]);
        // fling downwards hard
        t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(ev(t, t, MotionEvent.ACTION_DOWN, 50, y));
        lv.dispatchTouchEvent(ev(t, t + 10, MotionEvent.ACTION_MOVE, 50, y + 30));
        lv.dispatchTouchEvent(ev(t, t + 20, MotionEvent.ACTION_MOVE, 50, y + 60));
        lv.dispatchTouchEvent(ev(t, t + 30, MotionEvent.ACTION_UP, 50, y + 90));
        int before = sel[0];
        for (int i = 0; i < 200 && sel[0] == before; i++) { Thread.sleep(20); ShadowLooper.idleMainLooper(); }
        System.out.println("after fling sel=" + sel[0] + " total=" + lv.totalScrollY);
        assertTrue(sel[0] < 33);
    }

    @Test
    public void swipeMenu() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeMenuListView list = new SwipeMenuListView(a);
        a.setContentView(list);
        list.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        list.setMenuCreator(new SwipeMenuCreator() {
            public void create(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(a);
                item.setBackground(new ColorDrawable(Color.RED));
                item.setWidth(180);
                item.setTitle("删除");
                item.setTitleSize(18);
                item.setTitleColor(Color.WHITE);
                menu.addMenuItem(item);
            }
        });
        final int[] got = {-1, -1};
        list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) { got[0] = position; got[1] = index; return false; }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        ViewGroup row = (ViewGroup) list.getChildAt(1);
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(ev(t, t, MotionEvent.ACTION_DOWN, 600, y));
        for (int i = 1; i <= 10; i++) list.dispatchTouchEvent(ev(t, t + i * 20, MotionEvent.ACTION_MOVE, 600 - i * 20, y));
        list.dispatchTouchEvent(ev(t, t + 220, MotionEvent.ACTION_UP, 400, y));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println("row scrollX=" + row.getScrollX());
        assertEquals(180, row.getScrollX());
        View menuBtn = ((ViewGroup) row.getChildAt(1)).getChildAt(0);
        assertEquals("删除", ((TextView) menuBtn).getText().toString());
        menuBtn.performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1, got[0]);
        assertEquals(0, got[1]);
        assertEquals(0, row.getScrollX());
    }

    @Test
    public void flipAndHintAndNoScroll() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] clicked = {false};
        final int[] ids = {0};
        HintDialog d = new HintDialog(a, "是否清空？", new View.OnClickListener() {
            public void onClick(View v) { ids[0] = v.getId(); }
        });
        d.show();
        assertEquals("是否清空？", ((TextView) d.findViewById(R.id.dialog_content)).getText().toString());
        d.findViewById(R.id.dialog_ok).performClick();
        assertEquals(R.id.dialog_ok, ids[0]);
        FlipImageView f = new FlipImageView(a, null);
        f.setOnFlipListener(new FlipImageView.OnFlipListener() {
            public void onClick(FlipImageView view) { clicked[0] = true; }
            public void onFlipStart(FlipImageView view) {}
            public void onFlipEnd(FlipImageView view) {}
        });
        f.performClick();
        assertTrue(clicked[0]);
        assertTrue(f.isSelected());
        NoScrollListView nl = new NoScrollListView(a, null);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 50; i++) rows.add("r" + i);
        nl.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, rows));
        nl.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        System.out.println("noscroll h=" + nl.getMeasuredHeight());
        assertTrue(nl.getMeasuredHeight() > 50 * 40);
    }
}
