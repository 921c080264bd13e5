package com.talnotec.pinduiwapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;

import com.talnotec.pinduiwapp.kit.ConfigProvider;

import host.AppHost;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import shopserver.ShopServer;

/** Starts the app from its launcher against the stand-in shop server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = AppHost.server();
        server.latestVersion = "1.0.0";
    }

    /** Launcher, splash, then the tab screen. */
    protected TabMainActivity tabs() throws Exception {
        AppHost.launch();
        return AppHost.next();
    }

    /** The page that the current tab shows, once loaded. */
    protected MainActivity page(TabMainActivity tabs) throws Exception {
        MainActivity page = (MainActivity) tabs.getLocalActivityManager().getCurrentActivity();
        AppHost.loadedPage(page);
        return page;
    }

    /** The user taps a tab; answers its page. */
    protected static MainActivity tab(TabMainActivity screen, int tab) {
        ((TabHost) screen.findViewById(R.id.tabhost_footer2)).setCurrentTab(tab);
        return (MainActivity) screen.getLocalActivityManager().getCurrentActivity();
    }

    protected MainActivity home() throws Exception {
        return page(tabs());
    }

    protected static String config(String key) {
        return ConfigProvider.getConfigUrl(key);
    }

    /** The user taps a link: the web view hands it to the app's WebViewClient. */
    protected static void tap(Activity page, String url) throws Exception {
        Thread.sleep(600); // the app ignores a link within 500 ms of the one before
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = AppHost.webView(page);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    /** A tap on a view, a second after the last one (header buttons ignore double taps). */
    protected static void click(View parent, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        parent.findViewById(id).performClick();
    }

    protected static void awaitPage(Activity page, String url) throws Exception {
        ShadowWebView webView = shadowOf(AppHost.webView(page));
        assertTrue(url, AppHost.await(() -> webView.getLastLoadDataWithBaseURL() != null
                && url.equals(webView.getLastLoadDataWithBaseURL().historyUrl)));
    }

    protected static void awaitToast(String text) throws Exception {
        assertTrue(text, AppHost.await(() -> text.equals(ShadowToast.getTextOfLatestToast())));
    }

    /** Another app on the device. */
    protected static void install(String packageName, String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    protected int requests(String request) {
        return (int) server.requests.stream().filter(request::equals).count();
    }
}
