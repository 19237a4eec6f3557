/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelpay.PayReq (not the vendor's code):
 * a WeChat Pay request. The stand-in never pays: it answers a PayResp that is not ERR_OK.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
}
