// Stands in for Tencent XG push (com.tencent.android.tpush), which no registry serves and which is
// not rebuilt: the outcome of a push registration (here always onFail).
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
