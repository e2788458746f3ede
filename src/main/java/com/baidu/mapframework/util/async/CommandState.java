/*
 * compareTo follows this declaration order, with INIT first and END last.
 */
package com.baidu.mapframework.util.async;

/**
 * 异步命令的状态，按先后顺序声明（比较先后时用到顺序）
 */
public enum CommandState {
    INIT, BEFORE, RUN, AFTER, INTERRUPT, END
}
