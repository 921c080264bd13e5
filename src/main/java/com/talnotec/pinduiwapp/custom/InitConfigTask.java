/*
 * Loads the server configuration in the background through ConfigProvider.load. Any exception, not
 * only a lost connection, gives the null element, and ConfigProvider then keeps its previous
 * configuration.
 */
package com.talnotec.pinduiwapp.custom;

import android.content.Context;

import com.talnotec.pinduiwapp.kit.ConfigProvider;
import com.talnotec.pinduiwapp.kit.MyAsyncTask;

/**
 * 加载web的相关配置信息：成功返回 {"success"}，连不上服务器返回 {null}
 */
public class InitConfigTask extends MyAsyncTask<Void, Void, String[]> {

	private final Context context;

	public InitConfigTask(Context context) {
		this.context = context;
	}

	@Override
	protected String[] doInBackground(Void... params) {
		try {
			ConfigProvider.load(context);
			return new String[] { "success" };
		} catch (Exception e) {
			e.printStackTrace();
			return new String[] { null };
		}
	}
}
