/*
 * Opens the baby camera screen with a user id set and storage mounted, and checks that its label
 * reports a failed connection. It then hands the screen one 8 by 8 bitmap as a frame and waits for
 * the upload toast.
 */
package org.brataza.wx11507449.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.TextView;

import org.brataza.wx11507449.Host;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.util.PreferenceUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BabyCameraActivityTest {

    @Test
    public void showsNoCameraAnswersAndUploadsTheFirstFrame() {
        // Both settings are made before setup so the Activity sees them from its first lifecycle
        // call.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PreferenceUtils.getInstance().setSettingStr("user_id", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabyCameraActivity.class)
                .putExtra("type", "1").putExtra("time", "1700000000");
        BabyCameraActivity camera = Robolectric.buildActivity(BabyCameraActivity.class, intent).setup().get();
        // Runs posted main-looper work so the connection result reaches the label before it is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("连接失败", ((TextView) camera.findViewById(R.id.connect)).getText().toString());
        // no frame comes from the stand-in: hand one in as the camera would
        camera.receiveFrameData(null, 0, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        assertTrue(Host.waitFor(10, () -> "照片已上传".equals(ShadowToast.getTextOfLatestToast())));
    }
}
