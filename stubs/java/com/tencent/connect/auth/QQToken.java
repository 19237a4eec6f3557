/*
 * Stand-in for the Tencent QQ SDK's com.tencent.connect.auth.QQToken (not the vendor's code):
 * the token of the signed-in account that the app hands from Tencent to UserInfo; it has no
 * members because the app calls none.
 */
package com.tencent.connect.auth;

public class QQToken {
}
