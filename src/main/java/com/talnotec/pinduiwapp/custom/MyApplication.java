/*
 * Stores itself in a static field during onCreate so static helpers can reach a Context;
 * getInstance returns null before that.
 */
package com.talnotec.pinduiwapp.custom;

import android.app.Application;

/**
 * 应用入口，供没有Context的地方取全局Context
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
