// Stand-in for the native engine's message-queue setup (JNI): tracks only whether it is ready.
package com.baidu.vi;

public class VMsg {
    private static volatile boolean ready;

    public static void init() {
        ready = true;
    }

    public static void destroy() {
        ready = false;
    }

    public static boolean isReady() {
        return ready;
    }
}
