/*
 * Carries on a fling on a wheel view. Each run moves totalScrollY by a slice of the velocity,
 * slows the velocity by 20 and posts 1000 to redraw. At 20 or less it cancels its Timer and posts
 * 2000. Unless the view loops, it keeps the scroll between the first and last item.
 */
package org.brataza.wx11507449.wheelview;

import java.util.Timer;
import java.util.TimerTask;

final class LoopTimerTask extends TimerTask {

	float velocity;
	final float initialVelocity;
	final Timer timer;
	final LoopView loopView;
	LoopTimerTask(LoopView loopView, float velocity, Timer mTimer){
        this.loopView=loopView;
        this.initialVelocity=velocity;
        this.timer=mTimer;
        // Integer.MAX_VALUE marks that the first run has not yet clamped initialVelocity.
        this.velocity=Integer.MAX_VALUE;
    }

	public final void run()
	{
		// first run: clamp the fling velocity to +/-2000
		if(this.velocity==Integer.MAX_VALUE)
		{
			float clamped;
			if(Math.abs(this.initialVelocity)>2000.0f){
				if(this.initialVelocity>0.0f)clamped=2000.0f;
				else
					clamped=-2000.0f;
			}
			else clamped=this.initialVelocity;
			this.velocity=clamped;
		}
		if(Math.abs(this.velocity)>=0.0f&&Math.abs(this.velocity)<=20.0f)
		{
			this.timer.cancel();
			this.loopView.handler.sendEmptyMessage(2000);
			return;
		}
		// For example, 2000 moves 20 px on the first run, and the next run's 1980 moves 19.
		int offset=(int)((this.velocity*10.0f)/1000.0f);
		this.loopView.totalScrollY-=offset;
		if(!this.loopView.isLoop)
		{
			// Reaching either limit pins totalScrollY there and sets the velocity to ±40. The step
			// below turns this into ±20, so the next run ends the fling.
			if(this.loopView.totalScrollY<=(int)(this.loopView.lineSpacingMultiplier*this.loopView.textHeight*(-this.loopView.positon))){
			this.velocity=40.0f;
			this.loopView.totalScrollY=(int)(this.loopView.lineSpacingMultiplier*this.loopView.textHeight*(-this.loopView.positon));
			}
			else if(this.loopView.totalScrollY>=(int)(this.loopView.lineSpacingMultiplier*this.loopView.textHeight*(this.loopView.arrayList.size()-1-this.loopView.positon))){
			this.loopView.totalScrollY=(int)(this.loopView.lineSpacingMultiplier*this.loopView.textHeight*(this.loopView.arrayList.size()-1-this.loopView.positon));
			this.velocity=-40.0f;
			}
		}

		if(this.velocity<0.0f)this.velocity+=20.0f;
        else this.velocity-=20.0f;
		this.loopView.handler.sendEmptyMessage(1000);
	}

}
