/*
 * Passes a click on to onNoDoubleClick only when at least one second of uptime has passed since
 * the last accepted click.
 */
package com.talnotec.pinduiwapp.kit;

import android.os.SystemClock;
import android.view.View;

/**
 * 防重复点击：一秒内的再次点击不响应
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

	private static final long MIN_CLICK_DELAY_TIME = 1000;
	/**
	 * Starting at minus the delay lets the first click through even right after boot, when uptime
	 * is still below 1000 ms.
	 */
	private long lastClickTime = -MIN_CLICK_DELAY_TIME;

	@Override
	public void onClick(View v) {
		long now = SystemClock.uptimeMillis();
		if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
			lastClickTime = now;
			onNoDoubleClick(v);
		}
	}

	public abstract void onNoDoubleClick(View v);
}
