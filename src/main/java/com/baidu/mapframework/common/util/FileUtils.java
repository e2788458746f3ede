/*
 * Closes a resource quietly: null is allowed, and an IOException from close is swallowed.
 */
package com.baidu.mapframework.common.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtils {
    /** 关闭，忽略关闭时的错误 */
    public static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // 关闭失败不影响调用方
            }
        }
    }
}
