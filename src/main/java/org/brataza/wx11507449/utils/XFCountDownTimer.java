package org.brataza.wx11507449.utils;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;

import org.brataza.wx11507449.bean.HomeActivInfo;
import org.brataza.wx11507449.homeAdapter.HomeFloatAdapter;

public class XFCountDownTimer extends CountDownTimer {
        HomeFloatAdapter.MyViewHolder viewhodler;
        HomeActivInfo info;
        public XFCountDownTimer(long millisInFuture, long countDownInterval,HomeFloatAdapter.MyViewHolder viewhodler,HomeActivInfo info) {
            super(millisInFuture, countDownInterval);
            this.viewhodler=viewhodler;
            this.info=info;
        }

        @Override
        public void onFinish() {
            viewhodler.item_ll_activity.setVisibility(View.GONE);
            Log.i("TAG","------onFinish----");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            millisUntilFinished = millisUntilFinished / 1000;
            long time_close=Long.parseLong(info.start_time);//关闭时间
            long time_yg=Long.parseLong(info.end_time);//预告时间
            if(millisUntilFinished<=time_close+time_yg){
                viewhodler.item_ll_activity.setVisibility(View.VISIBLE);
                long remain=millisUntilFinished-time_yg;
                viewhodler.item_tv_actname.setText(info.title+"倒计时");
                viewhodler.item_tv_acttime.setText(remain/60+":"+remain%60);
                if(millisUntilFinished<=time_yg){
                    viewhodler.item_tv_acttime.setText("00:00");
                    viewhodler.item_tv_actname.setText(info.title+"开始");
                }



            }
        }
    }
