package com.baidu.mapframework.webview;

import android.content.Intent;

/**
 * 扩展Activity的接口
 */
public interface ActivityResultHandler {
	/**
	 * 处理Activity返回的结果
	 * @return 是否已被处理
	 */
	boolean handleActivityResult(int requestCode, int resultCode, Intent data);
}
