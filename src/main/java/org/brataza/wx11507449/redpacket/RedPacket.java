/*
 * Holds one falling packet's bounds and speed, set at random above the view's top edge, and tests
 * whether a touch point falls inside those bounds.
 */
package org.brataza.wx11507449.redpacket;

import java.util.Random;

/**
 * 一个正在下落的红包(像素坐标，速度为像素/秒)。
 */
public class RedPacket {
    public float x, y, width, height, speed;

    RedPacket(float baseWidth, int viewWidth, Random random) {
        width = baseWidth * (0.8f + random.nextFloat() * 0.4f);
        height = width * 1.3f;
        x = random.nextFloat() * Math.max(1, viewWidth - width);
        // Starts one to five heights above the top edge, so packets enter at staggered times.
        y = -height - random.nextFloat() * height * 4;
        speed = baseWidth * (4 + random.nextFloat() * 4);
    }

    boolean contains(float px, float py) {
        return px >= x && px <= x + width && py >= y && py <= y + height;
    }
}
