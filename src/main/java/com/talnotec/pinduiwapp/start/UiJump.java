/*
 * Builds intents for the app's screens and starts them from the given activity. MainActivity pages
 * receive headerType and url extras, TabMainActivity receives tabindex or vipUrl, and
 * GoodsActivity receives action, headerType, id and the opener's url. Image picking uses
 * startActivityForResult with SHOP_PIC or AVATOR so MainActivity can route the chosen picture.
 */
package com.talnotec.pinduiwapp.start;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.talnotec.pinduiwapp.GoodsActivity;
import com.talnotec.pinduiwapp.MainActivity;
import com.talnotec.pinduiwapp.TabMainActivity;

/**
 * 页面跳转
 */
public class UiJump {

	/** 选图的请求码，结果回到 MainActivity.onActivityResult */
	public static final int SHOP_PIC = 1;
	public static final int AVATOR = 2;

	public static void MainGo(Activity activity, String headerType, String url) {
		// Delegates with a new Intent; only headerType and url end up as extras.
		MainGo(activity, new Intent(), url, 0, headerType);
	}

	/**
	 * Extras already on the passed intent are kept, and its target is replaced with MainActivity.
	 */
	public static void MainGo(Activity activity, Intent intent, String url, int footerIndex, String headerType) {
		intent.setClass(activity, MainActivity.class);
		intent.putExtra("headerType", headerType);
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}

	/**
	 * Unlike MainGo, the caller chooses the target class, and the shop id travels as the shopid
	 * extra.
	 */
	public static void MainGoHaveId(Activity activity, String headerType, String url, Class<?> cls, String shopid) {
		Intent intent = new Intent(activity, cls);
		intent.putExtra("headerType", headerType);
		intent.putExtra("url", url);
		intent.putExtra("shopid", shopid);
		activity.startActivity(intent);
	}

	/** 打开底部tab页，vipUrl 不为空时再打开该页面 */
	public static void TabMainGo(Activity activity, String headerType, String footerType, String vipUrl) {
		Intent intent = new Intent(activity, TabMainActivity.class);
		// TextUtils.isEmpty treats both null and "" as absent, so no vipUrl extra is added then.
		if (!TextUtils.isEmpty(vipUrl)) {
			intent.putExtra("vipUrl", vipUrl);
		}
		activity.startActivity(intent);
	}

	public static void TabMainGo(Activity activity, Intent intent, String url, int footerIndex, String headerType) {
		TabMainHeaderGo(activity, intent, headerType, footerIndex);
	}

	public static void TabMainShopGo(Activity activity, int tabindex) {
		TabMainHeaderGo(activity, new Intent(), "default", tabindex);
	}

	/**
	 * setClass replaces any target on the passed intent, and tabindex is the only extra this
	 * method adds.
	 */
	public static void TabMainHeaderGo(Activity activity, Intent intent, String headerType, int tabindex) {
		intent.setClass(activity, TabMainActivity.class);
		intent.putExtra("tabindex", tabindex);
		activity.startActivity(intent);
	}

	/** 商品添加、编辑页；关闭后打开它的页面重新加载 openerUrl */
	public static void GoodsGo(Activity activity, String action, String headerType, String footerType, String id) {
		Intent intent = new Intent(activity, GoodsActivity.class);
		intent.putExtra("action", action);
		intent.putExtra("headerType", headerType);
		intent.putExtra("id", id);
		// The opener's own url extra is copied so GoodsActivity can hand it back on finish; it is
		// null when the opener has no url extra.
		intent.putExtra("openerUrl", activity.getIntent().getStringExtra("url"));
		activity.startActivity(intent);
	}

	public static void ShopPicGo(Activity activity) {
		pickImage(activity, SHOP_PIC);
	}

	public static void AvatorGo(Activity activity) {
		pickImage(activity, AVATOR);
	}

	private static void pickImage(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}
}
