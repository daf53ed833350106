/*
 * Provides the shared progress, success and error handling for the upload listeners of the image
 * picker. OnStart shows a progress message. done and error close the dialog and toast the outcome,
 * and only done with code "1" broadcasts REPLAY_SUCCESS and closes the picker. The helpers are
 * static so listeners that do not extend this class can call them too.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import org.brataza.wx11507449.constants.XLGConstants;
import org.brataza.wx11507449.http.HttpLoader;
import org.brataza.wx11507449.imgupload.ChooseImageAvtivity;

/** 选图页各上传监听共用的开始、结果处理：code 为 "1" 即成功，广播后关闭页面 **/
abstract class UploadResult<T> implements HttpLoader.OnWebLoadListenerReplay<T> {
	/**
	 * Package-private so subclasses can pass it to the static helpers.
	 */
	final ChooseImageAvtivity activity;

	UploadResult(ChooseImageAvtivity activity) {
		this.activity = activity;
	}

	@Override
	public void OnStart() {
		ChooseImageAvtivity.showMessage(activity, "正在上传...");
	}

	@Override
	public void OnError(String strMsg) {
		error(activity, strMsg);
	}

	static void done(ChooseImageAvtivity act, String code, String message) {
		// The dialog is closed first, whatever the outcome.
		ChooseImageAvtivity.closeDialog(act);
		boolean ok = "1".equals(code);
		// A non-empty server message is shown as it is. Otherwise code "1" shows the success text
		// and anything else shows the failure text; for example, code "0" with message null shows
		// the failure text. The application context keeps the toast valid after finish.
		Toast.makeText(act.getApplicationContext(), TextUtils.isEmpty(message) ? (ok ? "上传成功" : "上传失败") : message,
				Toast.LENGTH_SHORT).show();
		if (ok) {
			// The broadcast goes out before finish, and only on success, so a failed upload leaves
			// the picker open.
			act.sendBroadcast(new Intent(XLGConstants.REPLAY_SUCCESS));
			act.finish();
		}
	}

	static void error(ChooseImageAvtivity act, String strMsg) {
		ChooseImageAvtivity.closeDialog(act);
		// An empty error text falls back to the generic failure message.
		Toast.makeText(act.getApplicationContext(), TextUtils.isEmpty(strMsg) ? "上传失败" : strMsg, Toast.LENGTH_SHORT).show();
	}
}
