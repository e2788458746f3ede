package com.baidu.mapframework.common.mapview;

public class DefaultLocationChangeListener {
}
