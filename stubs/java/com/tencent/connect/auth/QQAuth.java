/*
 * Stand-in for the Tencent QQ SDK's com.tencent.connect.auth.QQAuth (not the vendor's code).
 * The app only declares a field of this type and never calls it, so it has no members.
 */
package com.tencent.connect.auth;

public class QQAuth {
}
