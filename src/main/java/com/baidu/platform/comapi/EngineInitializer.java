/*
 * Wraps native engine start-up and shutdown: initEngine clears the flag, initializes VMsg and
 * returns AppEngine's result, and destroy tears down VMsg, MessageProxy and AppEngine in that
 * order.
 */
package com.baidu.platform.comapi;

import android.content.Context;

import com.baidu.platform.comjni.engine.AppEngine;
import com.baidu.platform.comjni.engine.MessageProxy;
import com.baidu.vi.VMsg;

class EngineInitializer {

	static boolean initialized = false;

	/**
	 * 初始化引擎
	 *
	 * @return true if succeed.
	 */
	public boolean initEngine(Context context) {
		initialized = false;
		// 初始化VMsg
		VMsg.init();
		return AppEngine.initEngine(context, null);
	}

	/**
	 * 重新设置引擎初始化标志
	 */
	public boolean resetInitialized() {
		initialized = false;
		return true;
	}

	/**
	 * 释放引擎
	 */
	public void destroy() {
		if (initialized) {
			resetInitialized();
		}
		// 释放VMsg
		VMsg.destroy();
		MessageProxy.destory();
		AppEngine.unInitEngine();
	}

}
