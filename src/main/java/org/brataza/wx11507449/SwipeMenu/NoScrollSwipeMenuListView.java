/*
 * Swipe-menu list that measures its full height, for use inside another scrolling container.
 */
package org.brataza.wx11507449.SwipeMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NoScrollSwipeMenuListView extends SwipeMenuListView {

	public NoScrollSwipeMenuListView(Context context,
									 AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NoScrollSwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollSwipeMenuListView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits the 30 size bits of a MeasureSpec.
		// With AT_MOST, the list measures every row instead of being capped at the parent's
		// height.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);

	}

}
