/*
 * Handles the reply to binding an existing account, reusing BindRegistResultListener.saveLogin to
 * store the login and show the server message.
 */
package unnamed;

import android.widget.Toast;

import org.brataza.wx11507449.activity.BindActivity;
import org.brataza.wx11507449.bean.WXqqLoging;
import org.brataza.wx11507449.http.HttpLoader;

/** 绑定已有账号的结果：lgstatus 为 1 时保存登录并关闭页面 **/
public class BindResultListener implements HttpLoader.OnWebLoadListener<WXqqLoging> {
	private final BindActivity activity;

	public BindResultListener(BindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void OnStart() {
	}

	@Override
	public void onSuccess(WXqqLoging data) {
		if (BindRegistResultListener.saveLogin(activity, data)) {
			// RESULT_OK is set only after a successful save, so the caller never sees it for a
			// rejected login; on failure the page stays open.
			activity.setResult(BindActivity.RESULT_OK);
			activity.finish();
		}
	}

	@Override
	public void OnError(String strMsg) {
		Toast.makeText(activity, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
	}
}
