/*
 * Dispatches clicks on the bind-existing-account page by view id. The bind button validates the
 * input, copies it into the activity's params map and calls triggerBind; the other buttons close
 * the page, open the password page or switch to the registration page.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.BindActivity;
import org.brataza.wx11507449.activity.BindRegistActivity;
import org.brataza.wx11507449.activity.HomeActivity;

/** 绑定已有账号页面的点击 **/
public class BindClickListener implements View.OnClickListener {
	private final BindActivity activity;

	public BindClickListener(BindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_back:
			activity.finish();
			break;
		case R.id.forget_password:
			// HomeActivity 的 activity=1 打开找回密码页
			activity.startActivity(new Intent(activity, HomeActivity.class).putExtra("activity", 1));
			break;
		case R.id.btn_bind:
			// The username is trimmed but the password is not, so spaces inside a password are
			// kept.
			String username = BindActivity.getUsernameEdit(activity).getText().toString().trim();
			String password = BindActivity.getPasswordEdit(activity).getText().toString();
			// A blank field stops here, before params is touched and before any request is made.
			if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
				Toast.makeText(activity, "请输入账号和密码", Toast.LENGTH_SHORT).show();
				return;
			}
			// Entries in params are overwritten on each attempt, so a retry sends the latest
			// input.
			activity.params.put("username", username);
			activity.params.put("password", password);
			BindActivity.triggerBind(activity);
			break;
		case R.id.regist:
			// Carries this page's extras over to the registration page and closes this page, so
			// Back does not return to it.
			activity.startActivity(new Intent(activity, BindRegistActivity.class).putExtras(activity.extras));
			activity.finish();
			break;
		}
	}
}
