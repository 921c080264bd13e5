/*
 * Static map of cookie names to values, shared by the whole app.
 */
package com.talnotec.pinduiwapp.kit;

import java.util.HashMap;

/**
 * 请求前要写入 WebView 的 cookie（购物车等）
 */
public class AsyncHttpRequest {

	public static HashMap<String, String> preCookieMap = new HashMap<String, String>();
}
