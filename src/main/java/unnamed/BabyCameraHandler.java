/*
 * Updates BabyCameraActivity's connection label from messages whose what field carries a
 * connection state of the TUTK Camera class. It runs on the looper of the thread that created it.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.tutk.IOTC.Camera;

import org.brataza.wx11507449.activity.BabyCameraActivity;

/** 摄像头连接状态：已连接或连接失败 **/
public class BabyCameraHandler extends Handler {
	private final BabyCameraActivity activity;

	public BabyCameraHandler(BabyCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Any other state is ignored and leaves the label as it was.
		switch (msg.what) {
		case Camera.CONNECTION_STATE_CONNECTED:
			BabyCameraActivity.getConnectText(activity).setText("已连接");
			break;
		case Camera.CONNECTION_STATE_CONNECT_FAILED:
			BabyCameraActivity.getConnectText(activity).setText("连接失败");
			break;
		}
	}
}
