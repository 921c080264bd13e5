/*
 * Runs the splash screen under Robolectric through AppHost, with the shop server that AppTest
 * provides. The first test launches the manifest's launcher activity and waits on the main looper
 * for the background colour, the image and a mobile log. It then checks the intent the splash asks
 * the system to start. The other two tests cover a back press, which must request no start, and a
 * vipUrl extra, which must reach the tab screen and then the page it opens.
 */
package com.talnotec.pinduiwapp;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import host.AppHost;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 1: the splash screen. */
public class StartTest extends AppTest {

    @Test
    public void splashLoadsConfigAndImageThenOpensTabs() throws Exception {
        WelcomeActivity welcome = AppHost.launch();
        ImageView image = welcome.findViewById(R.id.l_welcome);
        // The colour arrives after background work, so this waits for a ColorDrawable before the
        // next line casts the background to one.
        assertTrue(AppHost.await(() -> welcome.findViewById(R.id.r_welcome).getBackground() instanceof ColorDrawable));
        assertEquals(Color.parseColor("#3366CC"), ((ColorDrawable) welcome.findViewById(R.id.r_welcome).getBackground()).getColor());
        // The server draws /splash.png 120 pixels wide, so this width shows the downloaded image
        // was set, not a placeholder.
        assertTrue(AppHost.await(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 120));
        assertTrue(AppHost.await(() -> server.mobileLogs.stream().anyMatch(log -> log.contains("version=1.0.0"))));

        // nextIntent only takes the recorded start request; the tab activity itself is never
        // started here, so only the intent is checked.
        Intent tabs = AppHost.nextIntent();
        assertEquals(TabMainActivity.class.getName(), tabs.getComponent().getClassName());
        assertFalse(tabs.hasExtra("vipUrl"));
        assertTrue(AppHost.await(welcome::isFinishing));
    }

    @Test
    public void backOnTheSplashOpensNoTabs() throws Exception {
        var splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // nextIntent throws AssertionError once AppHost.await passes its 15-second deadline with
        // no start request, so this test always takes about that long.
        assertThrows(AssertionError.class, AppHost::nextIntent); // none within 15 s
    }

    @Test
    public void vipUrlOpensThatPageOverTheTabs() throws Exception {
        String vip = "http://127.0.0.1:18080/vip?id=3";
        // Copying the first launch's intent keeps its launcher component and adds only vipUrl, so
        // the second launch differs from the first just by that extra.
        Intent launch = new Intent(AppHost.<WelcomeActivity>launch().getIntent()).putExtra("vipUrl", vip);
        // The first launch also queues a tab-screen intent; taking it here makes next() below
        // start the one the second launch requests.
        AppHost.nextIntent(); // the first launch's tab screen
        AppHost.start(launch);
        // next() builds the tab screen from the intent the second splash requested, so the vipUrl
        // checked below must have passed through the splash.
        TabMainActivity tabs = AppHost.next();
        assertEquals(vip, tabs.getIntent().getStringExtra("vipUrl"));
        Intent page = AppHost.nextIntent();
        assertEquals(MainActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(vip, page.getStringExtra("url"));
    }
}
