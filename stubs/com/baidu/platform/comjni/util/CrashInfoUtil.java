// Stand-in for the engine's native crash diagnostics (JNI): the memory figures and stack trace
// come from the Java runtime instead of the native heap.
package com.baidu.platform.comjni.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashInfoUtil {
    /** 内存情况：已用/总量/上限（KB） */
    public static String getMemInfo() {
        Runtime rt = Runtime.getRuntime();
        long total = rt.totalMemory() / 1024;
        long used = total - rt.freeMemory() / 1024;
        return "used=" + used + "KB,total=" + total + "KB,max=" + rt.maxMemory() / 1024 + "KB";
    }

    public static String getStackTrace(Throwable t) {
        if (t == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
