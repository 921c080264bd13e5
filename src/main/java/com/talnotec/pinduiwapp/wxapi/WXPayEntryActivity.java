/*
 * Receives the pay SDK's result intent and opens the main screen with the default header. It uses
 * AppConstants.successUrlStr when errCode is 0 and failUrlStr otherwise, then closes itself. If
 * handleIntent reports the intent as not handled, the activity just finishes.
 */
package com.talnotec.pinduiwapp.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.talnotec.pinduiwapp.kit.AppConstants;
import com.talnotec.pinduiwapp.start.UiJump;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果：成功打开 successUrlStr，否则打开 failUrlStr
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		UiJump.MainGo(this, "default", resp.errCode == 0 ? AppConstants.successUrlStr : AppConstants.failUrlStr);
		finish();
	}
}
