package com.baidu.navisdk.comapi.base;

/** Base of the navigation logic controllers (TTS, route plan...): a subject of their events. */
public class BNLogicController extends BNSubject {
}
