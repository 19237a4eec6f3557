/*
 * Stand-in for the Tencent QQ SDK's com.tencent.tauth.IUiListener (not the vendor's code):
 * the answer of a QQ login or profile request.
 */
package com.tencent.tauth;

public interface IUiListener {

	public void onComplete(Object response);

	public void onError(UiError error);

	public void onCancel();
}
