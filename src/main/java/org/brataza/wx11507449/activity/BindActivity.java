/*
 * Binds a third-party login to an existing account. It builds request parameters from the login
 * profile passed in the intent and wires one click listener to the back, forgot-password, bind and
 * register views. When BindClickListener calls triggerBind, it sends the parameters to the bind
 * endpoint. Static getters expose the username and password fields, and the response goes to
 * BindResultListener.
 */
package org.brataza.wx11507449.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import net.tsz.afinal.http.AjaxParams;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.bean.WXqqLoging;
import org.brataza.wx11507449.http.HttpLoader;

import unnamed.BindClickListener;
import unnamed.BindResultListener;

public class BindActivity extends BaseActivity {

	private ImageView backButton;
	private ImageView forgetPasswordView;
	private EditText usernameEdit;
	private EditText passwordEdit;
	private Button bindButton;
	private TextView registView;
	public AjaxParams params;
	public Bundle extras;
	/**
	 * The values 1 and 2 pick which profile fields are copied into params; any other value,
	 * including the default 0, copies none.
	 */
	public int type;

	View.OnClickListener clickListener = new BindClickListener(this);

	public static EditText getUsernameEdit(BindActivity context) {
		return context.usernameEdit;
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.bind_back);
		forgetPasswordView = (ImageView) findViewById(R.id.forget_password);
		usernameEdit = (EditText) findViewById(R.id.username);
		passwordEdit = (EditText) findViewById(R.id.password);
		bindButton = (Button) findViewById(R.id.btn_bind);
		registView = (TextView) findViewById(R.id.regist);

		params = new AjaxParams();
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		extras = intent.getExtras();
		// Type 1 carries the full profile with the token and several figure URLs and sends status
		// "1". Type 2 sends only openid, nickname, one figure URL and gender, with status "2".
		if (type == 1) {
			params.put("openid", extras.getString("openid"));
			params.put("token", extras.getString("token"));
			params.put("nickname", extras.getString("nickname"));
			params.put("figureurl", extras.getString("figureurl"));
			params.put("figureurl_1", extras.getString("figureurl_1"));
			params.put("figureurl_2", extras.getString("figureurl_2"));
			params.put("figureurl_qq_1", extras.getString("figureurl_qq_1"));
			params.put("figureurl_qq_2", extras.getString("figureurl_qq_2"));
			params.put("gender", extras.getString("gender"));
			params.put("status", "1");
		} else if (type == 2) {
			params.put("openid", extras.getString("openid"));
			params.put("nickname", extras.getString("nickname"));
			params.put("figureurl_qq_2", extras.getString("figureurl_qq_2"));
			params.put("gender", extras.getString("gender"));
			params.put("status", "2");
		}
		// lgstatus is read as an int and sent as text, so it is "0" when absent. pgstatus "1" is
		// what sets this request apart from BindRegistActivity's, which sends "2" to the same
		// endpoint.
		params.put("lgstatus", extras.getInt("lgstatus") + "");
		params.put("pgstatus", "1");
		backButton.setOnClickListener(clickListener);
		forgetPasswordView.setOnClickListener(clickListener);
		bindButton.setOnClickListener(clickListener);
		registView.setOnClickListener(clickListener);
	}

	public static EditText getPasswordEdit(BindActivity context) {
		return context.passwordEdit;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind);
		initViews();
	}

	/**
	 * Sends params as they stand at call time, so anything added to the public field after
	 * initViews also goes out.
	 */
	private void sendBindRequest() {
		HttpLoader<WXqqLoging> loader = new HttpLoader<WXqqLoging>(this,
				"http://m.store.example/app-dooutconnect", WXqqLoging.class);
		loader.setManagerListener(new BindResultListener(this));
		loader.loadData(params);
	}

	public static void triggerBind(BindActivity context) {
		context.sendBindRequest();
	}

}
