/*
 * Turns message codes into calls on the wheel: 1000 redraws it, 2000 reports that the scroll
 * finished, and 3000 starts a smooth scroll. Codes 1000 and 2000 are the ones the timer tasks
 * post.
 */
package org.brataza.wx11507449.wheelview;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {

	final LoopView loopView;

	MessageHandler(LoopView loopView){
		this.loopView=loopView;
	}

	public final void handleMessage(Message msg) {
		if(msg.what==1000)
		{
			loopView.invalidate();
		}
		if(msg.what==2000)
		{
			LoopView.onScrollFinished(loopView);
		}
		else if(msg.what==3000)
		{
			loopView.smoothScroll();
		}
		super.handleMessage(msg);
	}


}
