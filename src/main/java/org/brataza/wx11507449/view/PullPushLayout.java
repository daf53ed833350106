/*
 * ScrollView that, while at its top, moves its first child down by half of each further downward
 * drag. Releasing or cancelling animates the child back to zero over 300 ms. dispatchTouchEvent
 * records the finger's last Y for every gesture, and onTouchEvent turns the change since that
 * point into an offset.
 */
package org.brataza.wx11507449.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 商品详情页的ScrollView：在顶部继续下拉时内容带阻尼地下移，松手后回弹。
 */
public class PullPushLayout extends ScrollView {
    private float lastY;

    public PullPushLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Turns off the platform over-scroll effect so only this view's own pull offset shows.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Records ACTION_DOWN here because dispatch sees every event, so the first MOVE in
        // onTouchEvent always has a starting Y.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) lastY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View child = getChildAt(0);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // Pulls only at scroll 0; it also continues while the child is already shifted, so
                // an upward drag reduces the offset before normal scrolling resumes.
                if (child != null && getScrollY() == 0 && (dy > 0 || child.getTranslationY() > 0)) {
                    // Moves half as far as the finger; a 40 px drag adds 20 px, and the offset
                    // never goes below 0.
                    child.setTranslationY(Math.max(0, child.getTranslationY() + dy / 2));
                    // Consumes the move so the ScrollView does not also scroll.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (child != null && child.getTranslationY() > 0) {
                    // Springs the content back to its resting position over 300 ms on release or
                    // cancel.
                    child.animate().translationY(0).setDuration(300);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
