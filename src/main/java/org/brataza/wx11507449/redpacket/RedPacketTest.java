/*
 * Custom view that animates falling red packets. startRain fills the list with COUNT new packets
 * and starts a redraw loop. onDraw moves each packet by its speed times the time since the last
 * frame and replaces any packet that has passed the bottom. A touch-down on a packet replaces it
 * and hands the hit packet to the listener. After stopRainNow, onDraw returns without asking for
 * another frame, which ends the loop.
 */
package org.brataza.wx11507449.redpacket;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 红包雨：startRain()后红包不断从顶部落下，点中的红包交给OnRedPacketClickListener并重新从顶部落下；stopRainNow()停止并清空。
 */
public class RedPacketTest extends View {
    /**
     * Number of packets on screen at once. A replaced packet takes the same slot, so the count
     * never changes.
     */
    static final int COUNT = 10;

    public interface OnRedPacketClickListener {
        void onRedPacketClickListener(RedPacket redPacket);
    }

    private final List<RedPacket> packets = new ArrayList<>();
    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRedPacketClickListener listener;
    private boolean raining;
    /**
     * Uptime of the previous frame. startRain resets it so the first step does not include the
     * time spent stopped.
     */
    private long lastTime;

    public RedPacketTest(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRedPacketClickListener(OnRedPacketClickListener listener) {
        this.listener = listener;
    }

    public void startRain() {
        packets.clear();
        for (int i = 0; i < COUNT; i++) {
            packets.add(newPacket());
        }
        raining = true;
        lastTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stopRainNow() {
        raining = false;
        packets.clear();
        invalidate();
    }

    private RedPacket newPacket() {
        // The base width is 40 dp in pixels. Before layout getWidth is 0, so every x then falls
        // between 0 and 1.
        return new RedPacket(40 * getResources().getDisplayMetrics().density, getWidth(), random);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!raining) return;
        long now = SystemClock.uptimeMillis();
        // Using elapsed time keeps the speed independent of frame rate: at 60 px/s, a 16 ms frame
        // moves a packet about 1 px.
        float seconds = (now - lastTime) / 1000f;
        lastTime = now;
        for (int i = 0; i < packets.size(); i++) {
            RedPacket p = packets.get(i);
            p.y += p.speed * seconds;
            // A packet past the bottom edge gives its slot to a new packet above the top, and the
            // new one is drawn in this frame instead.
            if (p.y > getHeight()) {
                p = newPacket();
                packets.set(i, p);
            }
            paint.setColor(0xFFE93B3D);
            canvas.drawRoundRect(new RectF(p.x, p.y, p.x + p.width, p.y + p.height), p.width / 8, p.width / 8, paint);
            paint.setColor(0xFFFFD54F);
            canvas.drawCircle(p.x + p.width / 2, p.y + p.height * 0.45f, p.width / 5, paint);
        }
        // Asks for the next frame, so the loop runs until raining is false.
        postInvalidateOnAnimation();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while stopped leaves the touch unconsumed, so it goes to the parent.
        if (!raining) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Scans from the end because later packets are drawn on top, so where packets overlap
            // the topmost is hit. Only one packet is taken per touch.
            for (int i = packets.size() - 1; i >= 0; i--) {
                RedPacket p = packets.get(i);
                if (p.contains(event.getX(), event.getY())) {
                    // The slot is replaced before the listener runs, and the listener gets the old
                    // packet at its last position.
                    packets.set(i, newPacket());
                    if (listener != null) listener.onRedPacketClickListener(p);
                    break;
                }
            }
        }
        // Consumes every event while raining, so the rest of the gesture keeps arriving here.
        return true;
    }
}
