/*
 * PathManager stores these constant names in preferences, and only PATHA maps to a folder.
 */
package com.baidu.platform.comapi.template;

/**
 * 模板模块从哪里读：应用内置的 assets，或存储卡上的更新目录
 */
public enum CarRouteHelper {
    ASSETS,
    PATHA
}
