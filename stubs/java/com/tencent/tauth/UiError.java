/*
 * Stand-in for the Tencent QQ SDK's com.tencent.tauth.UiError (not the vendor's code):
 * the error handed to IUiListener.onError.
 */
package com.tencent.tauth;

public class UiError {
	public int errorCode;
	public String errorMessage;

	public UiError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	@Override
	public String toString() {
		return errorCode + ":" + errorMessage;
	}
}
