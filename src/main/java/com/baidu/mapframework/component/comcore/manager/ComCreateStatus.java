package com.baidu.mapframework.component.comcore.manager;

/**
 * Outcome of asking for a component's entity.
 */
public enum ComCreateStatus {
    /** the entity runs */
    SUCCESS,
    /** starting it failed */
    ERROR,
    /** no such component */
    NO_EXISTS,
    /** it is being started; the callback tells the outcome */
    CREATING
}
