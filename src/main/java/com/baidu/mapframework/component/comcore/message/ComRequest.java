package com.baidu.mapframework.component.comcore.message;

/**
 * A request to one component: the component id (its category), the method and the parameters.
 */
public interface ComRequest {

    /**
     * The id of the component the request goes to.
     */
    String getRequestCategory();

    /**
     * DISPATCH, QUERY, INVOKE or CREATE_OBJECT.
     */
    String getMethod();

    void setParams(ComParams params);

    ComParams getParams();
}
