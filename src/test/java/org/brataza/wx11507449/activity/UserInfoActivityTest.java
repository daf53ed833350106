/*
 * Takes one newly signed-up phone user through the profile screen from start to finish. The user
 * opens it from the my tab and changes nickname, sex, avatar and password, then returns to the my
 * tab to see the new name. Screens opened for a result are built with Host.start, and their
 * results are fed back by hand with receiveResult, because Robolectric does not route results
 * between activities. The sex and avatar steps read MyApplication.info after the server replies,
 * so each waits with Host.waitFor.
 */
package org.brataza.wx11507449.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import org.brataza.wx11507449.Host;
import org.brataza.wx11507449.MyApplication;
import org.brataza.wx11507449.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @Test
    public void editsNameSexAvatarAndPasswordAndMyPageShowsThem() throws Exception {
        SignUp.phoneUser();
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Ui.click(main.findViewById(R.id.ll_my));
        // The test waits for the profile to load; a fresh phone user's displayed name is expected
        // to start with 用户.
        assertTrue(Host.waitFor(10, () -> Ui.text(main, R.id.my_tv_name).startsWith("用户")));
        main.findViewById(R.id.ll_userinfo).performClick();
        Intent open = Host.nextStarted(1);
        Activity info = Host.start(open);
        // A phone user (login type 0) should see the change-password row but not the ll_phone row.
        assertTrue(info.findViewById(R.id.ll_alter_pwd).isShown() && !info.findViewById(R.id.ll_phone).isShown());

        Ui.click(info.findViewById(R.id.ll_nema));
        Intent named = Host.nextStarted(1);
        Activity name = Host.start(named);
        Ui.type(name, R.id.edt_nikneme, "小明");
        Ui.click(name.findViewById(R.id.btn_ok));
        assertTrue(Host.waitFor(10, name::isFinishing));
        // The name screen's result intent is handed back to the info screen, which must then show
        // the new nickname.
        shadowOf(info).receiveResult(named, Activity.RESULT_OK, shadowOf(name).getResultIntent());
        assertEquals("小明", Ui.text(info, R.id.tv_nikname));

        Ui.click(info.findViewById(R.id.ll_sex));
        // The test expects pop_btn_v to set the label to 女 and store "0" in
        // MyApplication.info.sex.
        Ui.popup().getContentView().findViewById(R.id.pop_btn_v).performClick();
        assertTrue(Host.waitFor(10, () -> Ui.text(info, R.id.tv_sex).equals("女") && MyApplication.info.sex.equals("0")));

        // Granting CAMERA and clearing the FileProvider cache let the capture path build a content
        // URI under this test's storage.
        shadowOf(info.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Ui.freshFileProvider();
        Ui.click(info.findViewById(R.id.ll_photo));
        Ui.popup().getContentView().findViewById(R.id.btn_capture).performClick();
        // Returning OK from the camera with no data is expected to make the screen start a crop
        // request on the captured file's content URI.
        shadowOf(info).receiveResult(Host.nextStarted(1), Activity.RESULT_OK, null);
        Intent crop = Host.nextStarted(1);
        assertEquals("content", crop.getData().getScheme());
        Bitmap face = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // The crop result carries a 300x300 bitmap in the "data" extra. The test then waits for
        // the upload to set info.pic to a path under Uploads/head.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", face));
        assertTrue(Host.waitFor(10, () -> MyApplication.info.pic.startsWith("Uploads/head")));

        Ui.click(info.findViewById(R.id.ll_alter_pwd));
        Activity pwd = Host.start(Host.nextStarted(1));
        // abc123 is the password SignUp.phoneUser registers, and both new-password fields must
        // match.
        Ui.type(pwd, R.id.edt_ped_old, "abc123");
        Ui.type(pwd, R.id.edt_ped_new, "new123");
        Ui.type(pwd, R.id.edt_ped_new1, "new123");
        Ui.click(pwd.findViewById(R.id.btn_ok));
        assertTrue(Host.waitFor(10, pwd::isFinishing));

        info.onBackPressed();
        // Leaving with back sets the info screen's result code. That code is passed to the main
        // screen, which then shows the new name.
        shadowOf(main).receiveResult(open, shadowOf(info).getResultCode(), null);
        assertEquals("小明", Ui.text(main, R.id.my_tv_name));
    }
}
