// Stands in for the Alipay SDK (com.alipay.sdk.app), which no registry serves and which is not
// rebuilt. Plain stand-in: pay(...) reaches nothing and answers unpaid (resultStatus 6001, the
// user left the payment), in the SDK's "resultStatus={..};memo={..};result={..}" form that the
// app's PayResult reads. Only a test's own call to answerPaidForTest(true) makes it answer paid
// (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile boolean paidForTest;

    public PayTask(Activity activity) {
    }

    /** For tests only: true makes every later pay(...) answer paid, false (the default) unpaid. */
    public static void answerPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (paidForTest) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
