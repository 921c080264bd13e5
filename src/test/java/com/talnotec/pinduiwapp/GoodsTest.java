/*
 * Covers the goods page, the shop picture and avatar uploads, and the Life JavaScript bridge. The
 * goods test opens the goods screen from home for an add action and an edit action. It then checks
 * that closing that screen reloads home with the index page while the my tab keeps its page. The
 * upload test returns a file as the result of the picker intent and compares it with the bytes the
 * server stored. The bridge test calls receiveResult and receivePic directly.
 */
package com.talnotec.pinduiwapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.talnotec.pinduiwapp.unit.LifeInterfaceWebView;

import host.AppHost;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Jobs 10 to 12: goods, shop picture and avatar, the Life bridge. */
public class GoodsTest extends AppTest {

    @Test
    public void goodsPageForActionAndIdThenOpenerReloads() throws Exception {
        TabMainActivity screen = tabs();
        // The my tab is loaded first and home is shown again, so both pages exist when the goods
        // screen closes.
        MainActivity home = page(screen), my = tab(screen, 3);
        AppHost.loadedPage(my);
        tab(screen, 0);
        ShadowWebView opener = shadowOf(AppHost.webView(home));
        String open = "Custrom://OpenActivite?name=GoodsAdd&header=home&footer=visiable&action=";
        // Each pair is the action tail of the link and the expected id; for example, "edit&id=7"
        // gives action=edit after the regex drops everything from the first &, and id=7, while
        // "add" gives an empty id.
        for (String[] action : new String[][] {{"add", ""}, {"edit&id=7", "7"}}) {
            tap(home, open + action[0]);
            GoodsActivity goods = AppHost.next();
            assertEquals(config("goods") + "?action=" + action[0].replaceAll("&.*", "") + "&id=" + action[1],
                    AppHost.loadedPage(goods).historyUrl);
            // Kept by reference: a different LoadDataWithBaseURL object after finish shows that
            // the opener loaded again.
            ShadowWebView.LoadDataWithBaseURL shown = opener.getLastLoadDataWithBaseURL();
            goods.finish();
            assertTrue(AppHost.await(() -> opener.getLastLoadDataWithBaseURL() != shown));
            assertEquals(config("index"), opener.getLastLoadDataWithBaseURL().historyUrl);
            assertEquals(config("my"), AppHost.loadedPage(my).historyUrl);
        }
    }

    @Test
    public void pickedShopPictureAndAvatarAreUploadedThenPageReloads() throws Exception {
        MainActivity home = home();
        File picture = new File(home.getCacheDir(), "picked.png");
        // A small file whose exact bytes are compared later with what the server received.
        Files.write(picture.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 0, 4});
        for (String name : new String[] {"shoppic", "avator"}) {
            tap(home, "Custrom://OpenActive?name=" + name);
            Intent pick = AppHost.nextIntent();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            int loads = requests("GET /index");
            shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            // An upload counts as done when home fetches /index once more, and exactly one extra
            // fetch is expected per picture.
            assertTrue(AppHost.await(() -> requests("GET /index") == loads + 1));
            assertArrayEquals(Files.readAllBytes(picture.toPath()), server.uploads.get(name));
        }
    }

    @Test
    public void lifeBridgeResultsAndPictures() throws Exception {
        MainActivity home = home();
        LifeInterfaceWebView life = (LifeInterfaceWebView) shadowOf(AppHost.webView(home)).getJavascriptInterface("Life");
        // A code other than 1 shows msg as a toast and keeps the page open, while code 1 closes
        // it; the main looper is idled so queued work runs before each check.
        life.receiveResult("{\"code\":2,\"msg\":\"库存不足\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        life.receiveResult("{\"code\":1}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());

        String image = config("maindomain") + "/splash.png";
        int fetched = requests("GET /splash.png");
        // Two image URLs followed by a trailing comma; each URL is fetched once, so the count
        // rises by exactly 2.
        life.receivePic(image + "," + image + ",");
        assertEquals(fetched + 2, requests("GET /splash.png"));
    }
}
