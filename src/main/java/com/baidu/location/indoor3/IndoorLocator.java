/*
 * Lazily created singleton around an IndoorEngine: start, stop and flush pass to the engine,
 * LocationRelay feeds the engine locations given to the internal listener, and deliverLocation
 * forwards results to the caller's listener.
 */
package com.baidu.location.indoor3;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public class IndoorLocator {
	final IndoorEngine engine;
	private final BDLocationListener listener;
	private static IndoorLocator instance;
	private final BDLocationListener internalListener;
	private IndoorLocator(BDLocationListener listener) {
		this.engine = new IndoorEngine(this);
		this.listener = listener;
		this.internalListener = new LocationRelay(this);
	}

	/**
	 * Only the first call's listener is kept; later calls return that instance and ignore their
	 * argument.
	 */
	public static IndoorLocator getInstance(BDLocationListener listener) {
		if (instance == null) {
			synchronized (IndoorLocator.class) {
				if (instance == null) {
                    instance = new IndoorLocator(listener);
				}
			}
		}
		return instance;
	}


    public void start() {
		engine.start();
	}

	void deliverLocation(BDLocation location) {
		listener.onReceiveLocation(location);
	}
	
	public BDLocationListener getInternalListener() {
		return internalListener;
	}
	
	public void stop(){
		engine.stop();
	}

	public void flush() {
		engine.flush();
	}

}
