package com.baidu.baidumaps.common.hotwords;

import android.graphics.Color;

import java.io.Serializable;

/**
 * One hot word of the nearby table: its text, its colour and whether it is marked hot or new.
 * Two words are equal when their texts are.
 */
public class HotWord implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final int DEFAULT_COLOR = 0xff333333;

    private String word;
    private int textColor = DEFAULT_COLOR;
    private boolean hot;
    private boolean isNew;

    public void setWord(String word) {
        this.word = word;
    }

    public String getText() {
        return word;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Takes a colour such as "#ff0000"; an empty or malformed one keeps the default.
     */
    void setTextColor(String color) {
        if (color == null || color.length() == 0) {
            return;
        }
        try {
            textColor = Color.parseColor(color);
        } catch (IllegalArgumentException ignore) {
        }
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HotWord)) {
            return false;
        }
        HotWord other = (HotWord) o;
        return word == null ? other.word == null : word.equals(other.word);
    }

    @Override
    public int hashCode() {
        return word == null ? 0 : word.hashCode();
    }

    @Override
    public String toString() {
        return word;
    }
}
