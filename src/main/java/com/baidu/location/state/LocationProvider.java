package com.baidu.location.state;

import android.location.Location;

/**
 * Every method is a default that does nothing: starts and stops are no-ops, getters return null or
 * false, so callers must handle null until a subclass overrides them.
 */
public abstract class LocationProvider {

	/**
	 * 开启位置提供者
	 */
    public synchronized void onStart() {
    	
    }

    /**
     * 关闭位置提供者
     */
    public synchronized void onStop() {
    	
    }

    /**
     * 暂停位置提供者
     */
    public void onPause() {
    	
    }

    /**
     * 重新开始位置提供者
     */
    public void onResume() {
    	
    }

    /**
     * 获取当前定位地址
     * @return				地址字符串
     */
    public String getAddress() {
    	return null;
    }
    
	/**
	 * 检测Location位置数据是否可用
	 * @return				是否可用
	 */
	public boolean isEnabled() {
		return false;
	}

	/**
	 * 检测Location位置数据是否正常启动
	 * @return				是否可用
	 */
	public boolean isReady() {
		return false;
	}

	/**
	 * 设置激活状态
	 * @param active			状态
	 */
	public void setActive(boolean active) {
		
	}

	/**
	 * 获取当前定位数据
	 * @return				当前定位数据
	 */
	public Location getLocation() {
		return null;
	}
	
	public String getProvider() {
		return null;
	}
	
}
