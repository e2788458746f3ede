/*
 * Each constant carries a fixed module name, which PathManager uses as its preference key and as
 * its folder name.
 */
package com.baidu.platform.comapi.template;

/**
 * 可在线更新的模板模块
 */
public enum ModuleType {
    PLACE("place");

    private final String name;

    ModuleType(String name) {
        this.name = name;
    }

    /** 模块名：即 assets 与存储目录下的子目录名 */
    public String getName() {
        return name;
    }
}
