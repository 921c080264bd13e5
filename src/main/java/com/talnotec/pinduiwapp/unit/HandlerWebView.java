/*
 * Fetches a page on a worker thread with a given User-Agent and cookie header, then shows the HTML
 * in a WebView on the main thread through a main-looper Handler. The cookie header is built from
 * the map before the thread starts. Any exception, including an HTTP error status, instead calls
 * CustromWebView.networkErrorDone with the URL on the main thread.
 */
package com.talnotec.pinduiwapp.unit;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.talnotec.pinduiwapp.custom.CustromWebView;
import com.talnotec.pinduiwapp.kit.Tool;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 在子线程里带着 User-Agent 与 cookie 请求页面（地址像 WebView 一样做百分号编码），取回后在主线程交给 WebView；
 * 请求失败时显示无网络页
 */
public class HandlerWebView {

	private final CustromWebView custromWebView;
	private final String url;
	private final HashMap cookieMap;
	private final String userAgent;
	private final WebView wv;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public HandlerWebView(CustromWebView custromWebView, String url, HashMap cookieMap, String userAgent,
			String cookieDomain, CookieManager cookieManager, String baseUrl, String htmlContents, WebView wv) {
		this.custromWebView = custromWebView;
		this.url = url;
		this.cookieMap = cookieMap;
		this.userAgent = userAgent;
		this.wv = wv;
	}

	public void startThreadRun() {
		final StringBuilder cookies = new StringBuilder();
		for (Object entry : cookieMap.entrySet()) {
			// Each entry becomes name=value followed by "; ", so a map holding cart=3 gives
			// "cart=3; ". Values are not encoded, and the trailing separator is kept.
			cookies.append(((Map.Entry) entry).getKey()).append('=').append(((Map.Entry) entry).getValue()).append("; ");
		}
		new Thread() {
			public void run() {
				try {
					// Uri.encode leaves the listed reserved characters and % unchanged, so the URL
					// structure and existing escapes survive while spaces and non-ASCII text are
					// percent-encoded.
					HttpURLConnection connection = (HttpURLConnection) new URL(Uri.encode(url, ":/?#[]@!$&'()*+,;=%")).openConnection();
					connection.setRequestProperty("User-Agent", userAgent);
					connection.setRequestProperty("Cookie", cookies.toString());
					final String html = Tool.readText(connection.getInputStream());
					handler.post(new Runnable() {
						public void run() {
							// The unencoded URL serves as both base and history URL, so relative
							// links and back navigation resolve against the page.
							wv.loadDataWithBaseURL(url, html, "text/html", "UTF-8", url);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						public void run() {
							custromWebView.networkErrorDone(url);
						}
					});
				}
			}
		}.start();
	}
}
