/*
 * Decodes a barcode from the live camera preview and hands its text back to the caller as the
 * activity result. The camera is opened in onResume and released in onPause, while the surface
 * callbacks record whether the preview surface exists. The preview starts only once both a camera
 * and a surface are present, and whichever of the two arrives second calls startPreview. Frames
 * are taken one at a time through a one-shot callback: a decoded frame finishes the activity, and
 * a failed one asks for the next frame.
 */
package org.brataza.wx11507449.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

import org.brataza.wx11507449.R;

/**
 * 扫一扫：摄像头预览帧交给ZXing解码，解出后以"codedContent"返回结果（RESULT_OK）
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private Camera camera;
    private SurfaceHolder holder;
    /**
     * True from surfaceCreated until surfaceDestroyed; onResume reads it to decide whether the
     * preview can start at once or must wait for the surface.
     */
    private boolean hasSurface;
    /**
     * Configured once in onCreate and reused for every frame.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER trades decode speed for accuracy, which costs little here because frames are
        // decoded one at a time.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
        holder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
        holder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A device with no camera and an exception from Camera.open, such as when the camera
            // is in use, both end in the null branch below.
            camera = Camera.getNumberOfCameras() == 0 ? null : Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            Toast.makeText(this, "无法打开摄像头，请检查设备和相机权限", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // If the surface is not ready yet, surfaceCreated starts the preview later instead.
        if (hasSurface) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // Clears the pending one-shot callback, then stops and releases the camera. Nulling
            // the field makes surfaceCreated skip startPreview until the next onResume.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Toast.makeText(this, "无法打开摄像头，请检查设备和相机权限", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // Continuous-picture focus is set only when the device lists it; otherwise the default
        // focus mode stays.
        if (parameters.getSupportedFocusModes() != null
                && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        // Rotates only the on-screen preview, not the bytes passed to onPreviewFrame, which
        // therefore rotates them itself.
        camera.setDisplayOrientation(90);
        camera.startPreview();
        // Asks for exactly one frame, so decoding never falls behind a queue of frames.
        camera.setOneShotPreviewCallback(this);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        // 竖屏显示：把亮度平面顺时针转90度，竖着的条码也能解
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Reads only the first width*height bytes, the luminance plane. Pixel (x, y) moves
                // to row x, column height-1-y. With width 4 and height 3, pixel (0, 0) lands at
                // index 2, the top-right corner of the 3-wide result.
                rotated[x * height + height - 1 - y] = data[y * width + x];
            }
        }
        // Width and height are swapped because the rotated image is height pixels wide and width
        // pixels tall; the whole area is scanned with no crop.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            Intent intent = new Intent();
            intent.putExtra("codedContent", result.getText());
            setResult(RESULT_OK, intent);
            finish();
        } catch (ReaderException e) {
            // No code found in this frame, so the next frame is requested.
            camera.setOneShotPreviewCallback(this);
        } finally {
            // Runs whether or not decoding succeeded, so the reader starts clean on the next
            // frame.
            reader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
