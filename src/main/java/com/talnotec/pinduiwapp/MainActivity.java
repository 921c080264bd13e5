/*
 * Shows one web page under a header chosen by the headerType extra, and receives scan,
 * image-picker and goods-page results. onCreate registers the activity in
 * AppConstants.m_MainActivity and builds the header and CustromWebView, and onDestroy unregisters
 * it. onResume makes this page's web view the target of GoodsActivity's reload callback, so the
 * page resumed most recently is the one reloaded. Pull-to-refresh and a successful picture upload
 * both go through reLoadMainActivity.
 */
package com.talnotec.pinduiwapp;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talnotec.pinduiwapp.custom.BaseActivity;
import com.talnotec.pinduiwapp.custom.CustromWebView;
import com.talnotec.pinduiwapp.kit.AppConstants;
import com.talnotec.pinduiwapp.kit.ConfigProvider;
import com.talnotec.pinduiwapp.kit.Tool;
import com.talnotec.pinduiwapp.start.UiJump;
import com.talnotec.pinduiwapp.unit.Header;
import com.talnotec.pinduiwapp.unit.PullToRefreshWebView;

/**
 * 网页页面：按 headerType 显示标题栏，下方为可下拉刷新的WebView
 */
public class MainActivity extends BaseActivity implements CustromWebView.Delegate {

	private Header header;
	private CustromWebView custromWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		AppConstants.m_MainActivity.add(this);
		String url = args("url", "");
		String headerType = args("headerType", "default");
		header = new Header(this, headerType);
		PullToRefreshWebView pullToRefreshWebView = (PullToRefreshWebView) findViewById(R.id.pull_refresh_webview);
		custromWebView = new CustromWebView(this, pullToRefreshWebView, url, this);
		pullToRefreshWebView.setOnRefreshListener(new PullToRefreshWebView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				reLoadMainActivity();
			}
		});
		// 店铺页的标题栏换成店内搜索
		String storeId = Tool.urlStringToMap(url).get("store_id");
		// Only the default header is switched. Parameters are read undecoded, so a URL ending
		// ?store_id=12&x=1 gives storeId "12", while any other headerType keeps its own header.
		if (storeId != null && headerType.equals("default")) {
			header.changeShopHeader(storeId);
		}
	}

	/** 用户眼前的页面接收商品页关闭时的重新加载 */
	@Override
	protected void onResume() {
		super.onResume();
		GoodsActivity.setOnGoodsChangedListener(custromWebView);
	}

	@Override
	public void onLoad() {
		// Delegate callback that copies the web view's current title into the header.
		header.setTitle(custromWebView.getTitle());
	}

	/** 刷新 cookie 后重新请求当前页面 */
	public void reLoadMainActivity() {
		// The order matters: cookies are rebuilt first so the re-request of the current URL
		// carries them.
		custromWebView.reRefreshWebView();
		custromWebView.RequestUrlData(custromWebView.getUrls());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers and results without an intent stop here, so the data calls below
		// always have an intent to read.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == 0) { // 扫一扫
			UiJump.MainGo(this, "default", data.getStringExtra("result"));
		} else if (requestCode == UiJump.SHOP_PIC || requestCode == UiJump.AVATOR) {
			// SHOP_PIC uploads to the shoppic config URL and AVATOR to avator, using the URI
			// string of the picked image.
			uploadPicture(requestCode == UiJump.SHOP_PIC ? "shoppic" : "avator", data.getData().toString());
		}
	}

	/** 上传选中的图片到配置的 shoppic / avator，成功后刷新页面 */
	private void uploadPicture(String configKey, String uri) {
		RequestParams params = new RequestParams();
		try {
			// The stream is sent as a JPEG named picture.jpg whatever its real format; if the
			// stream cannot be opened, a toast is shown and no request is made.
			params.put("file", Tool.getImageStream(uri), "picture.jpg", "image/jpeg");
		} catch (Exception e) {
			Tool.showToast(this, "图片读取失败", Toast.LENGTH_SHORT);
			return;
		}
		new AsyncHttpClient().post(ConfigProvider.getConfigUrl(configKey), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
				// Any 2xx reply reloads the page without reading the response body.
				reLoadMainActivity();
			}

			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {
				Tool.showToast(MainActivity.this, "图片上传失败", Toast.LENGTH_SHORT);
			}
		});
	}

	@Override
	protected void onDestroy() {
		AppConstants.m_MainActivity.remove(this);
		super.onDestroy();
	}
}
