package com.baidu.mapframework.component.comcore.message;

import java.util.Map;

/**
 * Parameters of a component request: the target page or function, base parameters (plain
 * values), entity parameters (objects) and ext parameters (anything else the caller adds).
 */
public interface ComParams {

    void setTargetParameter(String target);

    String getTargetParameter();

    void putBaseParameter(String key, Object value);

    Object getBaseParameter(String key);

    void setBaseParameters(Map<String, Object> parameters);

    Map<String, Object> getBaseParameters();

    void putEntityParameter(String key, Object value);

    void setEntityParameters(Map<String, Object> parameters);

    Map<String, Object> getEntityParameters();

    void putExtParameter(String key, Object value);

    void setExtParameters(Map<String, Object> parameters);

    Map<String, Object> getExtParameters();
}
