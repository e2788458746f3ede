/*
 * Declares the calls pages make on components: sending a request by its method, with a response
 * handler and session for queries; reading per-component cloud switch values, control content and
 * versions; and checking whether a component's entity exists or starting it.
 */
package com.baidu.mapframework.component.comcore.manager;

import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;

import java.util.List;
import java.util.Map;

/**
 * The component platform as the app's pages use it.
 */
public interface IComponentManager {

    Session request(ComRequest request, ComResponseHandler<?> responseHandler) throws ComException;

    boolean dispatch(ComRequest request) throws ComException;

    Object invoke(ComRequest request) throws ComException;

    boolean queryComponentCloudSwitch(String componentId);

    boolean queryComponentCloudSwitch(String componentId, boolean defValue);

    Map<String, Boolean> queryComponentsCloudSwitch(List<String> ids);

    String getComponentCloudControlContent(String componentId);

    String getComponentVersion(String componentId);

    boolean queryComponentEntity(String componentId) throws ComException;

    /**
     * Per ComCreateStatus, a CREATING result means the outcome arrives later through the callback.
     */
    ComCreateStatus createComponentEntity(String componentId, ComCreateCallback callback) throws ComException;
}
