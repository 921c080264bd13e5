/*
 * Static helpers for unit conversion, format checks, network state, preferences, URL parsing and
 * stream reading. Several of them reach the global Context through MyApplication.getInstance, so
 * they work only after the application's onCreate.
 */
package com.talnotec.pinduiwapp.kit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.talnotec.pinduiwapp.custom.MyApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * 工具方法
 */
public class Tool {

	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
		// + 0.5 = 5, where plain truncation would give 4.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** #RRGGBB 或 #AARRGGBB */
	public static boolean isColorValue(String color) {
		// matches needs the whole string to fit the pattern, so "#fff" and "ff0000" fail; a null
		// color throws.
		return color.matches("#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})");
	}

	public static boolean isWiFi() {
		ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Having no active network returns false rather than failing.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** URL解码；null 原样返回，解不了的原样返回 */
	public static String decodeString(String s) {
		if (s == null) {
			return null;
		}
		try {
			// URLDecoder also turns + into a space, so "a+b%21" gives "a b!".
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	public static void saveData(String key, boolean value, String spName) {
		MyApplication.getInstance().getSharedPreferences(spName, Context.MODE_PRIVATE).edit()
				.putBoolean(key, value).commit();
	}

	/** 链接 ? 后的参数，值不解码 */
	public static Map<String, String> urlStringToMap(String url) {
		Map<String, String> map = new HashMap<String, String>();
		int start = url.indexOf("?");
		// A URL without ? gives an empty map, so callers can call get without a null check.
		if (start == -1) {
			return map;
		}
		for (String pair : url.substring(start + 1).split("&")) {
			int eq = pair.indexOf("=");
			// eq > 0 drops pairs without = and pairs with an empty name such as "=x". A later
			// duplicate overwrites an earlier one, so a=1&a=2 gives a=2, and "a=" gives an empty
			// value.
			if (eq > 0) {
				map.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return map;
	}

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static boolean isEmptyString(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** 读出整个流（UTF-8）并关闭 */
	public static String readText(InputStream in) {
		Scanner scanner = new Scanner(in, "UTF-8");
		// The \A delimiter matches only at the start of input, so next returns the whole stream as
		// one token; an empty stream makes next throw NoSuchElementException.
		String text = scanner.useDelimiter("\\A").next();
		scanner.close();
		return text;
	}

	/** 打开图片：http(s) 从网络，content: 与 file: 经 ContentResolver */
	public static InputStream getImageStream(String uri) throws IOException {
		if (uri.startsWith("http://") || uri.startsWith("https://")) {
			return new URL(uri).openStream();
		}
		return MyApplication.getInstance().getContentResolver().openInputStream(Uri.parse(uri));
	}
}
