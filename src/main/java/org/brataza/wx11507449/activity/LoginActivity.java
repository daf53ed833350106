/*
 * Collects a username and password, posts them to the login endpoint through HttpLoader, and on a
 * reply carrying an id stores name, id and key in PreferenceUtils. Results tell the caller what
 * happened: RESULT_OK after a login, 3000 when the user asks to recover a password, and the
 * default canceled result when backing out.
 */
package org.brataza.wx11507449.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import net.tsz.afinal.http.AjaxParams;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.bean.LoginBean;
import org.brataza.wx11507449.constants.PreferencesConfig;
import org.brataza.wx11507449.constants.XLGConstants;
import org.brataza.wx11507449.http.HttpLoader;
import org.brataza.wx11507449.util.PreferenceUtils;

/** 旧版商城登录：账号密码登录后保存 user_id、user_key **/
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText usernameEdit;
	private EditText passwordEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xlg_login);
		usernameEdit = (EditText) findViewById(R.id.username);
		passwordEdit = (EditText) findViewById(R.id.password);
		findViewById(R.id.login_back).setOnClickListener(this);
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.forget).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_back:
			finish();
			break;
		case R.id.forget:
			// HomeActivity 收到 3000 打开找回密码页
			setResult(3000);
			finish();
			break;
		case R.id.login:
			// Only the username is trimmed; spaces in a password are sent as typed.
			login(usernameEdit.getText().toString().trim(), passwordEdit.getText().toString());
			break;
		}
	}

	private void login(final String username, final String password) {
		// Empty fields stop here without any request.
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			Toast.makeText(this, "请输入账号和密码", Toast.LENGTH_SHORT).show();
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("username", username);
		params.put("password", password);
		HttpLoader<LoginBean> loader = new HttpLoader<LoginBean>(this, XLGConstants.URL + XLGConstants.MethodName.LOGIN,
				LoginBean.class);
		loader.setManagerListener(new HttpLoader.OnWebLoadListener<LoginBean>() {
			@Override
			public void OnStart() {
			}

			@Override
			public void onSuccess(LoginBean data) {
				// A reply without an id counts as a failed login even though the request
				// succeeded; the server's message is shown when present.
				if (TextUtils.isEmpty(data.id)) {
					Toast.makeText(LoginActivity.this, TextUtils.isEmpty(data.message) ? "账号或密码错误" : data.message,
							Toast.LENGTH_SHORT).show();
					return;
				}
				PreferenceUtils preferences = PreferenceUtils.getInstance();
				preferences.setSettingStr(PreferencesConfig.USER_NAME, username);
				preferences.setSettingStr(PreferencesConfig.USER_ID, data.id);
				preferences.setSettingStr(PreferencesConfig.USER_KEY, data.user_key);
				// Callers that only need a login result pass isGotoHome false; when the extra is
				// absent a new HomeActivity is started.
				if (getIntent().getBooleanExtra("isGotoHome", true)) {
					startActivity(new Intent(LoginActivity.this, HomeActivity.class));
				}
				// Set before finish so the caller's onActivityResult sees RESULT_OK.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void OnError(String strMsg) {
				// Every transport error shows the same text; strMsg is not shown.
				Toast.makeText(LoginActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		});
		loader.loadData(params);
	}
}
