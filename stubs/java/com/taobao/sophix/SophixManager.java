// Stands in for Aliyun Sophix hot-fix (com.taobao.sophix), which no registry serves and which is
// not rebuilt. Plain stand-in: it keeps the settings, reaches no server, and every patch query
// ends in "no patch" (Sophix's code 6) told to the listener.
package com.taobao.sophix;

import android.app.Application;

import com.taobao.sophix.listener.PatchLoadStatusListener;

public class SophixManager {
    /** Sophix's PatchStatus.CODE_REQ_NOUPDATE: the server has no patch for this app version. */
    public static final int CODE_REQ_NOUPDATE = 6;

    private static final SophixManager INSTANCE = new SophixManager();

    private String appVersion;
    private PatchLoadStatusListener listener;
    private boolean initialized;

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public SophixManager setContext(Application context) {
        return this;
    }

    public SophixManager setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public SophixManager setAesKey(String aesKey) {
        // The key is ignored here; the real manager uses it to decrypt patches.
        return this;
    }

    public SophixManager setEnableDebug(boolean enableDebug) {
        return this;
    }

    public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
        this.listener = listener;
        return this;
    }

    public void initialize() {
        initialized = true;
    }

    public void queryAndLoadNewPatch() {
        if (initialized && listener != null) {
            listener.onLoad(0, CODE_REQ_NOUPDATE, "no patch for app version " + appVersion, 0);
        }
    }
}
