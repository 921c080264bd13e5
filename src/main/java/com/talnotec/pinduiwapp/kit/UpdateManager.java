/*
 * Compares the manifest versionName with the version value from ConfigProvider. When the
 * configured version is newer, it shows a dialog whose button opens the downloadurl config link.
 */
package com.talnotec.pinduiwapp.kit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 版本检查：当前版本取自 manifest 的 versionName，最新版本取自配置
 */
public class UpdateManager {

	private final Context context;

	public UpdateManager(Context context) {
		this.context = context;
	}

	public String currentVersion() {
		try {
			// The app's own package is always found, but the checked exception must be handled;
			// the "" fallback would compare as 0.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 逐段比较配置中的 version 与当前版本 */
	public boolean hasNewVersion() {
		String[] latest = ConfigProvider.getConfigUrl("version").split("\\.");
		String[] current = currentVersion().split("\\.");
		// Parts are compared as numbers up to the longer length, and a missing or non-numeric part
		// counts as 0. So latest 1.10 beats current 1.9 because 10 > 9, and 1.2 against 1.2.0 is
		// equal and gives false.
		for (int i = 0; i < Math.max(latest.length, current.length); i++) {
			int l = versionPart(latest, i);
			int c = versionPart(current, i);
			if (l != c) {
				return l > c;
			}
		}
		return false;
	}

	private int versionPart(String[] parts, int i) {
		return i < parts.length && parts[i].matches("\\d+") ? Integer.parseInt(parts[i]) : 0;
	}

	/** 有新版本时弹框提示下载并返回新版本号，否则返回 null */
	public String checkVersion() {
		// Before the config loads, version is "", which splits into one empty part read as 0, so
		// no dialog appears.
		if (!hasNewVersion()) {
			return null;
		}
		String version = ConfigProvider.getConfigUrl("version");
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + version)
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The link is read when the button is tapped, not when the dialog is
						// built.
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse(ConfigProvider.getConfigUrl("downloadurl"))));
					}
				})
				.show();
		return version;
	}
}
