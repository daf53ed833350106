// Stands in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves and which is not
// rebuilt: the WeChat sign-in request.
package com.tencent.mm.sdk.modelmsg;

public final class SendAuth {
    private SendAuth() {
    }

    public static class Req {
        public String scope;
        public String state;
    }
}
