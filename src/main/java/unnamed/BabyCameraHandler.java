package unnamed;

import android.os.Handler;
import android.os.Message;

import org.brataza.wx11507449.activity.BabyCameraActivity;

/** 摄像头连接状态：2 已连接，8 连接失败 **/
public class BabyCameraHandler extends Handler {
	private final BabyCameraActivity activity;

	public BabyCameraHandler(BabyCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			BabyCameraActivity.getConnectText(activity).setText("已连接");
			break;
		case 8:
			BabyCameraActivity.getConnectText(activity).setText("连接失败");
			break;
		}
	}
}
