/*
 * Listener returned by IndoorLocator.getInternalListener; each location it receives goes to the
 * locator's engine for handling.
 */
package com.baidu.location.indoor3;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

class LocationRelay extends BDLocationListener {
	final IndoorLocator locator;

	LocationRelay(IndoorLocator locator) {
		this.locator = locator;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		this.locator.engine.handleLocation(location);
	}
}
