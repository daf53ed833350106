/*
 * Follows a photo reply upload from end to end: log in, take a shot through WebViewUtil, pick
 * photos from a folder and submit them with text. Media is registered as the media provider, so
 * the folder list sees a known set of paths. The nine PNGs written beside the camera photo path
 * make up that folder. Each step's next screen is taken from the started intent and brought up
 * with Host.start, and XLGApplication counts the chosen images across screens.
 */
package org.brataza.wx11507449.imgupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.brataza.wx11507449.Host;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.XLGApplication;
import org.brataza.wx11507449.activity.HomeActivity;
import org.brataza.wx11507449.activity.LoginActivity;
import org.brataza.wx11507449.util.WebViewUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChooseImageAvtivityTest {
    /** The device's image store: one photo of the folder. */
    public static class Media extends ContentProvider {
        /**
         * Path returned in the first row; it must be set before the provider is queried.
         */
        public static String first;
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // Only the DATA column is given, one path per row.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{first});
            c.addRow(new Object[]{"/gone/a.png"}); // its folder was deleted since
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void picksPhotosFromAFolderUpToTheLimitAndUploadsTheReply() throws Exception {
        Intent login = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("isGotoHome", false);
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) loginActivity.findViewById(R.id.username)).setText("13800138000");
        ((EditText) loginActivity.findViewById(R.id.password)).setText("123456");
        loginActivity.findViewById(R.id.login).performClick();
        // Success of the login is judged by the screen finishing, within 10 seconds.
        assertTrue(Host.waitFor(10, loginActivity::isFinishing));

        // the shell's camera shot starts the reply upload
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WebViewUtil.takePhoto(home);
        Intent shot = shadowOf(home).getNextStartedActivity();
        // The nine images go into the photo path's directory, the first under the photo's own name
        // so that the shot exists.
        File dir = new File(WebViewUtil.getPhotoPath()).getParentFile();
        for (int i = 0; i < 9; i++) {
            String name = i == 0 ? new File(WebViewUtil.getPhotoPath()).getName() : "p" + i + ".png";
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                // A 4×4 bitmap is enough to make a PNG that decodes.
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // Returning OK from the camera must start ChooseImageAvtivity and set uploadType to the
        // reply type.
        shadowOf(home).receiveResult(shot, Activity.RESULT_OK, null);
        assertEquals(ChooseImageAvtivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ChooseImageAvtivity.TYPE_REPLAY, HomeActivity.uploadType);

        // The provider's first row points into dir, so that folder is listed; the second path's
        // folder does not exist.
        Media.first = new File(dir, "p1.png").getPath();
        Robolectric.buildContentProvider(Media.class).create("media");
        ChooseListActivity folders = Robolectric.buildActivity(ChooseListActivity.class).setup().get();
        ListView list = (ListView) folders.findViewById(R.id.list);
        // The folder at position 0 holds the photo plus p1 to p8, nine images in all.
        assertEquals(9, ((ImageFloder) list.getAdapter().getItem(0)).count);
        list.performItemClick(null, 0, 0);
        Activity pics = Host.start(shadowOf(folders).getNextStartedActivity());
        GridView grid = (GridView) pics.findViewById(R.id.grid);
        for (int i = 0; i < 9; i++) {
            // Only unselected tiles are clicked, so any tile that is already selected is not
            // clicked again.
            if (!((ImageInfo) grid.getAdapter().getItem(i)).isSelected) {
                grid.getAdapter().getView(i, null, grid).findViewById(R.id.image).performClick();
            }
        }
        // With nine tiles clicked, the selection stops at uploadMaxNum and the refusal toast gives
        // the limit of 8.
        assertEquals(HomeActivity.uploadMaxNum, XLGApplication.getInstance().getImageInfosSize());
        assertEquals("最多只能选8张", ShadowToast.getTextOfLatestToast());
        pics.findViewById(R.id.sure).performClick();
        // Confirming the pictures also closes the folder list.
        assertTrue(folders.isFinishing());

        Activity choose = Host.start(shadowOf(pics).getNextStartedActivity());
        ((EditText) choose.findViewById(R.id.edit)).setText("好看");
        choose.findViewById(R.id.sure).performClick();
        // Submitting uploads the reply, and the screen finishes once the reply arrives.
        assertTrue(Host.waitFor(10, choose::isFinishing));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // Success is also sent as a broadcast with this action, the first one the application
        // sent.
        assertEquals("com.xlg.repaly.success",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }
}
