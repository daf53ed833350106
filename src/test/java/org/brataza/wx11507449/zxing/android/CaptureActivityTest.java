/*
 * Drives CaptureActivity with a camera from ShadowCamera. A QR code is drawn into a preview frame
 * and delivered through the camera's preview callback, and the activity must finish with the
 * decoded text. Without any registered camera the activity finishes at once with RESULT_CANCELED.
 */
package org.brataza.wx11507449.zxing.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.brataza.wx11507449.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Test
    public void decodesQrFromPreviewFrameAndReturnsCodedContent() throws Exception {
        // Registering camera 0 is what lets the activity open a camera; the second test leaves it
        // out.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.capture_preview)).getHolder());
        // The activity keeps its camera in a private field, read by reflection to reach its
        // preview size and shadow.
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // width × height × 3 / 2 bytes is a 4:2:0 YUV frame; filled with 255 it reads as white.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 255);
        BitMatrix qr = new QRCodeWriter().encode("http://app.shop.example/Pro-detail?id=7", BarcodeFormat.QR_CODE, 300, 300);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // Dark modules go into the luminance plane offset by 100 columns and 60 rows;
                // module (0,0) lands at index 60 × width + 100, so the preview must be at least
                // 400 by 360.
                if (qr.get(x, y)) frame[(y + 60) * size.width + x + 100] = 0;
            }
        }

        // A blank frame of the same size decodes to nothing, so the activity must keep scanning.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        assertFalse(activity.isFinishing());
        shadowOf(camera).invokePreviewCallback(frame);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The decoded text is returned as the codedContent extra.
        assertEquals("http://app.shop.example/Pro-detail?id=7", shadowOf(activity).getResultIntent().getStringExtra("codedContent"));
    }

    @Test
    public void finishesWithoutResultWhenNoCamera() {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // With no camera registered, the activity finishes during setup without setting a result.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
