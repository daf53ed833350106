/*
 * Runs a countdown for one home-list row, bound to its view holder and its HomeActivInfo. Each
 * tick turns the remaining time into seconds and compares it with the two second counts parsed
 * from the info. Inside that window the activity row is shown with a minutes:seconds countdown or
 * a start label. The row is hidden when the timer finishes.
 */
package org.brataza.wx11507449.utils;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;

import org.brataza.wx11507449.bean.HomeActivInfo;
import org.brataza.wx11507449.homeAdapter.HomeFloatAdapter;

public class XFCountDownTimer extends CountDownTimer {
        HomeFloatAdapter.MyViewHolder viewHolder;
        HomeActivInfo info;
        public XFCountDownTimer(long millisInFuture, long countDownInterval,HomeFloatAdapter.MyViewHolder viewHolder,HomeActivInfo info) {
            super(millisInFuture, countDownInterval);
            this.viewHolder=viewHolder;
            this.info=info;
        }

        @Override
        public void onFinish() {
            viewHolder.item_ll_activity.setVisibility(View.GONE);
            Log.i("TAG","------onFinish----");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Turn milliseconds into whole seconds so they can be compared with start_time and
            // end_time, which are parsed on every tick. A non-numeric value in either field throws
            // here.
            millisUntilFinished = millisUntilFinished / 1000;
            long time_close=Long.parseLong(info.start_time);//关闭时间
            long time_yg=Long.parseLong(info.end_time);//预告时间
            // Example: with start_time 60 and end_time 30, at 80 s left 80 ≤ 90, so the row shows
            // and remain is 50, displayed as "0:50". At 20 s left the inner branch overwrites this
            // with "00:00". Before the window opens the row's visibility is left as it was.
            if(millisUntilFinished<=time_close+time_yg){
                viewHolder.item_ll_activity.setVisibility(View.VISIBLE);
                long remain=millisUntilFinished-time_yg;
                viewHolder.item_tv_actname.setText(info.title+"倒计时");
                viewHolder.item_tv_acttime.setText(remain/60+":"+remain%60);
                if(millisUntilFinished<=time_yg){
                    viewHolder.item_tv_acttime.setText("00:00");
                    viewHolder.item_tv_actname.setText(info.title+"开始");
                }



            }
        }
    }
