/*
 * Checks how a page is loaded and shown, and how it recovers when the server is down. The first
 * test reads the HTML served for tab 1 to find the user agent and the default cookies. It then
 * drives the WebChromeClient to copy the title into the header and to close the loading dialog at
 * progress 100. The second test stops the server in three situations. Each time,
 * reloadAfterServerIsBack waits for the no_network view, takes a new server from AppHost and taps
 * reload.
 */
package com.talnotec.pinduiwapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.talnotec.pinduiwapp.kit.ConfigProvider;

import host.AppHost;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Job 4: a page. */
public class PageTest extends AppTest {

    @Test
    public void pageComesFromServerWithUserAgentAndCookiesAndTitleGoesToHeader() throws Exception {
        TabMainActivity screen = tabs();
        tab(screen, 1);
        MainActivity shop = page(screen);
        String html = AppHost.loadedPage(shop).data;
        assertTrue(html, html.contains("<title>/snap</title>"));
        assertTrue(html, html.contains("Pingduiw/1.0.0"));
        // With nobody logged in these cookies carry empty values, and the key cookie is absent.
        for (String cookie : new String[] {"iswifi=0", "coordinates=,", "address=||", "accountnumber="}) {
            assertTrue(html, html.contains(cookie));
        }
        assertFalse(html, html.contains("key="));

        WebView webView = AppHost.webView(shop);
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "/snap");
        assertEquals(webView.getTitle(), ((TextView) shop.findViewById(R.id.title_lable)).getText().toString());
        // The loading dialog stays open until progress reaches 100.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Shows the page's no_network view, brings the server back and taps reload. */
    private void reloadAfterServerIsBack(MainActivity page, String configKey, String query) throws Exception {
        // The no_network view is the reload button's parent, and the test waits until it is
        // visible; after reload it must hide and the page must load the config value for configKey
        // plus query.
        assertTrue(AppHost.await(() -> page.findViewById(R.id.reload) != null
                && ((View) page.findViewById(R.id.reload).getParent()).getVisibility() == View.VISIBLE));
        View noNetwork = (View) page.findViewById(R.id.reload).getParent();
        server = AppHost.server();
        page.findViewById(R.id.reload).performClick();
        assertTrue(AppHost.await(() -> noNetwork.getVisibility() == View.GONE));
        awaitPage(page, config(configKey) + query);
    }

    @Test
    public void deadServerShowsNoNetworkWhoseReloadLoadsConfigAndPage() throws Exception {
        // Wi-Fi is reported as connected, so the stopped server is the only reason the page fails.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppHost.stopServer();
        // With an empty config, reload has to fetch the config first, and the page then loaded is
        // the main domain with ?version=1.0.0.
        ReflectionHelpers.setStaticField(ConfigProvider.class, "config", new JSONObject()); // no config yet
        reloadAfterServerIsBack(tab(tabs(), 0), "maindomain", "?version=1.0.0");

        AppHost.stopServer();
        MainActivity shop = tab(tabs(), 1);
        reloadAfterServerIsBack(shop, "snap", ""); // config loaded: the page itself
        AppHost.stopServer();
        // After a second failure on the same page, the index URL, not snap, is the one reloaded.
        tap(shop, config("index")); // a second failing page is the one reloaded
        reloadAfterServerIsBack(shop, "index", "");
    }
}
