package com.baidu.mapframework.commonlib.asynchttp;

/**
 * 以字节取结果的回调（同 AsyncHttpResponseHandler 的字节回调）
 */
public class BinaryHttpResponseHandler extends AsyncHttpResponseHandler {
}
