/*
 * Abstract base whose methods are all no-op defaults: the getters return null or zero, and the
 * setters, reset and release do nothing, so subclasses override only what they need.
 */
package com.baidu.location.state;

public abstract class SessionState  {

	public synchronized void reset() {

	}
	
	public void setMaxCount(int count) {
		
	}

	public void setTimeout(int timeout) {
		
	}
	
	public ScanState getState() {
		return null;
	}
	
	public void setValue(String query) {
		
	}
	
	public String formatState(ScanState state) {
		return null;
	}
	
	public String getSsid() {
		return null;
	}

	public int getCount() {
		return 0;
	}

	public int getLevel() {
		return 0;
	}

	public synchronized void release() {

	}

}
