package com.talnotec.pinduiwapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.CookieManager;

import com.talnotec.pinduiwapp.custom.AccountBean;
import com.talnotec.pinduiwapp.custom.AccountDBTask;
import com.talnotec.pinduiwapp.kit.AppConstants;
import com.talnotec.pinduiwapp.unit.LifeInterfaceWebView;

import host.AppHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 8, 9 and Life.oAuth: login, logout, key renewal. */
public class AccountTest extends AppTest {

    /**
     * The app's USER_INFO preferences, where the logged-in account number is kept under
     * "accountnumber".
     */
    private static SharedPreferences user() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.USER_INFO, Context.MODE_PRIVATE);
    }

    /**
     * Taps the login link for user alice with the given password and waits until an account is
     * stored; if none appears before AppHost.await gives up, the result is null, so callers pass
     * "secret".
     */
    private AccountBean login(MainActivity page, String password) throws Exception {
        tap(page, "mst://OpenLogin?uname=alice&pwd=" + password + "&lasturl=");
        AppHost.await(() -> AccountDBTask.getAccountBean() != null);
        return AccountDBTask.getAccountBean();
    }

    @Test
    public void loginOnMyTabStoresAccountAndNextPageSendsKeyCookies() throws Exception {
        TabMainActivity screen = tabs();
        // Tab 3 is the my tab; logging in from it restarts the tab screen on that tab, as the next
        // intent's tabindex shows.
        tab(screen, 3);
        AccountBean account = login(page(screen), "secret");
        assertEquals("alice", account.getUser().getUserName());
        assertEquals("alice", server.keys.get(account.getAccessToken()));
        assertEquals("alice", user().getString("accountnumber", null));

        // The restarted my tab must now send the new key, user name and account number as cookies,
        // which show up in the HTML the server returns.
        Intent myTab = AppHost.nextIntent();
        assertEquals(3, myTab.getIntExtra("tabindex", -1));
        String html = AppHost.loadedPage(page(AppHost.start(myTab))).data;
        assertTrue(html, html.contains("key=" + account.getAccessToken()));
        assertTrue(html, html.contains("username=alice"));
        assertTrue(html, html.contains("accountnumber=alice"));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStoresNothing() throws Exception {
        MainActivity home = home();
        tap(home, "mst://OpenLogin?uname=alice&pwd=wrong&lasturl=");
        awaitToast("用户名或密码错误");
        assertNull(AccountDBTask.getAccountBean());
        assertFalse(home.isFinishing());
    }

    @Test
    public void bothLogoutsDropAccountAndUser() throws Exception {
        MainActivity home = home();
        AccountBean account = login(home, "secret");
        assertTrue(home.isFinishing()); // logged in away from the my tab: the page closes
        tap(home, "Custrom://OpenBdLogout");
        assertTrue(AppHost.await(() -> user().getString("accountnumber", null) == null)); // removed after the account
        assertFalse(server.keys.containsKey(account.getAccessToken()));
        assertNull(AccountDBTask.getAccountBean());
        assertEquals(TabMainActivity.class.getName(), AppHost.nextIntent().getComponent().getClassName());

        // The second logout link also clears the main domain's cookies and opens the tab screen on
        // tab 3 instead of just dropping the account.
        login(home, "secret");
        tap(home, "pdw://OpenLogout");
        assertNull(AccountDBTask.getAccountBean());
        assertNull(user().getString("accountnumber", null));
        assertNull(CookieManager.getInstance().getCookie(config("maindomain")));
        assertEquals(3, AppHost.nextIntent().getIntExtra("tabindex", -1));
    }

    @Test
    public void oAuthRenewsTheStoredKey() throws Exception {
        MainActivity home = home();
        String old = login(home, "secret").getAccessToken();
        ((LifeInterfaceWebView) shadowOf(AppHost.webView(home)).getJavascriptInterface("Life")).oAuth();
        // The renewal is awaited until the stored key differs from the old one; afterwards the
        // server must know only the new key, mapped to alice.
        assertTrue(AppHost.await(() -> !old.equals(AccountDBTask.getAccountBean().getAccessToken())));
        String renewed = AccountDBTask.getAccountBean().getAccessToken();
        assertEquals("alice", server.keys.get(renewed));
        assertFalse(server.keys.containsKey(old));
    }
}
