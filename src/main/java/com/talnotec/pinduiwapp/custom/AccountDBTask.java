/*
 * Stores logged-in accounts in the account table of account.db, keyed by username. Each static
 * method creates its own helper, does one operation and closes the helper in finally, so no
 * connection outlives a call.
 */
package com.talnotec.pinduiwapp.custom;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 登录账号存于 SQLite
 */
public class AccountDBTask extends SQLiteOpenHelper {

	private AccountDBTask() {
		super(MyApplication.getInstance(), "account.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE account (username TEXT PRIMARY KEY, access_token TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public static CustromWebView.DBResult addOrUpdateAccount(AccountBean account) {
		AccountDBTask helper = new AccountDBTask();
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("username", account.getUser().getUserName());
			values.put("access_token", account.getAccessToken());
			// Updating first and inserting only when no row matched means a repeat login for the
			// same username replaces its token and reports update_successfully, while a new
			// username adds a row.
			if (db.update("account", values, "username = ?", new String[] { account.getUser().getUserName() }) > 0) {
				return CustromWebView.DBResult.update_successfully;
			}
			db.insert("account", null, values);
			return CustromWebView.DBResult.add_successfuly;
		} finally {
			helper.close();
		}
	}

	/** 已登录的账号，没有时为 null */
	public static AccountBean getAccountBean() {
		AccountDBTask helper = new AccountDBTask();
		try {
			Cursor cursor = helper.getReadableDatabase().query("account", new String[] { "access_token", "username" },
					null, null, null, null, null);
			// Column 0 is access_token and column 1 is username, in the order of the projection
			// above. With several rows, the first row the query returns wins; an empty table gives
			// null.
			AccountBean account = cursor.moveToFirst() ? new AccountBean(cursor.getString(0), cursor.getString(1)) : null;
			cursor.close();
			return account;
		} finally {
			helper.close();
		}
	}

	public static void deleteAccount(AccountBean account) {
		// A null account does nothing, so callers can pass the result of getAccountBean straight
		// in.
		if (account == null) {
			return;
		}
		AccountDBTask helper = new AccountDBTask();
		try {
			helper.getWritableDatabase().delete("account", "username = ?", new String[] { account.getUser().getUserName() });
		} finally {
			helper.close();
		}
	}
}
