// Stands in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves and which is not
// rebuilt: the WeChat Pay request, with the fields the app fills from the server's prepay reply.
package com.tencent.mm.sdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;
}
