/*
 * Checks the header bars that pages show. These are the more popup on the my tab, the home
 * header's message, classify, scan and search buttons, the search header with its suggestions, and
 * the shop header on a store page. Clicks go through AppTest.click, which first idles the main
 * looper for a second, and each result is read from the next started intent. The search tests
 * start the opened screen and type into its text box to drive suggestions, searches and in-shop
 * search.
 */
package com.talnotec.pinduiwapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.talnotec.pinduiwapp.zxing.CaptureActivity;

import host.AppHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 13: the headers. */
public class HeaderTest extends AppTest {

    @Test
    public void morePopupItemsOpenEachTab() throws Exception {
        TabMainActivity screen = tabs();
        tab(screen, 3);
        // The popup's items are found in the content view of the latest popup window, opened by
        // clicking the more button.
        click(page(screen).findViewById(R.id.header_lable), R.id.more_default);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Item order matches tab order, so the item at position n must open tab n.
        int[] items = {R.id.more_home, R.id.more_attention, R.id.more_goodscart, R.id.more_usercenter};
        for (int tab = 0; tab < 4; tab++) {
            click(popup, items[tab]);
            assertEquals(tab, AppHost.nextIntent().getIntExtra("tabindex", -1));
        }
    }

    @Test
    public void homeHeaderButtons() throws Exception {
        View header = home().findViewById(R.id.header_home);
        click(header, R.id.lable_message);
        assertEquals(config("chat_list"), AppHost.nextIntent().getStringExtra("url"));
        // Using the message button also switches its background to news_none.
        assertEquals(R.drawable.news_none, shadowOf(header.findViewById(R.id.lable_message).getBackground()).getCreatedFromResId());
        click(header, R.id.home_more);
        assertEquals(config("classify"), AppHost.nextIntent().getStringExtra("url"));
        click(header, R.id.home_scan_image);
        assertEquals(CaptureActivity.class.getName(), AppHost.nextIntent().getComponent().getClassName());
        click(header, R.id.header_search_textView);
        Intent search = AppHost.nextIntent();
        assertEquals("search", search.getStringExtra("headerType"));
        assertEquals(config("search"), search.getStringExtra("url"));
    }

    @Test
    public void searchHeaderSuggestsAndSearchesGoods() throws Exception {
        click(home().findViewById(R.id.header_home), R.id.header_search_textView);
        MainActivity search = AppHost.next();
        AutoCompleteTextView box = search.findViewById(R.id.searchText);
        box.setText("茶");
        // The test waits until the box's adapter holds exactly three suggestions for the typed
        // text.
        assertTrue(AppHost.await(() -> box.getAdapter() != null && box.getAdapter().getCount() == 3));
        ListAdapter suggestions = box.getAdapter();
        assertEquals("红茶", suggestions.getItem(0));
        // Picking position 1 opens a goods search whose URL is the searchs config value followed
        // by a percent-encoded keyword.
        box.getOnItemClickListener().onItemClick(null, suggestions.getView(1, null, (ViewGroup) box.getParent()), 1, 1);
        Intent results = AppHost.nextIntent();
        assertEquals(config("searchs") + "%E7%BB%BF%E8%8C%B6", results.getStringExtra("url"));
        assertEquals("goods", results.getStringExtra("searchType"));
        assertEquals("search", results.getStringExtra("headerType"));

        // A blank query starts nothing, while a real one opens a results page whose HTML contains
        // the keyword, both from the button and from the keyboard's search action.
        box.setText(" ");
        search.findViewById(R.id.search_btn).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        box.setText("红茶");
        search.findViewById(R.id.search_btn).performClick();
        assertTrue(AppHost.loadedPage(AppHost.next()).data.contains("query: keyword=红茶<"));
        box.setText("香蕉");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppHost.loadedPage(AppHost.next()).data.contains("query: keyword=香蕉<"));
    }

    @Test
    public void storePageShowsShopHeaderAndSearchesInTheShop() throws Exception {
        MainActivity home = home();
        // A snap link with newActivity=1 and store_id=12 opens a new page with the default header
        // and its title hidden.
        tap(home, config("snap") + "?newActivity=1&ht=default&store_id=12");
        MainActivity store = AppHost.next();
        assertEquals(View.GONE, store.findViewById(R.id.title).getVisibility());
        // After back finishes the store page, its header still handles the next click, which opens
        // the in-shop search with shopid 12.
        click(store.findViewById(R.id.header_default), R.id.backer);
        assertTrue(store.isFinishing());
        click(store.findViewById(R.id.header_default), R.id.shop_search_ly);
        Intent inShop = AppHost.nextIntent();
        assertEquals("inShopSearch", inShop.getStringExtra("headerType"));
        assertEquals("12", inShop.getStringExtra("shopid"));

        MainActivity shopSearch = AppHost.start(inShop);
        ((AutoCompleteTextView) shopSearch.findViewById(R.id.searchText_auto)).setText(" red tea ");
        // The spaced text " red tea " is trimmed to "red tea" for the keyword extra and encoded as
        // red+tea in the URL, followed by &id=12.
        shopSearch.findViewById(R.id.header_search_auto).performClick();
        Intent results = AppHost.nextIntent();
        assertEquals(config("storesearchresults") + "red+tea&id=12", results.getStringExtra("url"));
        assertEquals("inShopSearchResult", results.getStringExtra("headerType"));
        assertEquals("red tea", results.getStringExtra("keyword"));
    }
}
