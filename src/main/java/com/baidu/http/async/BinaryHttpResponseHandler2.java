package com.baidu.http.async;

/**
 * 以字节取结果的回调：请求失败时收到字节形式的正文
 */
public class BinaryHttpResponseHandler2 extends AsyncHttpResponseHandler2 {
}
