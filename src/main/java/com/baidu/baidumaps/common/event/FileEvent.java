/*
 * Event that exposes a private File field through its getter, getFile.
 */
package com.baidu.baidumaps.common.event;

import com.baidu.mapframework.common.beans.BaseEvent;

import java.io.File;

/**
 * <i>FileEvent</i>
 */
public class FileEvent extends BaseEvent {

    private File file;

    public File getFile() {
        return file;
    }

}
