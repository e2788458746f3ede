/*
 * Single shared instance whose release calls the package-private clear on the shared action
 * logger.
 */
package com.baidu.platform.comapi.statistics;

/**
 * 统计日志的总管：退出时 release 丢弃还没发出的行为日志（本机不上传）
 */
public class StatisticsLogger {
    private static final StatisticsLogger INSTANCE = new StatisticsLogger();

    public static StatisticsLogger getInstance() {
        return INSTANCE;
    }

    public void release() {
        ActionLogger.getInstance().clear();
    }
}
