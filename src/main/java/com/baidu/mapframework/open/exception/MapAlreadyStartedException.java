package com.baidu.mapframework.open.exception;

/**
 * The map is already in front; a task from another app would take it over.
 */
public class MapAlreadyStartedException extends LaunchException {

    public MapAlreadyStartedException() {
        super("map already started");
    }
}
