/*
 * Hosts the goods add and edit web page and tells the page that opened it to reload when this page
 * closes. onCreate copies the static listener into opener, and finish puts it back and calls it
 * with the openerUrl extra that UiJump.GoodsGo stored.
 */
package com.talnotec.pinduiwapp;

import android.os.Bundle;

import com.talnotec.pinduiwapp.custom.BaseActivity;
import com.talnotec.pinduiwapp.custom.CustromWebView;
import com.talnotec.pinduiwapp.kit.ConfigProvider;
import com.talnotec.pinduiwapp.unit.Header;
import com.talnotec.pinduiwapp.unit.PullToRefreshWebView;

/**
 * 添加、编辑商品页面；关闭时打开它的页面重新加载
 */
public class GoodsActivity extends BaseActivity {

	public interface OnGoodsChangedListener {
		void onGoodsChanged(String url);
	}

	private static OnGoodsChangedListener onGoodsChangedListener;

	/** 打开本页的页面；本页自己的WebView会替换静态的监听，关闭时还原 */
	private OnGoodsChangedListener opener;

	public static void setOnGoodsChangedListener(OnGoodsChangedListener listener) {
		onGoodsChangedListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		opener = onGoodsChangedListener;
		new Header(this, args("headerType", "default"));
		// For example, action add and id 7 append ?action=add&id=7 to the goods config URL; a
		// missing extra leaves its value empty.
		String url = ConfigProvider.getConfigUrl("goods") + "?action=" + args("action", "") + "&id=" + args("id", "");
		new CustromWebView(this, (PullToRefreshWebView) findViewById(R.id.pull_refresh_webview), url, null);
	}

	@Override
	public void finish() {
		super.finish();
		// The listener is restored before the callback, so the opener stays registered for later
		// goods pages.
		setOnGoodsChangedListener(opener);
		if (opener != null) {
			opener.onGoodsChanged(args("openerUrl", null));
		}
	}
}
