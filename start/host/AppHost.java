/*
 * Robolectric plays the device: this starts the stand-in shop server on the port of the app's one
 * setting (R.string.config_url), starts activities the way the system would, and waits on the main
 * looper for the app's background work. Used by StartApp and by the tests.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import com.talnotec.pinduiwapp.R;
import com.talnotec.pinduiwapp.unit.PullToRefreshWebView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import shopserver.ShopServer;

public class AppHost {

    private static ShopServer server;

    /** The stand-in shop server, started once on the configured port. */
    public static ShopServer server() throws Exception {
        if (server == null) {
            String configUrl = RuntimeEnvironment.getApplication().getString(R.string.config_url);
            server = new ShopServer(Uri.parse(configUrl).getPort(), "1.0.0");
        }
        return server;
    }

    public static void stopServer() {
        server.stop();
        server = null;
    }

    /** Runs the main looper until done holds, for at most 15 s; answers done. */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** Creates, starts and resumes the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return (T) Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The launcher activity of the manifest, started as the system starts the app. */
    public static <T extends Activity> T launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** The web view of an app page (MainActivity or GoodsActivity). */
    public static WebView webView(Activity page) {
        return ((PullToRefreshWebView) page.findViewById(R.id.pull_refresh_webview)).getRefreshableView();
    }

    /** Waits until the page's web view got a page loaded, and answers it. */
    public static ShadowWebView.LoadDataWithBaseURL loadedPage(Activity page) throws Exception {
        ShadowWebView webView = shadowOf(webView(page));
        if (!await(() -> webView.getLastLoadDataWithBaseURL() != null)) {
            throw new AssertionError("no page was loaded");
        }
        return webView.getLastLoadDataWithBaseURL();
    }

    /** Waits for the next activity that the app asks to start, and answers its intent. */
    public static Intent nextIntent() throws Exception {
        Intent[] next = new Intent[1];
        if (!await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)) {
            throw new AssertionError("no activity was started");
        }
        return next[0];
    }

    /** Waits for the next activity that the app asks to start, then starts it. */
    public static <T extends Activity> T next() throws Exception {
        return start(nextIntent());
    }
}
