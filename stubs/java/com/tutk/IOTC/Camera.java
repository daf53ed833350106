// Stands in for the TUTK IOTC camera SDK (com.tutk.IOTC), which no registry serves and which is not
// rebuilt. Plain stand-in: no camera answers. connect(uid) tells the listeners "connecting" and
// then "connect failed" (on the main thread); no frame ever arrives; the other calls do nothing.
package com.tutk.IOTC;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Camera {
    public static final int CONNECTION_STATE_CONNECTING = 1;
    public static final int CONNECTION_STATE_CONNECTED = 2;
    public static final int CONNECTION_STATE_CONNECT_FAILED = 8;

    private final List<IRegisterIOTCListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static int init() {
        return 0;
    }

    public static int uninit() {
        return 0;
    }

    public boolean registerIOTCListener(IRegisterIOTCListener listener) {
        return !listeners.contains(listener) && listeners.add(listener);
    }

    public boolean unregisterIOTCListener(IRegisterIOTCListener listener) {
        return listeners.remove(listener);
    }

    public void connect(String uid) {
        tell(CONNECTION_STATE_CONNECTING);
        tell(CONNECTION_STATE_CONNECT_FAILED);
    }

    private void tell(final int state) {
        main.post(new Runnable() {
            @Override
            public void run() {
                for (IRegisterIOTCListener l : listeners) l.receiveSessionInfo(Camera.this, state);
            }
        });
    }

    public void disconnect() {
    }

    public void start(int avChannel, String viewAccount, String viewPasswd) {
    }

    public void stop(int avChannel) {
    }

    public void startShow(int avChannel, boolean avNoClearBuf) {
    }

    public void stopShow(int avChannel) {
    }

    public void startListening(int avChannel) {
    }

    public void stopListening(int avChannel) {
    }
}
