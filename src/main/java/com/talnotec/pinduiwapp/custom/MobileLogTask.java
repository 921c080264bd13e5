/*
 * Sends a MobileLogBean to the mobilelog config URL as a UTF-8 form POST in the background.
 */
package com.talnotec.pinduiwapp.custom;

import com.talnotec.pinduiwapp.kit.ConfigProvider;
import com.talnotec.pinduiwapp.kit.MyAsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 把设备日志 POST 到服务器的 mobilelog
 */
public class MobileLogTask extends MyAsyncTask<Void, Void, Void> {

	private final MobileLogBean mobileLogBean;

	public MobileLogTask(MobileLogBean mobileLogBean) {
		this.mobileLogBean = mobileLogBean;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// Each value is URL-encoded, so a system such as "Android 13" is sent as "Android+13".
			String form = "device=" + URLEncoder.encode(mobileLogBean.device, "UTF-8")
					+ "&system=" + URLEncoder.encode(mobileLogBean.system, "UTF-8")
					+ "&version=" + URLEncoder.encode(mobileLogBean.version, "UTF-8")
					+ "&network=" + URLEncoder.encode(mobileLogBean.network, "UTF-8");
			HttpURLConnection connection = (HttpURLConnection) new URL(ConfigProvider.getConfigUrl("mobilelog"))
					.openConnection();
			// Enabling output makes HttpURLConnection send the body written below as a POST.
			connection.setDoOutput(true);
			connection.getOutputStream().write(form.getBytes("UTF-8"));
			// Reading the response code completes the exchange; the code itself is not checked.
			connection.getResponseCode();
			connection.disconnect();
		} catch (Exception e) {
			// Failures are only logged, including the empty mobilelog URL that exists before the
			// config loads.
			e.printStackTrace();
		}
		return null;
	}
}
