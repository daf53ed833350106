/*
 * A red-packet rain game. The start button begins the animation in the RedPacketTest view and a
 * countdown of time seconds. Each tapped packet raises caughtCount, which is shown in the money
 * text view. When the countdown ends, stopRedRain stops the rain and shows a dialog that cannot be
 * dismissed without its button, which finishes the activity. onDestroy cancels the timer and stops
 * the rain.
 */
package org.brataza.wx11507449.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.redpacket.RedPacket;
import org.brataza.wx11507449.redpacket.RedPacketTest;
import org.brataza.wx11507449.utils.AppUtils;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.SPUtils;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RedPacketActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.start)
    private Button start;
    @ViewInject(R.id.red_packets_view)
    private RedPacketTest red_packets_view;
    @ViewInject(R.id.money)
    private TextView money;

    boolean mWorking;
    private int caughtCount = 0;
    /**
     * Length of the rain in seconds; it is multiplied by 1000 for the timer.
     */
    private int time = 10;
    private MyCountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redpacket);
        x.view().inject(this);
        setTitle(true, "抢红包");

        httpUtil = new HttpUtil(this, listener_http);

        // One builder is reused; stopRedRain sets its title, message and button when the rain
        // ends.
        ab = new AlertDialog.Builder(this);

        start.setOnClickListener(this);
    }

    AlertDialog.Builder ab;
    private HttpUtil httpUtil;
    HttpResultListener listener_http = new HttpResultListener() {
        @Override
        public void HttpResult(int requestCode, String result) {
            // The reply is not parsed; the listener only closes the progress dialog.
            dismissDialog();

        }

    };

    private void getRedpacket() {
        // Posts the device id from AppUtils.getPhoneId as sessionID, plus the stored uid, with
        // request code 0.
        RequestParams params = new RequestParams("http://app.shop.example/activity-AjaxGetLottery");
        params.addBodyParameter("sessionID", AppUtils.getPhoneId(this));
        params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        showDialog();
        httpUtil.HttpPost(0, params);
    }

    private void startRedRain() {
        red_packets_view.startRain();
        // The click listener is set right after the rain starts; each caught packet increments the
        // count and refreshes the text.
        red_packets_view.setOnRedPacketClickListener(new RedPacketTest.OnRedPacketClickListener() {
            @Override
            public void onRedPacketClickListener(RedPacket redPacket) {
                caughtCount++;
                money.setText("抢中个数: " + caughtCount);
            }
        });
    }

    private void stopRedRain() {
        red_packets_view.stopRainNow();
        // Not cancelable, so the only way out is the button, which finishes the activity.
        ab.setCancelable(false);
        ab.setTitle("红包结果");
        // The count picks the message and button label; both buttons finish the activity.
        if (caughtCount > 0) {

            ab.setMessage("恭喜你，抢到了" + caughtCount + "个红包！");
            ab.setNegativeButton("去查看", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                }
            });
        } else {
            ab.setMessage("很遗憾，下次继续努力！");
            ab.setNegativeButton("返回", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(
                        DialogInterface dialog, int id) {
                    finish();
                }
            });
        }
        ab.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start:
                Log.i("TAG", "----start----");
                startRedRain();
                // A new timer is made on each click; with time 10 it runs 10000 ms with 1000 ms
                // ticks.
                countDownTimer = new MyCountDownTimer(time * 1000, 1000, red_packets_view);
                countDownTimer.start();


                break;


            default:
                break;
        }
    }

    //红包雨倒计时
    public class MyCountDownTimer extends CountDownTimer {
        RedPacketTest view;

        public MyCountDownTimer(long millisInFuture, long countDownInterval, RedPacketTest view) {
            super(millisInFuture, countDownInterval);
            this.view = view;
        }

        /**
         * Ticks do nothing; only onFinish matters.
         */
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Runs on the main thread when the countdown ends and shows the result dialog.
            stopRedRain();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling first keeps onFinish, and so stopRedRain and its dialog, from running after
        // the activity is destroyed.
        if (countDownTimer != null) countDownTimer.cancel();
        red_packets_view.stopRainNow();
        super.onDestroy();
    }
}
