/*
 * Stand-in for the WeChat SDK's factory and for the WeChat app behind it. Billing is not rebuilt:
 * sendReq answers the way WeChat does, by starting the app's <package>.wxapi.WXPayEntryActivity, whose
 * handleIntent then hands the answer to its handler. The answer is "cancelled" (errCode -2) unless a
 * test's own call to setPaidForTest(true) makes it "paid" (errCode 0).
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {

    private static final String ERR_CODE = "_wxapi_baseresp_errcode";
    private static boolean paid = false;

    /** Tests only. */
    public static void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(PayReq req) {
                Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
                context.startActivity(intent.putExtra(ERR_CODE, paid ? 0 : -2));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra(ERR_CODE)) {
                    return false;
                }
                handler.onResp(new BaseResp(intent.getIntExtra(ERR_CODE, -1)));
                return true;
            }
        };
    }
}
