/*
 * Counts down on a verification-code button, showing the seconds left and re-enabling it at the
 * end.
 */
package org.brataza.wx11507449.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮的倒计时：倒计时期间按钮不可点，结束后可重新获取
 */
public class MyCountDownTimer extends CountDownTimer {
    private Button button;

    public MyCountDownTimer(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Disables the button on every tick, which also covers the tick that CountDownTimer fires
        // right at start.
        button.setEnabled(false);
        // Whole seconds are shown: 59500 ms shows 59.
        button.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText("重新获取验证码");
    }
}
