/*
 * Full-screen ad with a countdown. A background thread wakes once a second and posts message 1 to
 * a Handler created on the main thread. The Handler lowers time, updates the skip button and opens
 * FragmentActivity when time reaches 0. Setting time to -1 is the shared stop signal: it ends the
 * thread loop, makes the Handler ignore queued ticks, and is set by both buttons and onDestroy.
 */
package org.brataza.wx11507449.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.brataza.wx11507449.R;

public class AdvertisementActivity extends AppCompatActivity {

    MyThread thread;
    ImageView img_ad;
    Button btn_ad;
    /**
     * Counts down once per tick: 5 becomes 4, 3, 2, 1, 0. The button shows from 3, and at 0 the
     * activity moves on, about five seconds after start.
     */
    int time = 5;
    String link;
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
        img_ad = (ImageView) findViewById(R.id.img_ad);
        btn_ad = (Button) findViewById(R.id.btn_ad);

        Intent intent = getIntent();
        String img = intent.getStringExtra("img");
        title = intent.getStringExtra("title");
        link = intent.getStringExtra("link");

        Glide.with(this).load(img).into(img_ad);
        img_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown before leaving, so a tick already queued cannot start
                // FragmentActivity as well.
                time=-1;
                Intent intent1 = new Intent(AdvertisementActivity.this,WebActivity.class);
                intent1.putExtra("title",title);
                intent1.putExtra("link",link);
                intent1.putExtra("from",1);
                startActivity(intent1);
                finish();
            }
        });


        btn_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                time=-1;
                Intent intent1 = new Intent(AdvertisementActivity.this,FragmentActivity.class);
                startActivity(intent1);
                finish();
            }
        });

        thread = new MyThread();
        thread.start();
    }

    private class MyThread extends Thread{
        @Override
        public void run() {
            super.run();
            while (true){
                try {
                    sleep(1000);
                    // The check comes after the sleep, so the thread ends within about a second of
                    // time becoming -1.
                    if (time<0)
                        return;
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                } catch (InterruptedException e) {
                    // The interrupt at the end only cuts the current sleep short. The loop sleeps
                    // once more, then exits because time is already -1.
                    e.printStackTrace();
                }
            }
        }
    }
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // The time >= 0 check drops ticks that were queued before a stop.
            if (msg.what == 1 && time >= 0) {
                time--;
                btn_ad.setText("跳过 " + time);
                if (time<=3){
                    btn_ad.setVisibility(View.VISIBLE);
                }
                // Reaching 0 sets time to -1 before navigating, so later ticks cannot open a
                // second FragmentActivity.
                if (time<=0) {
                    time = -1;
                    Intent intent1 = new Intent(AdvertisementActivity.this,FragmentActivity.class);
                    startActivity(intent1);
                    thread.interrupt();
                    finish();
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        // Makes the thread stop on its next check and the Handler ignore pending ticks once the
        // activity is gone.
        time = -1;
        super.onDestroy();
    }
}
