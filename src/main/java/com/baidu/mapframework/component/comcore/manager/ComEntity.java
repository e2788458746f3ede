package com.baidu.mapframework.component.comcore.manager;

import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mapframework.component2.message.IComEntity;

/**
 * Entry of a component written for the first component framework: it takes whole requests.
 * Components loaded from their packages implement it.
 */
public interface ComEntity extends IComEntity {

    void handleDispatch(ComRequest request);

    void handleRequest(ComRequest request, ComResponseHandler<?> handler, Session session);

    Object handleInvoke(ComRequest request);
}
