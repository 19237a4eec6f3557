/*
 * Stand-in for the Baidu location SDK's LocationClient (not the vendor's code). There is no device
 * here to locate: once started, each request hands the registered listeners this machine's one
 * stand-in position (the app's district of Shanghai), as the SDK does when it has a fix.
 */
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static final double LATITUDE = 31.3447;
	private static final double LONGITUDE = 121.358;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
	}

	public void requestLocation() {
		if (!started)
			return;
		for (BDLocationListener listener : listeners)
			listener.onReceiveLocation(new BDLocation(LATITUDE, LONGITUDE));
	}
}
