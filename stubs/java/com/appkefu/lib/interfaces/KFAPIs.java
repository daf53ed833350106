// Stands in for the appkefu customer-chat SDK (com.appkefu.lib.interfaces), which no registry
// serves and which is not rebuilt. Plain stand-in: there is no chat server, so signing in and out
// and setting the nickname do nothing, and no chat screen opens.
package com.appkefu.lib.interfaces;

import android.content.Context;

public class KFAPIs {
    private KFAPIs() {
    }

    public static void visitorLogin(Context context) {
    }

    public static void Logout(Context context) {
    }

    public static void setTagNickname(String nickname, Context context) {
    }

    public static void startChat(Context context, String workgroupName, String chatTitle, String productId,
                                 boolean showFAQButton, int showHistoryMsgCount, String leftHeadImage,
                                 String rightHeadImage, boolean showCallButton, String callNumber) {
    }

    public static void startECChat(Context context, String workgroupName, String chatTitle, String productPrice,
                                   boolean showFAQButton, int showHistoryMsgCount, String leftHeadImage,
                                   String rightHeadImage, boolean showCallButton, boolean showGoodsInfo,
                                   String clientId, String orderId, String orderCount, String goodsImage) {
    }
}
