/*
 * Opens the tab screen and switches among its four tabs. For each tab it checks which config page
 * the tab's MainActivity loaded, which header shows, the tag kept in AppConstants.th_TabMainStr
 * and which footer icons use their clicked drawables. A second test follows the shopping page's
 * URL from the home page and checks that only that tab's activity was created.
 */
package com.talnotec.pinduiwapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.talnotec.pinduiwapp.kit.AppConstants;

import host.AppHost;

import org.junit.Test;

/** Job 2: the four tabs. */
public class TabsTest extends AppTest {

    @Test
    public void eachTabShowsItsPageAndHeaderAndSwapsIcons() throws Exception {
        TabMainActivity screen = tabs();
        TabHost host = screen.findViewById(R.id.tabhost_footer2);
        String[] tags = {"home", "shop", "mine", "openshop"};
        String[] pages = {"index", "snap", "shopping", "my"};
        int[] headers = {R.id.header_home, R.id.header_lable, R.id.header_lable, R.id.header_lable};
        int[] plain = {R.drawable.footer_home, R.drawable.footer_follow, R.drawable.footer_cart, R.drawable.footer_mine};
        int[] clicked = {R.drawable.footer_home_clicked, R.drawable.footer_follow_clicked,
                R.drawable.footer_cart_clicked, R.drawable.footer_mine_clicked};
        // Each tab is visited once, and every step changes the tab, so the icon loop sees icons
        // both gain and lose their clicked drawable; tab 0 comes last to show the home icon gets
        // it back.
        for (int tab : new int[] {3, 1, 2, 0}) {
            MainActivity page = tab(screen, tab);
            // The arrays are indexed by tab position, not by tag: tab 1 has the tag shop but loads
            // the snap page.
            assertEquals(config(pages[tab]), AppHost.loadedPage(page).historyUrl);
            assertEquals(View.VISIBLE, page.findViewById(headers[tab]).getVisibility());
            assertEquals(tags[tab], AppConstants.th_TabMainStr);
            for (int i = 0; i < 4; i++) {
                ImageView icon = (ImageView) host.getTabWidget().getChildTabViewAt(i);
                // getCreatedFromResId tells which resource the drawable was made from; for tab 3,
                // icons 0 to 2 must be plain and icon 3 clicked.
                assertEquals(i == tab ? clicked[i] : plain[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            }
        }
        // the my tab's header (lable2) shows the more button, the shop tab's (lable) does not
        assertEquals(View.VISIBLE, tab(screen, 3).findViewById(R.id.header_lable).findViewById(R.id.more_default).getVisibility());
        assertEquals(View.GONE, tab(screen, 1).findViewById(R.id.more_default_copy).getVisibility());
    }

    @Test
    public void tabindexOpensOnlyThatTab() throws Exception {
        // Tapping the shopping page's URL makes the app request a new tab screen, which next()
        // starts.
        tap(home(), config("shopping"));
        TabMainActivity screen = AppHost.next();
        // Position 2 is where shopping sits in the tab order used above.
        assertEquals(2, ((TabHost) screen.findViewById(R.id.tabhost_footer2)).getCurrentTab());
        assertEquals(config("shopping"), AppHost.loadedPage(page(screen)).historyUrl);
        // A null activity for the home tag shows the local activity manager never created the home
        // page, only the requested tab.
        assertNull(screen.getLocalActivityManager().getActivity("home"));
    }
}
