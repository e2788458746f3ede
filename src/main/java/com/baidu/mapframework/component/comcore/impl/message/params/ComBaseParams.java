/*
 * Stores a request's parameters as a target string plus three independent key-value maps, filled
 * one entry at a time or replaced whole.
 */
package com.baidu.mapframework.component.comcore.impl.message.params;

import com.baidu.mapframework.component.comcore.message.ComParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters kept in maps; a setter with null leaves an empty map.
 */
public class ComBaseParams implements ComParams {

    private String target;
    /**
     * All three maps start empty, so put calls work before any setter has run.
     */
    private Map<String, Object> baseParameters = new HashMap<String, Object>();
    private Map<String, Object> entityParameters = new HashMap<String, Object>();
    private Map<String, Object> extParameters = new HashMap<String, Object>();

    @Override
    public void setTargetParameter(String target) {
        // Null until set; no default target is supplied.
        this.target = target;
    }

    @Override
    public String getTargetParameter() {
        return target;
    }

    @Override
    public void putBaseParameter(String key, Object value) {
        baseParameters.put(key, value);
    }

    @Override
    public Object getBaseParameter(String key) {
        return baseParameters.get(key);
    }

    @Override
    public void setBaseParameters(Map<String, Object> parameters) {
        // Replaces rather than merges: entries put earlier are dropped, and later edits to the
        // caller's map are not seen here.
        baseParameters = copy(parameters);
    }

    @Override
    public Map<String, Object> getBaseParameters() {
        // Returns the held map itself, so changes made through it change these parameters.
        return baseParameters;
    }

    @Override
    public void putEntityParameter(String key, Object value) {
        entityParameters.put(key, value);
    }

    @Override
    public void setEntityParameters(Map<String, Object> parameters) {
        entityParameters = copy(parameters);
    }

    @Override
    public Map<String, Object> getEntityParameters() {
        return entityParameters;
    }

    @Override
    public void putExtParameter(String key, Object value) {
        extParameters.put(key, value);
    }

    @Override
    public void setExtParameters(Map<String, Object> parameters) {
        extParameters = copy(parameters);
    }

    @Override
    public Map<String, Object> getExtParameters() {
        return extParameters;
    }

    /**
     * Shallow copy: a caller map {a=1} gives a new HashMap {a=1} that shares the same value
     * objects.
     */
    private static Map<String, Object> copy(Map<String, Object> parameters) {
        return parameters == null ? new HashMap<String, Object>() : new HashMap<String, Object>(parameters);
    }
}
