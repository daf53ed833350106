/*
 * Wraps each row from the caller's adapter in a MenuRow that keeps a strip of buttons just past
 * its right edge and reveals it by scrolling left. onDown picks the row under the finger and
 * closes any other open row, isSwipe decides once per gesture whether the drag is horizontal, and
 * onTouchEvent drags that row and snaps it open or shut on release. openRow is shared by the touch
 * code, getView recycling and the button handler.
 */
package org.brataza.wx11507449.SwipeMenu;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 行可以左滑露出菜单的ListView：菜单由SwipeMenuCreator生成，点菜单按钮回调OnMenuItemClickListener。
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /** 返回false时菜单收回 */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private float downX, downY;
    /** 0 未定，1 横向滑菜单，2 纵向滚动 */
    private int touchState;
    /**
     * Row scroll at touch down, so dragging an already open row continues from its open offset.
     */
    private int startScroll;
    /**
     * touchRow is null when the touch misses rows or hits a row with no buttons; openRow is the
     * row left open after the last release.
     */
    private MenuRow touchRow, openRow;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Menus are built only in the MenuRow constructor, so rows created before this call keep an
     * empty menu and never swipe.
     */
    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        // Counts, ids and view types pass straight through; only the row views differ from the
        // caller's adapter.
        super.setAdapter(new BaseAdapter() {
            {
                adapter.registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onInvalidated() {
                        notifyDataSetInvalidated();
                    }
                });
            }

            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public int getItemViewType(int position) {
                return adapter.getItemViewType(position);
            }

            @Override
            public int getViewTypeCount() {
                return adapter.getViewTypeCount();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                MenuRow row = (MenuRow) convertView;
                if (row == null) {
                    row = new MenuRow(adapter.getView(position, null, parent));
                } else {
                    // A recycled row may still be scrolled open; resetting it and clearing openRow
                    // stops the new item from showing a stale menu.
                    row.scrollTo(0, 0);
                    if (row == openRow) openRow = null;
                    // If the caller returns a new view instead of reusing the old content, it
                    // replaces the content inside the same row.
                    View content = adapter.getView(position, row.content, parent);
                    if (content != row.content) row.setContent(content);
                }
                // Set on every bind because the button handler reads it at tap time.
                row.position = position;
                return row;
            }
        });
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        touchState = 0;
        // Converts the adapter position to a child index; a miss gives -1 from pointToPosition, a
        // negative index, and getChildAt returns null.
        View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
        touchRow = child instanceof MenuRow && ((MenuRow) child).menuView.getChildCount() > 0 ? (MenuRow) child : null;
        // Touching the open row itself leaves it open so it can be dragged shut.
        if (openRow != null && openRow != touchRow) {
            openRow.smoothTo(0);
            openRow = null;
        }
        startScroll = touchRow == null ? 0 : touchRow.getScrollX();
    }

    /** 判断这次触摸是否横向滑菜单；刚判定时取消ListView自己的点击/滚动 */
    private boolean isSwipe(MotionEvent ev) {
        if (touchState == 0 && touchRow != null) {
            float dx = Math.abs(ev.getX() - downX);
            float dy = Math.abs(ev.getY() - downY);
            // Needs travel past the slop and more x than y: with slop 16, dx 20 and dy 12 is a
            // swipe, while dx 20 and dy 25 becomes a scroll; the choice then holds for the
            // gesture.
            if (dx > touchSlop && dx > dy) {
                touchState = 1;
                getParent().requestDisallowInterceptTouchEvent(true);
                // A copied ACTION_CANCEL makes ListView drop its pressed state and pending click
                // before the row moves.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            } else if (dy > touchSlop) {
                touchState = 2;
            }
        }
        return touchState == 1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every down passes through here before children see it, so gesture state resets even if a
        // child takes the touch; returning true on a swipe move takes the rest of the gesture from
        // the child.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) onDown(ev);
        else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isSwipe(ev)) return true;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && isSwipe(ev)) {
            int x = startScroll + (int) (downX - ev.getX());
            // Finger moving left grows the offset, clamped to 0..menu width: with a 300 px menu,
            // startScroll 0 and downX 500, x 380 scrolls to 120 and x 100 to 300.
            touchRow.scrollTo(Math.max(0, Math.min(x, touchRow.menuView.getWidth())), 0);
            return true;
        }
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && touchState == 1) {
            touchState = 0;
            // Strictly over half opens: with a 300 px menu, 151 opens and 150 closes.
            boolean open = touchRow.getScrollX() > touchRow.menuView.getWidth() / 2;
            touchRow.smoothTo(open ? touchRow.menuView.getWidth() : 0);
            openRow = open ? touchRow : null;
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** 一行：内容铺满宽度，菜单排在右边界外，左滑(scrollX)露出 */
    class MenuRow extends ViewGroup {
        View content;
        final SwipeMenu menu = new SwipeMenu();
        final LinearLayout menuView;
        int position;

        MenuRow(View content) {
            super(content.getContext());
            this.content = content;
            addView(content);
            // The creator fills this row's menu once and is not told the position, so the buttons
            // are fixed for the row's lifetime.
            if (menuCreator != null) menuCreator.create(menu);
            menuView = new LinearLayout(getContext());
            for (int i = 0; i < menu.items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = menu.items.get(i);
                TextView tv = new TextView(getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setText(item.title);
                tv.setTextSize(item.titleSize);
                tv.setTextColor(item.titleColor);
                tv.setBackground(item.background);
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener every tap closes the menu and clears openRow if it was
                        // this row.
                        if (onMenuItemClickListener == null || !onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
                            smoothTo(0);
                            if (openRow == MenuRow.this) openRow = null;
                        }
                    }
                });
                menuView.addView(tv, new LinearLayout.LayoutParams(item.width, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            addView(menuView);
        }

        void setContent(View view) {
            removeView(content);
            content = view;
            addView(content, 0);
        }

        void smoothTo(int x) {
            ObjectAnimator.ofInt(this, "scrollX", getScrollX(), x).setDuration(200).start();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, content.getLayoutParams().height));
            int height = content.getMeasuredHeight();
            // UNSPECIFIED width lets the strip measure as the sum of its button widths, which the
            // touch code uses as the open offset.
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            content.layout(0, 0, width, content.getMeasuredHeight());
            // Placed just past the right edge: off screen at scrollX 0, fully in view once scrollX
            // equals its width.
            menuView.layout(width, 0, width + menuView.getMeasuredWidth(), content.getMeasuredHeight());
        }
    }
}
