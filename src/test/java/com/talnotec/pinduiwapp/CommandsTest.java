/*
 * Drives page commands by handing custom-scheme links to the page's WebViewClient and checking the
 * intent or toast each one produces. Share, SMS, tel and close are checked in one pass. The
 * OpenQQChat link is tried with its package missing, with an older version and with a newer
 * version installed. Pull-to-refresh is checked by counting the server's index loads while refresh
 * is off, then on, then off again.
 */
package com.talnotec.pinduiwapp;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import host.AppHost;

import org.junit.Test;

/** Job 6: page commands. */
public class CommandsTest extends AppTest {

    @Test
    public void shareSmsTelAndClose() throws Exception {
        MainActivity home = home();
        // Title, content and url arrive percent-encoded; the share text is content and url joined
        // by one space, and the share intent is wrapped in a chooser, read back through
        // EXTRA_INTENT.
        tap(home, "custrom://OpenShare?title=%E5%A5%BD%E8%8C%B6&content=new%20tea&url=http%3A%2F%2Fshop%2Fg%3Fid%3D1");
        Intent chooser = AppHost.nextIntent();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("好茶", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("new tea http://shop/g?id=1", share.getStringExtra(Intent.EXTRA_TEXT));

        tap(home, "Custrom://OpenSendSMS?content=hi%20there");
        Intent sms = AppHost.nextIntent();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("hi there", sms.getStringExtra("sms_body"));
        tap(home, "tel:10086");
        assertEquals("tel:10086", AppHost.nextIntent().getDataString());
        tap(home, "glht://CloseCurrentActivity");
        assertTrue(home.isFinishing());
    }

    @Test
    public void qqChatNeedsQqFiveOrNewer() throws Exception {
        MainActivity home = home();
        tap(home, "Custrom://OpenQQChat?qq=12345");
        awaitToast("未安装QQ");
        // Version 4.5.2 is rejected as too low, while 5.0 is accepted and produces the mqqwpa chat
        // URI with uin=12345.
        install("com.tencent.mobileqq", "4.5.2");
        tap(home, "Custrom://OpenQQChat?qq=12345");
        awaitToast("QQ版本过低");
        install("com.tencent.mobileqq", "5.0");
        tap(home, "Custrom://OpenQQChat?qq=12345");
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345?version=1", AppHost.nextIntent().getDataString());
    }

    /**
     * A 290 px downward drag from y=10 to y=300 at the same x, long enough to count as a pull.
     */
    private static void pull(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 300, 0));
    }

    @Test
    public void pullReloadsOnlyWhileRefreshIsEnabled() throws Exception {
        MainActivity home = home();
        View pullView = home.findViewById(R.id.pull_refresh_webview);
        int loads = requests("GET /index");
        // Refresh starts disabled, so this first pull must not reload; only the pull after
        // RefreshEnable adds a load.
        pull(pullView);
        tap(home, "Custrom://RefreshEnable");
        pull(pullView);
        assertTrue(AppHost.await(() -> requests("GET /index") > loads));
        tap(home, "Custrom://RefreshDisable");
        pull(pullView);
        // Gives a reload from the last pull time to reach the server; the count must stay at
        // exactly one extra load.
        Thread.sleep(500);
        assertEquals(loads + 1, requests("GET /index"));
    }
}
