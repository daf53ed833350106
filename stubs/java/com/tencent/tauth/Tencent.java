// Stands in for the QQ SDK (com.tencent.tauth), which no registry serves and which is not rebuilt.
// Plain stand-in: the device has no QQ app, so login and share end in onError (on the main
// thread, as the SDK answers), a returned QQ screen result ends in onCancel, and the session is
// never valid: there is never a signed-in user.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    /** The error code that login and share give: no QQ client is installed. */
    public static final int ERROR_QQ_NOT_INSTALLED = -6;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        // Stays false even after setOpenId and setAccessToken, unlike the real SDK.
        return false;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        answerError(listener, ERROR_QQ_NOT_INSTALLED, "QQ is not installed", "login needs the QQ app");
        return ERROR_QQ_NOT_INSTALLED;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answerError(listener, ERROR_QQ_NOT_INSTALLED, "QQ is not installed", "share needs the QQ app");
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answerError(listener, ERROR_QQ_NOT_INSTALLED, "QQ is not installed", "share needs the QQ app");
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        // expiresIn is dropped; the real SDK uses it to tell when the session expires.
        token.setAccessToken(accessToken);
    }

    public QQToken getQQToken() {
        return token;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static boolean handleResultData(Intent data, final IUiListener listener) {
        if (listener != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel();
                }
            });
        }
        return listener != null;
    }

    public void logout(Context context) {
        token.setOpenId(null);
        token.setAccessToken(null);
    }

    public void releaseResource() {
    }

    private static void answerError(final IUiListener listener, final int code, final String message,
                                   final String detail) {
        if (listener == null) return;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(code, message, detail));
            }
        });
    }
}
