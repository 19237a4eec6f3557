/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelpay.PayReq (not the vendor's code):
 * a WeChat Pay request. The app only declares one and never sends it; the stand-in never pays.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
}
