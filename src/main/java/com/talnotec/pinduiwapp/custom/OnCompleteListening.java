package com.talnotec.pinduiwapp.custom;

/**
 * 登录结果回调，state 为 0 表示登录成功
 */
public interface OnCompleteListening {

	void onComplete(int state);
}
