package com.baidu.baidumaps.ugc.usercenter.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Which component (by package name) shows the orders of each order template (tpl). A template
 * with no component here, or whose component is switched off, opens its order in the web shell.
 * No order template is bound to a component in this build.
 */
public class OrderTemplateConfig {
    public static final Map<Integer, String> componentPackages = new HashMap<Integer, String>();
}
