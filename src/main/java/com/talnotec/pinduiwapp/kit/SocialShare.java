/*
 * Opens the system share chooser with the title as subject and chooser heading. The text is the
 * content, a space and the link, so content "Look" and link "u" give "Look u".
 */
package com.talnotec.pinduiwapp.kit;

import android.app.Activity;
import android.content.Intent;

/**
 * 分享：调系统分享面板
 */
public class SocialShare {

	private final Activity activity;
	private final String title;
	private final String content;
	private final String targetUrl;

	public SocialShare(Activity activity, String title, String content, String image, String targetUrl) {
		this.activity = activity;
		this.title = title;
		this.content = content;
		this.targetUrl = targetUrl;
	}

	public void show() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content + " " + targetUrl);
		activity.startActivity(Intent.createChooser(intent, title));
	}
}
