/*
 * Checks the update offer against the app's version 1.0.0 by changing the server's latestVersion.
 * A newer version makes the tab screen show an AlertDialog, whose positive button requests a VIEW
 * of the configured download URL. The CheckVersion link toasts when there is nothing newer, offers
 * when there is, and asks for a network when the server is down. The checkversion page gets both
 * versions in its URL, and versions are compared number by number.
 */
package com.talnotec.pinduiwapp;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.talnotec.pinduiwapp.custom.InitConfigTask;
import com.talnotec.pinduiwapp.kit.UpdateManager;

import host.AppHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 3: the update check. */
public class UpdateTest extends AppTest {

    @Test
    public void tabScreenOffersNewerVersionWhoseButtonOpensTheDownload() throws Exception {
        server.latestVersion = "1.2.0";
        tabs();
        // The check runs off the main thread, so the dialog is awaited rather than looked for at
        // once.
        assertTrue(AppHost.await(() -> offer() != null));
        offer().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent download = AppHost.nextIntent();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(config("downloadurl"), download.getDataString());
    }

    @Test
    public void checkVersionLinkToastsNewestOffersNewerOrAsksForNetwork() throws Exception {
        MainActivity home = home();
        Thread.sleep(1000); // the tab screen's own check has run by then
        tap(home, "Custrom://CheckVersion");
        awaitToast("您的版本已经是最新的");
        assertNull(offer()); // none at the tab screen's check either
        server.latestVersion = "1.0.1";
        tap(home, "Custrom://CheckVersion");
        assertNull(offer()); // not yet: no wait on the UI thread
        assertTrue(AppHost.await(() -> offer() != null));
        // stopServer also clears AppHost's server reference, so the next check cannot connect.
        AppHost.stopServer();
        tap(home, "Custrom://CheckVersion");
        awaitToast("请先检查网络");
    }

    /** The update dialog, not the pages' progress dialogs. */
    private static AlertDialog offer() {
        // ProgressDialog extends AlertDialog, so it must be filtered out; the first other shown
        // dialog is taken as the offer, or null when there is none.
        return (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> !(dialog instanceof ProgressDialog)).findFirst().orElse(null);
    }

    @Test
    public void checkversionPageGetsTheVersions() throws Exception {
        server.latestVersion = "1.0.1";
        MainActivity home = home();
        tap(home, config("checkversion"));
        // With 1.0.1 on the server, the page URL gains the installed version=1.0.0 and
        // newversion=1, appended to the configured checkversion?os=android.
        awaitPage(home, config("checkversion") + "&version=1.0.0&newversion=1");
    }

    @Test
    public void versionsCompareNumberByNumber() throws Exception {
        UpdateManager updateManager = new UpdateManager(RuntimeEnvironment.getApplication()); // 1.0.0
        String[][] cases = {{"1.0", "false"}, {"1.0.0.1", "true"}, {"0.10.0", "false"}, {"1.0.10", "true"}, {"", "false"}};
        for (String[] latest : cases) {
            server.latestVersion = latest[0];
            // get() blocks until the task has fetched /config again, so hasNewVersion sees this
            // case's version and not the previous one.
            new InitConfigTask(RuntimeEnvironment.getApplication()).execute().get();
            // The version string is the assertion message, so a failure names its case.
            assertEquals(latest[0], Boolean.parseBoolean(latest[1]), updateManager.hasNewVersion());
        }
    }
}
