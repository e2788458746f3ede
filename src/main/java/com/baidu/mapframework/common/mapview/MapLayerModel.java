/*
 * Immutable value holder for one layer row: every field is set once in the constructor and only
 * read through getters, with no behavior of its own.
 */
package com.baidu.mapframework.common.mapview;

import com.baidu.mapframework.common.beans.LayerButtonEvent;

/**
 * 图层列表的一行：开关状态、图标、文字、打开/关闭时发的事件、统计名、点击时发的事件
 */
public class MapLayerModel {
    private final LayerOnOffInterface onOff;
    private final int iconRes;
    private final String text;
    /**
     * Typed as Object, so any event type can be stored; nothing here checks it.
     */
    private final Object showEvent;
    private final Object hideEvent;
    private final String staticsStr;
    private final LayerButtonEvent buttonEvent;

    public MapLayerModel(LayerOnOffInterface onOff, int iconRes, String text, Object showEvent, Object hideEvent,
                         String staticsStr) {
        // The six-argument form leaves the button event null, so callers of getButtonEvent must
        // handle null.
        this(onOff, iconRes, text, showEvent, hideEvent, staticsStr, null);
    }

    public MapLayerModel(LayerOnOffInterface onOff, int iconRes, String text, Object showEvent, Object hideEvent,
                         String staticsStr, LayerButtonEvent buttonEvent) {
        this.onOff = onOff;
        this.iconRes = iconRes;
        this.text = text;
        this.showEvent = showEvent;
        this.hideEvent = hideEvent;
        this.staticsStr = staticsStr;
        this.buttonEvent = buttonEvent;
    }

    public LayerOnOffInterface getOnOff() {
        return onOff;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getText() {
        return text;
    }

    public Object getShowEvent() {
        return showEvent;
    }

    public Object getHideEvent() {
        return hideEvent;
    }

    public String getStaticsStr() {
        return staticsStr;
    }

    public LayerButtonEvent getButtonEvent() {
        return buttonEvent;
    }
}
