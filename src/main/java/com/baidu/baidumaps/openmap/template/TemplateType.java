package com.baidu.baidumaps.openmap.template;

/**
 * 开放式地图结果卡片的模板：old 为分段文字卡片，template2 为带头像、评分和电话的卡片
 */
public enum TemplateType {
    old,
    template2;

    /**
     * The template a result list names: "2" or "template2" is template2, any other value the old
     * one.
     */
    public static TemplateType fromValue(String value) {
        return "2".equals(value) || template2.name().equals(value) ? template2 : old;
    }
}
