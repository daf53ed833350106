/*
 * Scrolls totalScrollY across the rows between the current index and targetIndex at 10 px per run.
 * It posts 1000 after each step and 2000 once less than 1 px remains.
 */
package org.brataza.wx11507449.wheelview;

import java.util.Timer;
import java.util.TimerTask;

final class MyTimerTask extends TimerTask {
	//预期一共要滚动的总偏移量
	float remainingDistance;
	//每次加速度原始的变化值
	float speed;
	final Timer timer;
	final int targetIndex;
	final LoopView loopView;
	MyTimerTask(LoopView loopView,int target, Timer mTimer){
		this.loopView=loopView;
		this.targetIndex=target;
		this.timer=mTimer;
		this.remainingDistance=Integer.MAX_VALUE;
		this.speed=0.0f;

	}

	public final void run() {
		// The first run fixes direction and distance. remainingDistance is zero or has the
		// opposite sign to speed, so adding each offset shrinks it.
		if(this.remainingDistance==Integer.MAX_VALUE)
		{
			if(targetIndex>LoopView.getCurrentIndex(loopView))
				speed=-1000.0f;
			else
				speed=1000.0f;
			this.remainingDistance=(targetIndex-LoopView.getCurrentIndex(loopView))*loopView.lineSpacingMultiplier*loopView.textHeight;
		}
		if(Math.abs(this.remainingDistance)<1.0f){
			this.timer.cancel();
			loopView.handler.sendEmptyMessage(2000);
		}else {
			int realOffset=(int)((this.speed*10.0f)/1000.0f);
			// The last step is cut to what remains, truncated. For example, 5.5 left gives a 5 px
			// step, and the 0.5 that is left ends the scroll.
			if(Math.abs(this.remainingDistance)<Math.abs(realOffset))
			realOffset=(int)(-this.remainingDistance);
			loopView.totalScrollY-=realOffset;
			this.remainingDistance=realOffset+this.remainingDistance;
			loopView.handler.sendEmptyMessage(1000);
		}

	}


 }
