/*
 * Holds the server configuration as one JSON object. load fetches it from R.string.config_url, and
 * getConfigUrl reads it by key. A failed load throws before the assignment, so the previous object
 * stays.
 */
package com.talnotec.pinduiwapp.kit;

import android.content.Context;

import com.talnotec.pinduiwapp.R;

import java.io.IOException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器下发的配置（各页面URL、最新版本等）
 */
public class ConfigProvider {

	private static JSONObject config = new JSONObject();

	/** 配置项的值；未加载或没有该项时为 "" */
	public static String getConfigUrl(String key) {
		// A value that is not a string comes back in string form; for example, a number 3 gives
		// "3".
		return config.optString(key);
	}

	/** 从 R.string.config_url 读取配置 */
	public static void load(Context context) throws IOException, JSONException {
		config = new JSONObject(Tool.readText(new URL(context.getString(R.string.config_url)).openStream()));
	}
}
