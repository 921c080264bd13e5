/*
 * Signs out in the background. When an account is stored, its key is sent to the logout config URL
 * and the local row is deleted even if that request fails. The saved user name is cleared in every
 * case.
 */
package com.talnotec.pinduiwapp.custom;

import android.app.Activity;

import com.talnotec.pinduiwapp.kit.ConfigProvider;
import com.talnotec.pinduiwapp.kit.MyAsyncTask;

import java.net.URL;
import java.net.URLEncoder;

/**
 * 注销：服务器注销 key，删除本地账号与用户
 */
public class SignOutTask extends MyAsyncTask<Void, Void, Void> {

	public SignOutTask(Activity activity) {
	}

	@Override
	protected Void doInBackground(Void... params) {
		AccountBean account = AccountDBTask.getAccountBean();
		if (account != null) {
			try {
				new URL(ConfigProvider.getConfigUrl("logout") + "?key="
						+ URLEncoder.encode(account.getAccessToken(), "UTF-8")).openStream().close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			AccountDBTask.deleteAccount(account);
		}
		UserSPTask.deleteUser();
		return null;
	}
}
