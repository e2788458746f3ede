package com.baidu.mapframework.component2.message;

import com.baidu.mapframework.component2.message.base.ComToken;

/**
 * The entry object of a running component (or of the map itself).
 */
public interface IComEntity {

    /**
     * Given once the component runs: its id, version and runtime.
     */
    void setComToken(ComToken token);

    /**
     * Whether a new version may be loaded while this one runs.
     */
    boolean isSupportRunningUpdate();
}
