/*
 * Holds one row's slide-out buttons in a list; getMenuItem's index follows the order addMenuItem
 * was called.
 */
package org.brataza.wx11507449.SwipeMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行滑出的菜单，由SwipeMenuCreator填充。
 */
public class SwipeMenu {
    List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public SwipeMenuItem getMenuItem(int index) {
        return items.get(index);
    }
}
