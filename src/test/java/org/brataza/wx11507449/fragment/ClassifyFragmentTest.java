/*
 * Drives the classify tab of the main screen through four checks. Categories must load when the
 * tab is shown, a child tap must open its commodity list, pull-to-refresh must replace the
 * adapter, and the scan button must lead to a decode whose text is toasted. The main activity and
 * the fragment lookup come from NewHomeFragmentTest's helpers. The scan test feeds CaptureActivity
 * a synthetic camera frame that holds a QR code, then passes its result back to the main screen.
 */
package org.brataza.wx11507449.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.SurfaceView;
import android.widget.GridView;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.brataza.wx11507449.Host;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.Ui;
import org.brataza.wx11507449.activity.FragmentActivity;
import org.brataza.wx11507449.zxing.android.CaptureActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ClassifyFragmentTest {

    @Test
    public void categoriesLoadOnShowAndAChildOpensItsList() throws Exception {
        FragmentActivity a = NewHomeFragmentTest.start();
        Ui.click(a.findViewById(R.id.ll_classify));
        ListView list = a.findViewById(R.id.classify_list);
        // Categories load asynchronously, so the test waits for an adapter and at least one
        // laid-out row.
        assertTrue(Host.waitFor(10, () -> list.getAdapter() != null && list.getChildCount() > 0));
        GridView kids = list.getChildAt(0).findViewById(R.id.item_grid);
        // Child 1 of the first category's grid is expected to carry cid 12 and title 纸尿裤.
        kids.performItemClick(kids.getChildAt(1), 1, 1);
        Intent next = Host.nextStarted(1);
        assertEquals("12 纸尿裤", next.getStringExtra("cid") + " " + next.getStringExtra("title"));

        Object old = list.getAdapter();
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly, as a swipe would call it.
        SwipeRefreshLayout refresh = a.findViewById(R.id.classify_refresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        // A reload installs a new adapter, so a change of identity shows that the refresh has
        // finished.
        assertTrue(Host.waitFor(10, () -> list.getAdapter() != old));
    }

    @Test
    public void scanDecodesTheCameraFrameAndToastsTheCode() throws Exception {
        FragmentActivity a = NewHomeFragmentTest.start();
        Ui.click(a.findViewById(R.id.ll_classify));
        NewHomeFragmentTest.fragment(a, ClassifyFragment.class).getView().findViewById(R.id.title_img_sys).performClick();
        // The scan is opened for a result, and its intent is kept so the result can be returned to
        // the main screen.
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;

        // Robolectric reports no cameras unless one is added, and CaptureActivity needs one to
        // open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // Calling surfaceCreated directly starts the camera setup without waiting for a real
        // surface.
        capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.capture_preview)).getHolder());
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The buffer is sized for a YUV 4:2:0 frame: width*height luma bytes, then half as many
        // chroma bytes. For example, 640x480 gives 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Filling with 255 makes the luma plane white, the light background the code is drawn on.
        Arrays.fill(frame, (byte) 255);
        BitMatrix qr = new QRCodeWriter().encode("6901234567892", BarcodeFormat.QR_CODE, 240, 240);
        // Dark modules of the 240x240 code are written as 0 into the luma plane, 40 pixels right
        // of and below the corner. Pixel (x, y) lands at (y + 40) * width + x + 40, so the preview
        // must be at least 280 pixels on each side.
        for (int y = 0; y < 240; y++) for (int x = 0; x < 240; x++) if (qr.get(x, y)) frame[(y + 40) * size.width + x + 40] = 0;
        shadowOf(camera).invokePreviewCallback(frame);

        // CaptureActivity's result is passed back by hand, and the main screen is expected to
        // toast the decoded text.
        shadowOf(a).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("解码结果:6901234567892", ShadowToast.getTextOfLatestToast());
    }
}
