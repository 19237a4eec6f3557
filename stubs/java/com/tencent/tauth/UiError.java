/*
 * Stand-in for the Tencent QQ SDK's com.tencent.tauth.UiError (not the vendor's code):
 * the error handed to IUiListener.onError.
 */
package com.tencent.tauth;

public class UiError {
}
