/*
 * Offers several ways to reach another component by id. dispatch sends without a reply, request
 * answers through a RequestHandler, and invoke returns a Bundle directly and may throw
 * ComFrameworkException. createComEntity reports entity creation through its callback and a
 * returned status, and isComAvailable checks an id.
 */
package com.baidu.mapframework.api2;

import android.os.Bundle;
import com.baidu.mapframework.component2.ComFrameworkException;
import com.baidu.mapframework.component2.message.base.ComParams;
import com.baidu.mapframework.component2.message.base.EntityCreateCallback;
import com.baidu.mapframework.component2.message.base.EntityCreateStatus;
import com.baidu.mapframework.component2.message.base.RequestHandler;

/**
 * Requests from one component to another through the platform.
 */
public interface ComPlatformApi {

    void dispatch(String id, ComParams params);

    void request(String id, ComParams params, RequestHandler handler);

    Bundle invoke(String id, ComParams params) throws ComFrameworkException;

    boolean isComAvailable(String id);

    EntityCreateStatus createComEntity(String id, EntityCreateCallback callback);
}
