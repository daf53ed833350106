/*
 * Callback that receives the wheel and the index of the item selected on it.
 */
package org.brataza.wx11507449.wheelview;

public interface LoopListener {
    void onItemSelect(LoopView loopView, int index);
}
