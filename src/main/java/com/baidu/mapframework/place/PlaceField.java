package com.baidu.mapframework.place;

public class PlaceField {
}
