/*
 * Checks how page links are routed: some open the tab screen on a given tab, some open a new page,
 * and others load in the current web view. For in-place loads it checks the URL kept as history. A
 * search-results link loses its &page=2 part, while a snap link keeps ?page=2. It also checks that
 * the main domain's cookie ends up in AsyncHttpRequest.preCookieMap.
 */
package com.talnotec.pinduiwapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.CookieManager;

import com.talnotec.pinduiwapp.kit.AsyncHttpRequest;

import host.AppHost;

import org.junit.Test;

/** Job 5: links. */
public class LinksTest extends AppTest {

    /**
     * Reads the next started intent and checks its target class and the value of one extra.
     */
    private static void assertOpens(Class<?> screen, String extra, Object value) throws Exception {
        Intent intent = AppHost.nextIntent();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getExtras().get(extra));
    }

    @Test
    public void linksOpenTabsAndPagesOrLoadInPlace() throws Exception {
        MainActivity home = home();
        tap(home, config("index") + "?ht=home");
        assertOpens(TabMainActivity.class, "tabindex", 0);
        // newActivity=1 opens a new page whose url extra carries newActivity=0 and whose header
        // type comes from ht.
        tap(home, config("snap") + "?newActivity=1&ht=lable");
        Intent page = AppHost.nextIntent();
        assertEquals(config("snap") + "?newActivity=0&ht=lable", page.getStringExtra("url"));
        assertEquals("lable", page.getStringExtra("headerType"));
        tap(home, config("my"));
        assertOpens(TabMainActivity.class, "tabindex", 3);
        tap(home, config("classify"));
        assertOpens(MainActivity.class, "url", config("classify"));
        tap(home, "mst://Jumpindex");
        assertOpens(TabMainActivity.class, "tabindex", 0);

        tap(home, config("searchs") + "%E7%BB%BF%E8%8C%B6&page=2");
        awaitPage(home, config("searchs") + "%E7%BB%BF%E8%8C%B6");
        assertTrue(AppHost.loadedPage(home).data.contains("query: keyword=绿茶<"));
        // Cookies are cleared first, so cart=3 is the only cookie for the main domain when the
        // next page loads.
        CookieManager.getInstance().removeAllCookie();
        CookieManager.getInstance().setCookie(config("maindomain"), "cart=3"); // the first cookie
        tap(home, config("snap") + "?page=2");
        awaitPage(home, config("snap") + "?page=2");
        assertEquals("3", AsyncHttpRequest.preCookieMap.get("cart"));
    }
}
