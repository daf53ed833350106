package org.brataza.wx11507449.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.brataza.wx11507449.Host;
import org.brataza.wx11507449.MyApplication;
import org.brataza.wx11507449.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    /** xUtils drops an @Event click that comes within 300 ms of the one before. */
    private static void click(View v) throws InterruptedException {
        Thread.sleep(300);
        v.performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void editsNameSexAndAvatarAndMyPageShowsThem() throws Exception {
        SignUp.phoneUser();
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        click(main.findViewById(R.id.ll_my));
        assertTrue(Host.waitFor(10, () -> text(main, R.id.my_tv_name).startsWith("用户")));
        main.findViewById(R.id.ll_userinfo).performClick();
        Intent open = Host.nextStarted(1);
        Activity info = Host.start(open);
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_alter_pwd).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.ll_phone).getVisibility());

        click(info.findViewById(R.id.ll_nema));
        Intent nameIntent = Host.nextStarted(1);
        Activity name = Host.start(nameIntent);
        String nick = "昵称" + System.nanoTime() % 10000;
        ((EditText) name.findViewById(R.id.edt_nikneme)).setText(nick);
        name.findViewById(R.id.btn_ok).performClick();
        assertTrue(Host.waitFor(10, name::isFinishing));
        shadowOf(info).receiveResult(nameIntent, Activity.RESULT_OK, shadowOf(name).getResultIntent());
        assertEquals(nick, text(info, R.id.tv_nikname));

        click(info.findViewById(R.id.ll_sex));
        popup().findViewById(R.id.pop_btn_v).performClick();
        assertTrue(Host.waitFor(10, () -> text(info, R.id.tv_sex).equals("女")));
        assertEquals("0", MyApplication.info.sex);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SignUp.freshFileProvider();
        click(info.findViewById(R.id.ll_photo));
        popup().findViewById(R.id.btn_capture).performClick();
        Intent camera = Host.nextStarted(1);
        assertEquals("content", ((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = Host.nextStarted(1);
        assertEquals("content", crop.getData().getScheme());
        String before = MyApplication.info.pic;
        Bitmap face = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", face));
        assertTrue(Host.waitFor(10, () -> !MyApplication.info.pic.equals(before)));
        assertTrue(MyApplication.info.pic.startsWith("Uploads/head"));

        info.onBackPressed();
        shadowOf(main).receiveResult(open, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        assertEquals(nick, text(main, R.id.my_tv_name));
    }

    @Test
    public void passwordChangeChecksOldOne() throws Exception {
        SignUp.phoneUser();
        Activity pwd = Robolectric.buildActivity(XGpwdActivity.class).setup().get();
        ((EditText) pwd.findViewById(R.id.edt_ped_old)).setText("wrong1");
        ((EditText) pwd.findViewById(R.id.edt_ped_new)).setText("new123");
        ((EditText) pwd.findViewById(R.id.edt_ped_new1)).setText("new124");
        pwd.findViewById(R.id.btn_ok).performClick();
        assertEquals("您两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) pwd.findViewById(R.id.edt_ped_new1)).setText("new123");
        pwd.findViewById(R.id.btn_ok).performClick();
        assertTrue(Host.waitFor(10, () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) pwd.findViewById(R.id.edt_ped_old)).setText("abc123");
        pwd.findViewById(R.id.btn_ok).performClick();
        assertTrue(Host.waitFor(10, pwd::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }
}
