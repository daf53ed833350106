/*
 * Wheel picker whose scroll state is an item index positon plus a pixel offset totalScrollY. One
 * item is lineSpacingMultiplier x textHeight pixels tall. Drags change totalScrollY directly,
 * clamped to the list ends when looping is off. Flings and taps start a Timer task on a 10 ms
 * period; only one is kept in timer, and any new gesture or reset cancels it. When a drag ends
 * without a fling, onScrollFinished snaps the offset to a whole item and reports the index,
 * wrapped into 0..size-1, to the listener. onDraw lays out a few items around the fractional
 * current index.
 */
package org.brataza.wx11507449.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 滚轮选择器。第 positon + totalScrollY/(lineSpacingMultiplier*textHeight) 项在中间；
 * 拖动或惯性滚动(LoopTimerTask)停下后对齐到最近的一项，并把它告诉LoopListener；
 * 点击上下的项由MyTimerTask滚到该项。
 */
public class LoopView extends View {
    static final int VISIBLE_ITEMS = 5;

    /**
     * Receives the numbered messages used for scrolling, such as the 3000 sent on a tap.
     */
    Handler handler = new MessageHandler(this);
    /**
     * Pixel offset from item positon; positive values move toward later items.
     */
    int totalScrollY;
    boolean isLoop = true;
    /**
     * Each row is this many text heights tall; see itemHeight().
     */
    float lineSpacingMultiplier = 2.0f;
    int textHeight;
    /**
     * Index shown at the centre when totalScrollY is 0; reset by setPosition.
     */
    int positon;
    List<String> arrayList = new ArrayList<>();
    /**
     * Index that smoothScroll animates to; set by a tap before message 3000 is sent.
     */
    int targetIndex;

    private LoopListener loopListener;
    /**
     * At most one scroll task is active; cancelTimer stops it before a new one starts.
     */
    private Timer timer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;

