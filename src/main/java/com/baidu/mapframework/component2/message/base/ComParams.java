package com.baidu.mapframework.component2.message.base;

import android.os.Bundle;

/**
 * Parameters of a request to a component in Bundle form: target, base, entity and ext
 * parameters. A null bundle is kept as an empty one.
 */
public class ComParams {

    private String target;
    private Bundle baseParameters = new Bundle();
    private Bundle entityParameters = new Bundle();
    private Bundle extParameters = new Bundle();

    public String getTargetParameter() {
        return target;
    }

    public void setTargetParameter(String target) {
        this.target = target;
    }

    public Bundle getBaseParameters() {
        return baseParameters;
    }

    public void setBaseParameters(Bundle parameters) {
        baseParameters = parameters != null ? parameters : new Bundle();
    }

    public Bundle getEntityParameters() {
        return entityParameters;
    }

    public void setEntityParameters(Bundle parameters) {
        entityParameters = parameters != null ? parameters : new Bundle();
    }

    public Bundle getExtParameters() {
        return extParameters;
    }

    public void setExtParameters(Bundle parameters) {
        extParameters = parameters != null ? parameters : new Bundle();
    }
}
