/*
 * Posts the user name and password to the login config URL and reports the outcome through
 * OnCompleteListening. On a code 0 reply the account is saved to the database and the user name to
 * preferences before the listener receives 0. A server message, a parse error or a network failure
 * all end with 1. setOnCompleteListening must be called before signIn, because every path calls
 * the listener.
 */
package com.talnotec.pinduiwapp.custom;

import android.app.Activity;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talnotec.pinduiwapp.kit.ConfigProvider;
import com.talnotec.pinduiwapp.kit.Tool;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * APP登录：成功保存账号与用户后回调 0，失败提示服务器的信息并回调 1
 */
public class SignIn {

	private final Activity activity;
	private final String uname;
	private final String pwd;
	private OnCompleteListening onCompleteListening;

	public SignIn(Activity activity, String uname, String pwd) {
		this.activity = activity;
		// For example, "a%40b" becomes "a@b"; text that cannot be decoded is kept as given.
		this.uname = Tool.decodeString(uname);
		this.pwd = Tool.decodeString(pwd);
	}

	public void setOnCompleteListening(OnCompleteListening onCompleteListening) {
		this.onCompleteListening = onCompleteListening;
	}

	public void signIn() {
		RequestParams params = new RequestParams();
		params.put("uname", uname);
		params.put("pwd", pwd);
		new AsyncHttpClient().post(ConfigProvider.getConfigUrl("login"), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject json = new JSONObject(new String(responseBody, "UTF-8"));
					if (json.getInt("code") == 0) {
						AccountBean account = new AccountBean(json.getString("key"), json.getString("username"));
						AccountDBTask.addOrUpdateAccount(account);
						UserSPTask.saveUser(account.getUser());
						onCompleteListening.onComplete(0);
						// Returning here keeps the success path from also reaching the
						// onComplete(1) call below.
						return;
					}
					Tool.showToast(activity, json.getString("msg"), Toast.LENGTH_LONG);
				} catch (Exception e) {
					e.printStackTrace();
				}
				onCompleteListening.onComplete(1);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Tool.showToast(activity, "请先检查网络", Toast.LENGTH_LONG);
				onCompleteListening.onComplete(1);
			}
		});
	}
}
