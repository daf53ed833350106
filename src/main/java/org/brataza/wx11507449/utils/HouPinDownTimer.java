/*
 * Shows the time left in one TextView, and 已结束 when it ends.
 */
package org.brataza.wx11507449.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 火拼剩余时间倒计时
 */
public class HouPinDownTimer extends CountDownTimer {
    private TextView textView;

    public HouPinDownTimer(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Days appear only when at least one is left: 90061000 ms shows 剩余1天01:01:01, and 3661000
        // ms shows 剩余01:01:01.
        long s = millisUntilFinished / 1000;
        long day = s / 86400;
        textView.setText("剩余" + (day > 0 ? day + "天" : "")
                + String.format("%02d:%02d:%02d", s % 86400 / 3600, s % 3600 / 60, s % 60));
    }

    @Override
    public void onFinish() {
        textView.setText("已结束");
    }
}
