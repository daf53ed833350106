package org.brataza.wx11507449.activity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.brataza.wx11507449.Host;
import org.brataza.wx11507449.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    /** Adds a photo as the camera would: the add tile, the camera choice, a picture written where asked. */
    static void takePhoto(Activity a) throws Exception {
        RecyclerView r = a.findViewById(R.id.ryview_img);
        r.measure(0, 0);
        r.layout(0, 0, 1000, 200);
        r.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_add).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_capture).performClick();
        Intent camera = Host.nextStarted(2);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        try (FileOutputStream o = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        Shadows.shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @Test
    public void receivedOrderIsCommentedWithPhotosAndAsksNoMore() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShopUser u = new ShopUser();
        String id = u.order();
        ShopUser.ship(id);
        u.call("/Members-receipt", "id", id);
        View row = MyIndentActivityTest.first(MyIndentActivityTest.open(4).fragment_5, 1);
        ListView goods = row.findViewById(R.id.indent_list_item);
        View good = goods.getAdapter().getView(0, null, goods);
        assertEquals(View.VISIBLE, good.findViewById(R.id.indent_btn_pj).getVisibility());
        good.findViewById(R.id.indent_btn_pj).performClick();
        CommentActivity c = (CommentActivity) Host.start(Host.nextStarted(2));
        assertEquals("韩国乐天巧克力豆 礼盒装", ((TextView) c.findViewById(R.id.tv_name)).getText().toString());

        c.findViewById(R.id.btn_tj).performClick();
        assertEquals("评分不能为0", ShadowToast.getTextOfLatestToast());
        for (int rb : new int[]{R.id.rb_grade, R.id.rb_service, R.id.rb_speed, R.id.rb_logistics}) ((RatingBar) c.findViewById(rb)).setRating(4);
        ((TextView) c.findViewById(R.id.edt_content)).setText("很好吃");
        takePhoto(c);
        takePhoto(c);
        assertEquals(2, c.imgs.size());
        assertNotEquals(c.imgs.get(0), c.imgs.get(1));
        c.findViewById(R.id.btn_tj).performClick();
        assertTrue(Host.waitFor(10, c::isFinishing));
        MyIndentActivityTest.first(MyIndentActivityTest.open(4).fragment_5, 0);
    }
}
