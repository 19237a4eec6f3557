/*
 * Stand-in for the Baidu location SDK's listener type (not the vendor's code): LocationClient
 * calls it with each position.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
