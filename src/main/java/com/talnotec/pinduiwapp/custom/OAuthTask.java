/*
 * Refreshes the stored token. It sends the current key to the oauth config URL and, when the JSON
 * reply has code 0, saves the returned key under the same user name. With no stored account
 * nothing is sent, and errors are logged and leave the old token in place.
 */
package com.talnotec.pinduiwapp.custom;

import com.talnotec.pinduiwapp.kit.ConfigProvider;
import com.talnotec.pinduiwapp.kit.MyAsyncTask;
import com.talnotec.pinduiwapp.kit.Tool;

import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 在服务器更新已登录账号的 key 并保存
 */
public class OAuthTask extends MyAsyncTask<Void, Void, Void> {

	@Override
	protected Void doInBackground(Void... params) {
		AccountBean account = AccountDBTask.getAccountBean();
		if (account == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(Tool.readText(new URL(ConfigProvider.getConfigUrl("oauth") + "?key="
					+ URLEncoder.encode(account.getAccessToken(), "UTF-8")).openStream()));
			if (json.getInt("code") == 0) {
				AccountDBTask.addOrUpdateAccount(new AccountBean(json.getString("key"), account.getUser().getUserName()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
