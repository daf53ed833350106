// Stands in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves and which is not
// rebuilt: the handle on the WeChat app (see WXAPIFactory for what this stand-in answers).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(SendAuth.Req req);

    boolean sendReq(PayReq req);
}
