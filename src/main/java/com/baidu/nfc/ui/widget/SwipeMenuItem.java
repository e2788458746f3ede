package com.baidu.nfc.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One action behind a swiped list row: its title, colours and width.
 */
public class SwipeMenuItem {
    private final Context context;
    private Drawable background;
    private String title;
    private int titleSize = 14;
    private int titleColor;
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitleSize(int sp) {
        this.titleSize = sp;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleColor(int color) {
        this.titleColor = color;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setWidth(int px) {
        this.width = px;
    }

    public int getWidth() {
        return width;
    }
}
