package com.baidu.baidumaps.component;

/**
 * Posted when the SMS sign-in page closes that a component opened; target names the component
 * page to return to.
 */
public class MainComLoginEvent {
    public String target;
}
