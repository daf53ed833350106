/*
 * Shows a live feed from one IOTC camera on channel 0 and, when a type extra is given, saves the
 * first decoded frame as a JPEG and uploads it. onCreate reads the intent extras, then initViews
 * connects the camera and attaches it to the Monitor view. Session results reach the UI through
 * BabyCameraHandler, and frame callbacks drive the save-and-upload path. onPause tears the
 * connection down and finishes the screen, and onDestroy releases the library with Camera.uninit.
 */
package org.brataza.wx11507449.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

import net.tsz.afinal.http.AjaxParams;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.bean.BabyBean;
import org.brataza.wx11507449.http.HttpLoader;
import org.brataza.wx11507449.util.MyCamera;
import org.brataza.wx11507449.util.PreferenceUtils;
import org.brataza.wx11507449.util.WebViewUtil;
import org.brataza.wx11507449.util.XLGDataUtils;

import unnamed.BabyCameraHandler;
import unnamed.UploadCallback;

public class BabyCameraActivity extends BaseActivity implements
		View.OnClickListener, IRegisterIOTCListener {
	private MyCamera camera;
	private TextView connectText;
	private Monitor monitor;
	private String age;
	private String gender;
	private String time;
	private String type;
	/**
	 * Guards receiveFrameData so that at most one frame is saved for each screen.
	 */
	private boolean saved = false;
	private TextView timeText;
	/**
	 * receiveSessionInfo posts connection results to this handler instead of touching views
	 * itself.
	 */
	private Handler handler  = new BabyCameraHandler(this);
	
	/**
	 * connectText is only set in initViews, so this returns null until onCreate has run.
	 */
	public static TextView getConnectText(BabyCameraActivity context) {
		return context.connectText;
	}

	private void initViews() {
		ImageButton rightImageButton = (ImageButton) findViewById(R.id.image);
		rightImageButton.setVisibility(View.GONE);

		RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.top_rl);
		topLayout.setBackgroundColor(Color.parseColor("#f0f0f0"));
		TextView tv = (TextView) findViewById(R.id.title);
		tv.setText("托管");
		tv.setTextColor(Color.parseColor("#000000"));

		ImageButton backButton = (ImageButton) findViewById(R.id.back);
		backButton.setImageResource(R.drawable.xlg_back_grey);
		backButton.setOnClickListener(this);
		
		timeText = (TextView) findViewById(R.id.time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		try {
			// The time extra is taken as seconds, so "1500000000" becomes 1500000000000 ms before
			// formatting. A missing or non-numeric value throws NumberFormatException and leaves
			// the text as the layout set it.
			long millis = Long.parseLong(time)*1000;
			timeText.setText("托管时间 : " + sdf.format(millis));
		} catch (NumberFormatException e) {
			
		}
		connectText = (TextView) findViewById(R.id.connect);
		camera = new MyCamera("Camera", "YOUR_CAMERA_UID", " ", "admin");
		// The listener and monitor are wired before connect, so callbacks from the new session
		// have a receiver. Camera.init runs before any connection and is paired with Camera.uninit
		// in onDestroy.
		camera.registerIOTCListener(this);
		monitor = (Monitor) findViewById(R.id.monitor);
		monitor.attachCamera(camera, 0);
		Camera.init();
		camera.connect(camera.getUID());
		camera.start(0, "admin", camera.getPassword());
		camera.startShow(0, true);
		camera.startListening(0);
	}

	private void uploadPhoto(File photo) {
		HttpLoader<BabyBean> loader = new HttpLoader<BabyBean>(this,
				"https://m.store.example/Mobile?service=Ok_babyphoto",
				BabyBean.class);
		AjaxParams params = new AjaxParams();
		// If the file cannot be opened, the request still goes out without the file part.
		try {
			params.put("file", photo);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// The user id comes from stored preferences and is empty when it was never saved. The
		// token is derived from a fixed string, so it is the same for every request.
		params.put(
				"id",
				PreferenceUtils.getInstance().getSettingStr("user_id",
						""));
		params.put("token", XLGDataUtils.encrypt2MD5("Okbabyphoto"));
		// The server result is handled in UploadCallback, not here.
		loader.setManagerListener(new UploadCallback(this));
		loader.loadData(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xlg_baby_camera);
		Intent intent = getIntent();
		age = intent.getStringExtra("age");
		gender = intent.getStringExtra("gender");
		time = intent.getStringExtra("time");
		type = intent.getStringExtra("type");
		initViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Camera.uninit();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Teardown runs in reverse order of setup. The camera is set to null and the activity
		// finished, so this screen never resumes; a new launch reconnects through onCreate.
		monitor.deattachCamera();
		camera.unregisterIOTCListener(this);
		camera.stopListening(0);
		camera.stopShow(0);
		camera.stop(0);
		camera.disconnect();
		camera = null;
		finish();
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {

		// saved is set even when no external storage is mounted, so only one attempt is ever made
		// per screen.
		if (!saved && !TextUtils.isEmpty(type)) {
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED);
			if (sdCardExist) {
				saveBitmapFile(bmp);
			} else {
				Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
			}
			saved = true;
		}
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
			int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {

	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType,
			byte[] data) {

	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {

		// Only the connected and connect-failed states are forwarded, as empty messages whose what
		// is the state code; other codes are ignored.
		switch (resultCode) {
		case Camera.CONNECTION_STATE_CONNECTED:
			handler.sendEmptyMessage(Camera.CONNECTION_STATE_CONNECTED);
			break;
		case Camera.CONNECTION_STATE_CONNECT_FAILED:
			handler.sendEmptyMessage(Camera.CONNECTION_STATE_CONNECT_FAILED);
			break;
		}
	}

	/**
	 * Writes the bitmap as a JPEG at quality 100 to a new media file and uploads it only after the
	 * stream is flushed and closed. On IOException nothing is uploaded.
	 */
	public void saveBitmapFile(Bitmap bitmap) {
		File file = WebViewUtil.getOutputMediaFile();
		try {
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
			uploadPhoto(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
