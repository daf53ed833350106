/*
 * Plain settings for one menu button, read field by field when SwipeMenuListView builds a TextView
 * for it.
 */
package org.brataza.wx11507449.SwipeMenu;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 菜单里的一个按钮。
 */
public class SwipeMenuItem {
    int id;
    Drawable background;
    /**
     * Pixel width given to the button's LayoutParams; a row's strip is as wide as the sum of
     * these.
     */
    int width;
    String title;
    /**
     * Passed to TextView.setTextSize, which reads the number in sp units.
     */
    int titleSize;
    int titleColor;

    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
