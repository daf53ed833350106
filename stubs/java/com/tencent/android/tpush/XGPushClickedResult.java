// Stands in for Tencent XG push (com.tencent.android.tpush), which no registry serves and which is
// not rebuilt: the push notification that opened a screen (never made by the stand-in).
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final String customContent;

    public XGPushClickedResult(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }
}
