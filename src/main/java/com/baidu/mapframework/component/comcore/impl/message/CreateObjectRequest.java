package com.baidu.mapframework.component.comcore.impl.message;

/**
 * A request that asks a component to create an object (a fragment, a view) for the host.
 */
public class CreateObjectRequest extends DefaultComRequestFactory.BaseComRequest {

    public CreateObjectRequest(String comId) {
        super(comId, "CREATE_OBJECT");
    }
}
