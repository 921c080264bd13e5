/*
 * Writes or removes the accountnumber entry in the USER_INFO preferences. commit writes
 * synchronously, so the caller's thread waits for the disk write.
 */
package com.talnotec.pinduiwapp.custom;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnotec.pinduiwapp.kit.AppConstants;

/**
 * 登录用户存于 AppConstants.USER_INFO，CustromWebView 从中读 accountnumber
 */
public class UserSPTask {

	private static SharedPreferences.Editor editor() {
		return MyApplication.getInstance().getSharedPreferences(AppConstants.USER_INFO, Context.MODE_PRIVATE).edit();
	}

	public static void saveUser(AccountBean.UserBean user) {
		editor().putString("accountnumber", user.getUserName()).commit();
	}

	public static void deleteUser() {
		editor().remove("accountnumber").commit();
	}
}