    public LoopView(Context context) {
        super(context);
        // 三个滚轮在横向LinearLayout里平分宽度
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching the wheel stops any running fling or tap animation so the finger takes
                // over.
                cancelTimer();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, which advances toward later
                // items.
                totalScrollY += (int) distanceY;
                if (!isLoop) {
                    // Keeps the centre within the list: with positon 2, 10 items and 64 px rows,
                    // the range is -128..448.
                    totalScrollY = Math.max((int) (-positon * itemHeight()),
                            Math.min(totalScrollY, (int) ((arrayList.size() - 1 - positon) * itemHeight())));
                }
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The previous timer was already cancelled in onDown; the new task receives the
                // fling velocity and its own timer.
                timer = new Timer();
                timer.schedule(new LoopTimerTask(LoopView.this, velocityY, timer), 0, 10);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Rows from the centre to the tap; with height 320 and 64 px rows, a tap at y =
                // 260 gives round(1.5625) = 2.
                int rows = Math.round((e.getY() - getHeight() / 2f) / itemHeight());
                // A tap on the centre row is left unhandled, so onTouchEvent snaps and reports the
                // current item.
                if (rows == 0) return false;
                targetIndex = getCurrentIndex(LoopView.this) + rows;
                // Without looping, the target is clamped to 0..size-1.
                if (!isLoop) targetIndex = Math.max(0, Math.min(targetIndex, arrayList.size() - 1));
                handler.sendEmptyMessage(3000);
                return true;
            }
        });
    }

    public void setListener(LoopListener loopListener) {
        this.loopListener = loopListener;
    }

    public void setNotLoop() {
        isLoop = false;
    }

    /** 初始选中项 */
    public void setPosition(int position) {
        cancelTimer();
        positon = position;
        totalScrollY = 0;
        invalidate();
    }

    /** 字号(sp) */
    public void setTextSize(float size) {
        // Converts sp to pixels and uses the text size as the row height base; requestLayout is
        // needed because the measured height depends on it.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        textHeight = (int) paint.getTextSize();
        requestLayout();
    }

    public void setArrayList(List<String> list) {
        cancelTimer();
        // Stores the caller's list itself and resets the scroll, so the wheel shows positon at the
        // centre.
        arrayList = list;
        totalScrollY = 0;
        invalidate();
    }

    /** 滚到targetIndex(消息3000) */
    void smoothScroll() {
        // Stops any running fling before starting the animation to targetIndex.
        cancelTimer();
        timer = new Timer();
        timer.schedule(new MyTimerTask(this, targetIndex, timer), 0, 10);
    }

    /** 中间那一项(未折回列表长度内) */
    static int getCurrentIndex(LoopView view) {
        // Rounds the fractional offset to the nearest row: with totalScrollY 100 and 64 px rows,
        // 100 / 64 = 1.5625 rounds to 2. In loop mode the result may be negative or beyond the
        // list size.
        return view.positon + Math.round(view.totalScrollY / view.itemHeight());
    }

    /** 滚动停下(消息2000)：对齐到最近的一项并通知监听 */
    static void onScrollFinished(LoopView view) {
        int size = view.arrayList.size();
        // An empty list has nothing to select, so no snap and no callback happen.
        if (size == 0) return;
        int index = getCurrentIndex(view);
        if (!view.isLoop) index = Math.max(0, Math.min(index, size - 1));
        // Snaps to an exact row: index 4, positon 2 and 64 px rows give totalScrollY 128.
        view.totalScrollY = Math.round((index - view.positon) * view.itemHeight());
        view.invalidate();
        // Wraps negative and oversized indexes into range; with size 5, index -1 becomes 4.
        if (view.loopListener != null) view.loopListener.onItemSelect(view, ((index % size) + size) % size);
    }

    float itemHeight() {
        return lineSpacingMultiplier * textHeight;
    }

    private void cancelTimer() {
        if (timer != null) timer.cancel();
        timer = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true in every case so the view keeps receiving the rest of the gesture.
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A drag released without a fling, or a tap on the centre, is not handled by the detector,
        // so it snaps here.
        if (!handled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            onScrollFinished(this);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height always fits VISIBLE_ITEMS rows; at 48 px text and a multiplier of 2 that is
        // 96 x 5 = 480 px.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                (int) (itemHeight() * VISIBLE_ITEMS));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = arrayList.size();
        if (size == 0) return;
        float center = getHeight() / 2f;
        float item = itemHeight();
        // Fractional index at the centre; 3.4 means item 3 sits 0.4 rows above centre.
        float current = positon + totalScrollY / item;
        // Starts one row before the visible band; with current 3.4, first is 3 - 2 - 1 = 0 and
        // items 0..7 are drawn.
        int first = (int) Math.floor(current) - VISIBLE_ITEMS / 2 - 1;
        for (int i = first; i <= first + VISIBLE_ITEMS + 2; i++) {
            // Without looping, rows outside the list are left empty instead of wrapping.
            if (!isLoop && (i < 0 || i >= size)) continue;
            float offset = (i - current) * item;
            // Alpha falls linearly with distance from the centre and reaches 0 at half the height
            // plus half a row.
            float fade = Math.max(0f, 1f - Math.abs(offset) / (center + item / 2));
            String text = arrayList.get(((i % size) + size) % size);
            // Only the row within half a row of the centre gets the selected colour.
            paint.setColor(Math.abs(offset) < item / 2 ? 0xFF333333 : 0xFF999999);
            // setColor above resets alpha, so the fade is applied after it.
            paint.setAlpha((int) (255 * fade));
            float width = paint.measureText(text);
            // Squeezes text wider than the view horizontally so it fits.
            paint.setTextScaleX(width > getWidth() ? getWidth() / width : 1f);
            // Shifting the baseline by a third of the text height roughly centres the glyphs on
            // the row.
            canvas.drawText(text, getWidth() / 2f, center + offset + textHeight / 3f, paint);
            // Resets the scale so the next row's measureText is not affected by this one.
            paint.setTextScaleX(1f);
        }
        // setColor also restores full alpha, so the divider lines are not faded by the last row.
        paint.setColor(0xFFDDDDDD);
        // The two lines frame the centre row, half a row above and below the centre.
        canvas.drawLine(0, center - item / 2, getWidth(), center - item / 2, paint);
        canvas.drawLine(0, center + item / 2, getWidth(), center + item / 2, paint);
    }
}
