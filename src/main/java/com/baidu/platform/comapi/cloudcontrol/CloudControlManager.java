/*
 * Public singleton facade over a single CloudControlNative, to which each method forwards
 * directly. init must succeed before listener registration, startup or key queries have any
 * effect; until then, and after uninit, those calls return false or do nothing.
 */
package com.baidu.platform.comapi.cloudcontrol;

public class CloudControlManager {

	/**
	 * Created together with the manager; the native handle it uses is static.
	 */
	private CloudControlNative nativeControl = new CloudControlNative();

	private static class CloudControlManagerHolder {
		/**
		 * Creation is deferred to the first getInstance call.
		 */
		private static CloudControlManager instance = new CloudControlManager();
	}

	/**
	 * 获取单例
	 */
	public static CloudControlManager getInstance() {
		return CloudControlManagerHolder.instance;
	}

	/**
	 * 单例
	 */
	private CloudControlManager() {

	}

	/**
	 * 初始化
	 *
	 * @return true 初始化成功
	 */
	public boolean init(boolean bFirstStartup) {
		return nativeControl.initialize(bFirstStartup);
	}

	/**
	 * 解初始化
	 */
	public void uninit() {
		nativeControl.uninitialize();
	}

	/**
	 * 注册命令监听
	 *
	 * @param command  命令
	 * @param listener 监听器
	 */
	public boolean registerListener(String command, CloudControlListener listener) {
		return nativeControl.registerListener(command, listener);
	}

	/**
	 * 解除命令监听
	 */
	public boolean unregisterListener(String command, CloudControlListener listener) {
		return nativeControl.unregisterListener(command, listener);
	}


	/**
	 * 请求云控制
	 */
	public void startup() {
		nativeControl.startup();
	}

	/**
	 * @return true 包含云控制关键字
	 */
	public boolean hasCloudKey(String cloudKey) {
		return nativeControl.hasCloudKey(cloudKey);
	}

	public boolean removeCloudKey(String cloudKey) {
		return nativeControl.removeCloudKey(cloudKey);
	}

	/**
	 * 更新数据
	 *
	 * @return boolean 同步是否成功
	 */
	public boolean synchronizeData(String cloudKey, String cloudData) {
		return nativeControl.synchronizeData(cloudKey, cloudData);
	}

}
