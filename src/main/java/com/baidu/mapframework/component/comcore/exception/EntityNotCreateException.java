package com.baidu.mapframework.component.comcore.exception;

/**
 * The component's entity has not been created yet, so it cannot be invoked.
 */
public class EntityNotCreateException extends ComException {

    public EntityNotCreateException() {
        super("component entity not created");
    }
}
