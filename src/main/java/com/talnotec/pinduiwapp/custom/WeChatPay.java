/*
 * Packs server-supplied payment fields into a WeChat PayReq and hands it to the WeChat app.
 * isWeixinAvilible checks whether the WeChat package is installed, so callers can test that before
 * pay. pay registers the app id with the SDK before sending the request.
 */
package com.talnotec.pinduiwapp.custom;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：把支付请求交给微信，结果回到 wxapi.WXPayEntryActivity
 */
public class WeChatPay {

	private final Activity activity;
	private final PayReq req = new PayReq();

	public WeChatPay(Activity activity, String appid, String noncestr, String wxpackage, String partnerid,
			String prepayid, String timestamp, String sign, String iu) {
		this.activity = activity;
		req.appId = appid;
		req.nonceStr = noncestr;
		req.packageValue = wxpackage;
		req.partnerId = partnerid;
		req.prepayId = prepayid;
		req.timeStamp = timestamp;
		req.sign = sign;
	}

	public boolean isWeixinAvilible() {
		try {
			activity.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void pay() {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
		api.registerApp(req.appId);
		api.sendReq(req);
	}
}
