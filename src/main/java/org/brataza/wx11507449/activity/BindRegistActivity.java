/*
 * Registers a new account and binds the third-party login to it in one request. Like BindActivity,
 * it copies the login profile from the intent into params by type, but it sends pgstatus "2" and
 * has a second password field. Only the back and bind clicks are wired to BindRegistClickListener,
 * which calls triggerBind, and the response goes to BindRegistResultListener.
 */
package org.brataza.wx11507449.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import net.tsz.afinal.http.AjaxParams;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.bean.WXqqLoging;
import org.brataza.wx11507449.http.HttpLoader;

import unnamed.BindRegistClickListener;
import unnamed.BindRegistResultListener;

public class BindRegistActivity extends BaseActivity {

	private ImageView backButton;
	private EditText usernameEdit;
	private EditText passwordEdit;
	private EditText password2Edit;
	private Button bindButton;
	public AjaxParams params;

	View.OnClickListener clickListener = new BindRegistClickListener(this);

	public static EditText getUsernameEdit(BindRegistActivity context) {
		return context.usernameEdit;
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.bind_back);
		usernameEdit = (EditText) findViewById(R.id.username);
		passwordEdit = (EditText) findViewById(R.id.password);
		password2Edit = (EditText) findViewById(R.id.password_2);
		bindButton = (Button) findViewById(R.id.btn_bind);

		params = new AjaxParams();

		Intent intent = getIntent();
		// type and extras stay local here, unlike in BindActivity, so params is the only part of
		// the intent data that other classes can reach.
		int type = intent.getIntExtra("type", 0);
		Bundle extras = intent.getExtras();
		if (type == 1) {
			// A missing openid is only logged; the null value is still put into params and the
			// request goes ahead.
			if (extras.getString("openid") == null)
			{
			Log.i("TAG","openid。。。。。。。。。。null");
			}
			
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
			Log.i("TAG","我是微信。。。。。。。。。。");
			params.put("openid", extras.getString("openid"));
			params.put("nickname", extras.getString("nickname"));
			params.put("figureurl_qq_2", extras.getString("figureurl_qq_2"));
			params.put("gender", extras.getString("gender"));
			params.put("status", "2");
		}
		// The same lgstatus rule as in BindActivity applies, so an absent int gives "0". pgstatus
		// "2" is the one fixed value that differs from BindActivity's request.
		params.put("lgstatus", "" + extras.getInt("lgstatus"));
		params.put("pgstatus", "2");
		
		backButton.setOnClickListener(clickListener);
		bindButton.setOnClickListener(clickListener);
	}

	public static EditText getPasswordEdit(BindRegistActivity context) {
		return context.passwordEdit;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_regist);
		initViews();
	}

	/**
	 * Posts to the same endpoint as BindActivity, with whatever params holds at call time.
	 */
	private void sendBindRequest() {
		HttpLoader<WXqqLoging> loader = new HttpLoader<WXqqLoging>(this,
				"http://m.store.example/app-dooutconnect", WXqqLoging.class);
		loader.setManagerListener(new BindRegistResultListener(this));
		loader.loadData(params);
	}

	public static EditText getPassword2Edit(BindRegistActivity context) {
		return context.password2Edit;
	}

	public static void triggerBind(BindRegistActivity context) {
		context.sendBindRequest();
	}
}
