/*
 * Stand-in for the WeChat SDK's answer: errCode 0 is paid, -2 is cancelled.
 */
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {

    public int errCode;

    public BaseResp(int errCode) {
        this.errCode = errCode;
    }
}
