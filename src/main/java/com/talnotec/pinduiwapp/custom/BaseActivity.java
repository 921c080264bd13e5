/*
 * Base activity whose args helper lets pages such as MainActivity and GoodsActivity read launch
 * extras with defaults.
 */
package com.talnotec.pinduiwapp.custom;

import android.app.Activity;

/**
 * 页面基类
 */
public class BaseActivity extends Activity {

	/** 取启动参数，没有时返回默认值 */
	public String args(String key, String defaultValue) {
		String value = getIntent().getStringExtra(key);
		return value == null ? defaultValue : value;
	}
}
