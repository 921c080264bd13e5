/*
 * Checks both pay links. Payment starts switched off in PayTask and WXAPIFactory, and each test
 * switches it on partway through. The @After method switches it off again so the setting does not
 * carry into later tests. The Alipay link toasts on failure and opens its callback_url on success.
 * The WxPay link needs the package com.tencent.mm installed and then opens success_url or fail_url
 * from the app's pay-result screen.
 */
package com.talnotec.pinduiwapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import host.AppHost;

import java.net.URLEncoder;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 7: pay through the Alipay and WeChat stand-ins. */
public class PayTest extends AppTest {

    @After
    public void unpaid() {
        PayTask.setPaidForTest(false);
        WXAPIFactory.setPaidForTest(false);
    }

    @Test
    public void alipayPaidOpensCallbackUrlElseToasts() throws Exception {
        MainActivity home = home();
        String callback = config("my") + "?order=42";
        // callback_url is percent-encoded in the link and must come back decoded in the opened
        // page's url extra.
        String pay = "custrom://Alipay?partner=1&out_trade_no=42&subject=resultStatus={9000}&total_fee=9.9&callback_url="
                + URLEncoder.encode(callback, "UTF-8");
        tap(home, pay);
        awaitToast("支付失败");
        assertNull(shadowOf(home).getNextStartedActivity());
        PayTask.setPaidForTest(true);
        tap(home, pay);
        assertEquals(callback, AppHost.nextIntent().getStringExtra("url"));
    }

    @Test
    public void wechatPayNeedsWechatAndOpensSuccessOrFailUrl() throws Exception {
        MainActivity home = home();
        String ok = config("my") + "?paid=1", fail = config("shopping") + "?paid=0";
        String pay = "Custrom://WxPay?appid=wx1&package=Sign%3DWXPay&noncestr=n1&partnerid=p1&prepayid=pp1&timestamp=1"
                + "&sign=s1&success_url=" + URLEncoder.encode(ok, "UTF-8") + "&fail_url=" + URLEncoder.encode(fail, "UTF-8");
        tap(home, pay);
        awaitToast("未安装微信客户端");
        // Without the package installed, the app toasts and leaves no loading dialog showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        install("com.tencent.mm", "8.0");
        tap(home, pay);
        // The pay result arrives at the pay-result screen started here, which then opens the page
        // that matches the result.
        AppHost.next(); // WeChat answers the app's pay-result screen
        assertEquals(fail, AppHost.nextIntent().getStringExtra("url"));
        WXAPIFactory.setPaidForTest(true);
        tap(home, pay);
        AppHost.next();
        assertEquals(ok, AppHost.nextIntent().getStringExtra("url"));
    }
}
