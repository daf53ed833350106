package org.brataza.wx11507449.fragment;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.FileOutputStream;

import org.brataza.wx11507449.Host;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.FragmentActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class I9ShotTest {
    static void shot(android.app.Activity a, String name) throws Exception {
        View d = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888);
        d.draw(new android.graphics.Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/i9-" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }

    @Test
    public void others() throws Exception {
        org.brataza.wx11507449.activity.SignUp.qqUser();
        FragmentActivity a = NewHomeFragmentTest.start();
        a.findViewById(R.id.ll_classify).performClick();
        Host.waitFor(3, () -> false);
        shot(a, "classify");
        android.app.Activity s = org.robolectric.Robolectric.buildActivity(org.brataza.wx11507449.activity.SearchActivity.class).setup().get();
        Host.waitFor(3, () -> false);
        shot(s, "search");
        android.app.Activity t = org.robolectric.Robolectric.buildActivity(org.brataza.wx11507449.activity.MessegeTypeActivity.class).setup().get();
        Host.waitFor(3, () -> false);
        shot(t, "msgtype");
        android.app.Activity m = org.robolectric.Robolectric.buildActivity(org.brataza.wx11507449.activity.MesesgeActivity.class, new android.content.Intent().putExtra("type", 1)).setup().get();
        Host.waitFor(3, () -> false);
        shot(m, "msgs");
    }

    @Test
    public void home() throws Exception {
        FragmentActivity a = NewHomeFragmentTest.start();
        RecyclerView rv = a.findViewById(R.id.home_recycler);
        Host.waitFor(10, () -> rv.getAdapter().getItemCount() > 12);
        Host.waitFor(2, () -> false);
        for (int i = 0; i < 9; i++) {
            shot(a, "home" + i);
            rv.scrollBy(0, 1000);
            Host.waitFor(1, () -> false);
        }
    }
}
