/*
 * Reserves space for the theme's listDivider drawable under and to the right of each grid cell,
 * and draws it there. getItemOffsets and onDraw take the thickness from size(), so the gap and the
 * painted line always match. With no divider in the theme, both become zero and nothing is drawn.
 */
package org.brataza.wx11507449.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格列表分隔线：每一格的右边和下边画系统的 listDivider
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;

    public DividerGridItemDecoration(Context context) {
        // Reads the drawable from the current theme, then recycles the TypedArray as the platform
        // requires.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, size(), size());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bounds include margins, so the lines sit outside each cell's margin box.
            int left = child.getLeft() - params.leftMargin;
            int top = child.getTop() - params.topMargin;
            int right = child.getRight() + params.rightMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            // The bottom line runs one thickness past the right edge to fill the corner where it
            // meets the right line.
            mDivider.setBounds(left, bottom, right + size(), bottom + size());
            mDivider.draw(c);
            mDivider.setBounds(right, top, right + size(), bottom);
            mDivider.draw(c);
        }
    }

    private int size() {
        // The thickness is the drawable's intrinsic height, but at least 1 px, so a drawable with
        // no intrinsic height still shows.
        return mDivider == null ? 0 : Math.max(mDivider.getIntrinsicHeight(), 1);
    }
}
