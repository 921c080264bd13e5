/*
 * Runs an Alipay payment on a worker thread and handles the outcome on the UI thread. myShopPay
 * blocks in PayTask.pay, then posts back to the activity to open the callback page or show a
 * toast.
 */
package com.talnotec.pinduiwapp.custom;

import android.app.Activity;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.talnotec.pinduiwapp.kit.Tool;
import com.talnotec.pinduiwapp.start.UiJump;

/**
 * 支付宝支付：在子线程把订单交给支付宝，支付成功打开 callback_url，否则提示失败
 */
public class CustromPayMoneyService {

	private final Activity activity;
	private final String orderInfo;
	private final String callBackUrl;

	public CustromPayMoneyService(Activity activity, String out_trade_no, String iu, String orderInfo,
			String cookieDomain, String callBackUrl) {
		this.activity = activity;
		this.orderInfo = orderInfo;
		this.callBackUrl = callBackUrl;
	}

	public void myShopPay() {
		new Thread() {
			public void run() {
				// PayTask.pay waits until the Alipay flow finishes, which is why it runs on this
				// thread rather than the UI thread.
				final String result = new PayTask(activity).pay(orderInfo, true);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// Success is detected only by this status marker in the raw result text;
						// any other status shows the failure toast.
						if (result.contains("resultStatus={9000}")) {
							UiJump.MainGo(activity, "default", callBackUrl);
						} else {
							Tool.showToast(activity, "支付失败", Toast.LENGTH_SHORT);
						}
					}
				});
			}
		}.start();
	}
}
