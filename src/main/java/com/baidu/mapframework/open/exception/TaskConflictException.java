package com.baidu.mapframework.open.exception;

/**
 * Another task is still being launched.
 */
public class TaskConflictException extends LaunchException {

    public TaskConflictException() {
        super("another task is launching");
    }
}
