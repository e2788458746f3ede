package com.baidu.mapframework.common.mapview;

public enum CoordType {
}
