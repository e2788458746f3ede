package com.baidu.mapframework.place;

public class PlaceItem {
}
