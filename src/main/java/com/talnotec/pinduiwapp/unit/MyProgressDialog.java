/*
 * Plain ProgressDialog with a private constructor, so instances come only from the static
 * createDialog factory.
 */
package com.talnotec.pinduiwapp.unit;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 页面加载中的进度框
 */
public class MyProgressDialog extends ProgressDialog {

	private MyProgressDialog(Context context) {
		super(context);
	}

	public static MyProgressDialog createDialog(Context context) {
		return new MyProgressDialog(context);
	}
}
