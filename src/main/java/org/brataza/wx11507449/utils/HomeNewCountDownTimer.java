/*
 * Shows the time left as zero-padded hours, minutes and seconds on each tick, and all zeros at the
 * end.
 */
package org.brataza.wx11507449.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 首页限时抢购倒计时，时、分、秒分别写进三个 TextView
 */
public class HomeNewCountDownTimer extends CountDownTimer {
    private TextView tv_h, tv_m, tv_s;

    public HomeNewCountDownTimer(long millisInFuture, long countDownInterval, TextView tv_h, TextView tv_m, TextView tv_s) {
        super(millisInFuture, countDownInterval);
        this.tv_h = tv_h;
        this.tv_m = tv_m;
        this.tv_s = tv_s;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        long s = millisUntilFinished / 1000;
        // Hours are not capped at 24: 90061000 ms left shows 25, 01 and 01.
        tv_h.setText(String.format("%02d", s / 3600));
        tv_m.setText(String.format("%02d", s % 3600 / 60));
        tv_s.setText(String.format("%02d", s % 60));
    }

    @Override
    public void onFinish() {
        tv_h.setText("00");
        tv_m.setText("00");
        tv_s.setText("00");
    }
}
