package com.baidu.mapframework.component2.message.base;

import com.baidu.mapframework.component2.message.IComEntity;

/**
 * Entry of a component written for the second framework: it takes Bundle parameters. Components
 * (and the map itself) extend it.
 */
public abstract class ComEntity implements IComEntity {

    private ComToken comToken;

    @Override
    public void setComToken(ComToken token) {
        this.comToken = token;
    }

    public ComToken getComToken() {
        return comToken;
    }

    /**
     * False: a new version waits until this one stops.
     */
    @Override
    public boolean isSupportRunningUpdate() {
        return false;
    }

    public abstract void handleDispatch(ComParams params);

    public abstract void handleRequest(ComParams params, RequestHandler handler);

    public abstract Object handleInvoke(ComParams params);
}
