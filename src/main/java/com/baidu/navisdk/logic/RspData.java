package com.baidu.navisdk.logic;

/** The data of a navigation command's answer message (its obj). */
public class RspData {
    public Object mData;
}
