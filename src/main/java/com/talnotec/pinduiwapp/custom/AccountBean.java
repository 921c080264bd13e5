/*
 * Immutable pair of a server-issued access token and a UserBean holding the user name, built by
 * SignIn, OAuthTask and AccountDBTask.getAccountBean.
 */
package com.talnotec.pinduiwapp.custom;

/**
 * 登录账号：服务器发的 key 与其用户
 */
public class AccountBean {

	private final String accessToken;
	private final UserBean user;

	public AccountBean(String accessToken, String userName) {
		this.accessToken = accessToken;
		this.user = new UserBean(userName);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public UserBean getUser() {
		return user;
	}

	public static class UserBean {

		private final String userName;

		public UserBean(String userName) {
			this.userName = userName;
		}

		public String getUserName() {
			return userName;
		}
	}
}
