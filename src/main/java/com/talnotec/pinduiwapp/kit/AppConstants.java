/*
 * Mutable static state shared across screens: the selected tab, the last clicked link, login
 * flags, the WeChat result pages and the live MainActivity instances.
 */
package com.talnotec.pinduiwapp.kit;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局常量与运行状态
 */
public class AppConstants {

	/** 用户信息的 SharedPreferences 名 */
	public static final String USER_INFO = "user_info";

	/** 当前选中的底部tab：home、shop、mine、openshop */
	public static String th_TabMainStr = "";
	/** 最近一次点击的链接 */
	public static String th_url;

	public static boolean isHaveAc = false;
	public static boolean isLoginUser = false;
	public static boolean isLogin = false;

	/** 微信支付成功、失败后打开的页面 */
	public static String successUrlStr;
	public static String failUrlStr;

	/** 打开着的 MainActivity */
	public static List<Activity> m_MainActivity = new ArrayList<Activity>();
}
