/*
 * The app's start under Robolectric (the device here): starts the stand-in shop server, launches the
 * manifest's launcher activity and prints each screen and page it reaches, then opens every tab.
 * Run: mvn -q test -Dtest=StartApp
 */
package host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.widget.TabHost;

import com.talnotec.pinduiwapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.server();
        Activity splash = AppHost.launch();
        System.out.println("shop server (stand-in): " + splash.getString(R.string.config_url));
        System.out.println("screen: " + splash.getLocalClassName() + " (splash)");
        ActivityGroup tabScreen = AppHost.next();
        System.out.println("screen: " + tabScreen.getLocalClassName() + (splash.isFinishing() ? ", splash finished" : ""));
        TabHost tabs = (TabHost) tabScreen.findViewById(R.id.tabhost_footer2);
        for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++) {
            tabs.setCurrentTab(i);
            Activity page = tabScreen.getLocalActivityManager().getCurrentActivity();
            ShadowWebView.LoadDataWithBaseURL loaded = AppHost.loadedPage(page);
            System.out.println("  tab " + tabs.getCurrentTabTag() + ": " + page.getLocalClassName() + " loaded "
                    + loaded.historyUrl + "\n    " + loaded.data.replaceAll("<[^>]+>", " ").replaceAll(" +", " ").trim());
        }
    }
}
