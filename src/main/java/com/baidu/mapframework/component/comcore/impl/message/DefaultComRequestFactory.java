/*
 * Turns a component id and a method name into a request whose id and method are fixed, with
 * parameters attached afterwards through setParams.
 */
package com.baidu.mapframework.component.comcore.impl.message;

import com.baidu.mapframework.component.comcore.message.ComParams;
import com.baidu.mapframework.component.comcore.message.ComRequest;

/**
 * Builds requests to a component by its id and a method name (DISPATCH, QUERY, INVOKE,
 * CREATE_OBJECT).
 */
public class DefaultComRequestFactory {

    /**
     * Takes both strings as given, with no check for null or for a known method name.
     */
    public ComRequest newComRequest(String comId, String method) {
        return new BaseComRequest(comId, method);
    }

    static class BaseComRequest implements ComRequest {
        private final String category;
        private final String method;
        /**
         * Null until setParams is called, and the only field that can change after construction.
         */
        private ComParams params;

        BaseComRequest(String category, String method) {
            this.category = category;
            this.method = method;
        }

        @Override
        public String getRequestCategory() {
            return category;
        }

        @Override
        public String getMethod() {
            return method;
        }

        @Override
        public void setParams(ComParams params) {
            this.params = params;
        }

        @Override
        public ComParams getParams() {
            return params;
        }
    }
}
