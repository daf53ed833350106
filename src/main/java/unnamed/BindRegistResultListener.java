/*
 * Handles the reply to registering a new account. saveLogin, which BindResultListener also calls,
 * stores the returned id and key in preferences only on success and shows the server message
 * either way. On success this listener also broadcasts the registration action and closes the
 * page; a network error leaves the page open.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import org.brataza.wx11507449.activity.BindRegistActivity;
import org.brataza.wx11507449.bean.WXqqLoging;
import org.brataza.wx11507449.constants.XLGConstants;
import org.brataza.wx11507449.http.HttpLoader;
import org.brataza.wx11507449.util.PreferenceUtils;

/** 绑定新账号的结果：成功后保存登录并广播注册成功 **/
public class BindRegistResultListener implements HttpLoader.OnWebLoadListener<WXqqLoging> {
	private final BindRegistActivity activity;

	public BindRegistResultListener(BindRegistActivity activity) {
		this.activity = activity;
	}

	/** lgstatus 为 1 时保存 user_id、user_key；提示服务器给的消息 **/
	static boolean saveLogin(Activity activity, WXqqLoging data) {
		// Only a status of exactly 1 counts as success; any other value leaves the stored login
		// untouched.
		boolean success = data.lgstatus == 1;
		if (success) {
			PreferenceUtils.getInstance().setSettingStr("user_id", data.id);
			PreferenceUtils.getInstance().setSettingStr("user_key", data.user_key);
		}
		// Shown for failures too, so the user sees the server's reason.
		Toast.makeText(activity, data.message, Toast.LENGTH_SHORT).show();
		return success;
	}

	@Override
	public void OnStart() {
	}

	@Override
	public void onSuccess(WXqqLoging data) {
		if (saveLogin(activity, data)) {
			// Sent only when saveLogin succeeded; on failure the page stays open for another try.
			activity.sendBroadcast(new Intent(XLGConstants.REGIST_SUCCESS));
			activity.finish();
		}
	}

	@Override
	public void OnError(String strMsg) {
		// Shows a fixed network message whatever text strMsg holds.
		Toast.makeText(activity, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
	}
}
