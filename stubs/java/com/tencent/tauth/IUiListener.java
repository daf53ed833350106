// Stands in for the QQ SDK (com.tencent.tauth), which no registry serves and which is not rebuilt:
// the listener of a QQ login, share or user-info call. Here only onError or onCancel is ever called.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
