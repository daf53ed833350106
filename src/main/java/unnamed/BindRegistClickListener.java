/*
 * Handles clicks on the register-new-account page. The bind button checks that the username and
 * password are filled in and that both password entries agree, then stores the values in the
 * activity's params and calls triggerBind.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.BindRegistActivity;

/** 绑定新账号页面的点击 **/
public class BindRegistClickListener implements View.OnClickListener {
	private final BindRegistActivity activity;

	public BindRegistClickListener(BindRegistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_back:
			activity.finish();
			break;
		case R.id.btn_bind:
			// A username of only spaces trims to empty and fails the check below.
			String username = BindRegistActivity.getUsernameEdit(activity).getText().toString().trim();
			String password = BindRegistActivity.getPasswordEdit(activity).getText().toString();
			String password2 = BindRegistActivity.getPassword2Edit(activity).getText().toString();
			// Emptiness is checked before the match. For example, a password "abc" with a
			// confirmation "abd" shows the mismatch toast and sends nothing.
			if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
				Toast.makeText(activity, "请输入账号和密码", Toast.LENGTH_SHORT).show();
			} else if (!password.equals(password2)) {
				Toast.makeText(activity, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			} else {
				activity.params.put("username", username);
				activity.params.put("password", password);
				BindRegistActivity.triggerBind(activity);
			}
			break;
		}
	}
}
