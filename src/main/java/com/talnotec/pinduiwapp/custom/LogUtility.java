/*
 * Builds the device report from manufacturer and model, Android release, the app's versionName,
 * and wifi or mobile; having no active network counts as mobile.
 */
package com.talnotec.pinduiwapp.custom;

import android.content.Context;
import android.os.Build;

import com.talnotec.pinduiwapp.kit.Tool;
import com.talnotec.pinduiwapp.kit.UpdateManager;

/**
 * 采集设备日志
 */
public class LogUtility {

	public static MobileLogBean getMobileLog(Context context) {
		return new MobileLogBean(Build.MANUFACTURER + " " + Build.MODEL, "Android " + Build.VERSION.RELEASE,
				new UpdateManager(context).currentVersion(), Tool.isWiFi() ? "wifi" : "mobile");
	}
}
