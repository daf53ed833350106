// Stands in for the TUTK IOTC camera SDK (com.tutk.IOTC), which no registry serves and which is not
// rebuilt: the view that shows a camera's frames. As no camera answers, it stays black.
package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class Monitor extends View {
    private Camera camera;

    public Monitor(Context context) {
        this(context, null);
    }

    public Monitor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /**
     * Ignores avChannel; unlike the SDK, draws nothing.
     */
    public void attachCamera(Camera camera, int avChannel) {
        this.camera = camera;
    }

    public void deattachCamera() {
        camera = null;
    }
}
