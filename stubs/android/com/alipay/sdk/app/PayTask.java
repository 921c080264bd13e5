/*
 * Stand-in for the Alipay SDK's pay call, which no registry serves. Billing is not rebuilt: the order
 * string is taken and the answer, which carries no text of the order, is "unpaid" (resultStatus={6001}),
 * unless a test's own call to setPaidForTest(true) makes it "paid" (resultStatus={9000}).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static boolean paid = false;

    public PayTask(Activity activity) {
    }

    /** Tests only. */
    public static void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }

    /** Blocks like the SDK does, so it is called off the main thread. */
    public String pay(String orderInfo, boolean showPayLoading) {
        return "resultStatus={" + (paid ? "9000" : "6001") + "};result={}";
    }
}
