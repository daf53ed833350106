/*
 * Lets the user gather a set of images and send them to one of several server services. The
 * service, and whether a text field is shown, depend on the static HomeActivity.uploadType, which
 * is read once at creation. The selection lives in the application-wide XLGApplication imageInfos
 * list: onActivityResult appends to it (up to eight entries), onResume rebinds the grid to it, and
 * onDestroy empties it. The confirm button calls the submit method for the current type, which
 * posts every listed file with the saved user id and key and a per-service token, and passes the
 * reply to a type-specific listener built with this activity. The photo-modify type uploads at
 * once during creation and then finishes.
 */
package org.brataza.wx11507449.imgupload;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.XLGApplication;
import org.brataza.wx11507449.activity.BaseActivity;
import org.brataza.wx11507449.activity.HomeActivity;
import org.brataza.wx11507449.bean.ModifyPhotoBean;
import org.brataza.wx11507449.bean.MusicSceneBean;
import org.brataza.wx11507449.bean.ResultBean;
import org.brataza.wx11507449.http.HttpLoader;
import org.brataza.wx11507449.util.PreferenceUtils;
import org.brataza.wx11507449.util.WebViewUtil;
import org.brataza.wx11507449.util.XLGDataUtils;

import unnamed.ReplayUploadListener;
import unnamed.TopicUploadListener;
import unnamed.MusicSceneUploadListener;
import unnamed.MemberHeadUploadListener;
import unnamed.EvaluateUploadListener;
import unnamed.SuggestUploadListener;
import unnamed.AfterSalesUploadListener;
import unnamed.CustomerUploadListener;

public class ChooseImageAvtivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Copied from HomeActivity.uploadType in initViews and compared against the TYPE_ constants;
	 * it must be non-null by then, because every branch calls equals on it.
	 */
	private String uploadType;
	private Button sureButton;
	private EditText editText;
	private GridView gridView;
	public static String selectUri = "";
	/**
	 * Possible values of uploadType: initViews uses them to shape the text field, and onClick uses
	 * them to pick which submit method runs.
	 */
	public static final String TYPE_MODIFY_PHOTO = "modify_photo";
	public static final String TYPE_COMMENT_ORDER = "comment_order";
	public static final String TYPE_SELL_MESSAGE = "sell_order";
	public static final String TYPE_SUGGEST_MESSAGE = "suggest_message";
	public static final String TYPE_CUSTOMER_UPLOAD = "customer_upload";
	public static final String TYPE_MUSIC = "music";
	public static final String TYPE_REPLAY = "replay";
	public static final String TYPE_TOPIC = "topic";
	public static final String KEY_PHOTO_PATH = "photo_path";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xlg_image_choose);
		initViews();
		// Marks that an instance exists; onActivityResult reads this flag to decide whether to
		// open a new instance, and onDestroy clears it.
		WebViewUtil.isHaveChoose = true;
	}

	private void initViews() {
		ImageButton imageButton = (ImageButton) findViewById(R.id.image);
		imageButton.setVisibility(View.GONE);
		RelativeLayout top_rl = (RelativeLayout) findViewById(R.id.top_rl);
		top_rl.setBackgroundColor(Color.parseColor("#f0f0f0"));
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("选择照片");
		title.setTextColor(Color.parseColor("#000000"));
		imageButton = (ImageButton) findViewById(R.id.back);
		imageButton.setImageResource(R.drawable.xlg_back_grey);
		imageButton.setOnClickListener(this);
		sureButton = (Button) findViewById(R.id.sure);
		sureButton.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.grid);
		editText = (EditText) findViewById(R.id.edit);
		// Read once here, so a later change to HomeActivity.uploadType does not affect an instance
		// already created.
		uploadType = HomeActivity.uploadType;
		// For a reply, the field is prefilled with WebViewUtil.replayInfo.comment_name after
		// Base64 decoding; the bytes become text through the platform default charset.
		if (uploadType.equals(TYPE_REPLAY)) {
			if (WebViewUtil.replayInfo != null) {
				byte[] bytes = Base64.decode(WebViewUtil.replayInfo.comment_name, Base64.DEFAULT);
				String name = new String(bytes);
				editText.setText(name);
			}
		}
		if (uploadType.equals(TYPE_TOPIC)) {
			// Topic and reply text is capped at 250 characters and the field is shown; onClick
			// refuses to submit either type while the field is empty.
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(250) });
			editText.setVisibility(View.VISIBLE);
		} else if (uploadType.equals(TYPE_REPLAY)) {
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(250) });
			editText.setVisibility(View.VISIBLE);
		} else if (uploadType.equals(TYPE_MUSIC)) {
			// The music title field gets 5dp margins on every side, a single line, a title hint
			// and a 10-character cap.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(XLGDataUtils.dipToPixel(5), XLGDataUtils.dipToPixel(5),
					XLGDataUtils.dipToPixel(5), XLGDataUtils.dipToPixel(5));
			editText.setLines(1);
			editText.setHint("请输入标题");
			editText.setLayoutParams(params);
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
			editText.setVisibility(View.VISIBLE);
		} else if (uploadType.equals(TYPE_MODIFY_PHOTO)) {
			// Photo modify needs no text: the upload starts at once and the activity finishes
			// during creation, so the request parameters are built from the shared list before
			// onDestroy empties it.
			editText.setVisibility(View.GONE);
			submitMemberHead();
			finish();
		} else if (uploadType.equals(TYPE_COMMENT_ORDER)) {
			// These three types set a 10-character cap but hide the field, and their submit
			// methods send no text.
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
			editText.setVisibility(View.GONE);
		} else if (uploadType.equals(TYPE_SELL_MESSAGE)) {
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
			editText.setVisibility(View.GONE);
		} else if (uploadType.equals(TYPE_SUGGEST_MESSAGE)) {
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
			editText.setVisibility(View.GONE);
		} else if (uploadType.equals(TYPE_CUSTOMER_UPLOAD)) {
			editText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.sure:
			// Only the reply, topic and music types check for empty text first; the other types
			// submit straight away, and a type with no branch here, such as modify_photo, makes
			// the button do nothing.
			if (uploadType.equals(TYPE_REPLAY)) {
				if (!isInputEmpty(editText)) {
					submitReplay();
				}
			} else if (uploadType.equals(TYPE_TOPIC)) {
				if (!isInputEmpty(editText)) {
					submitTopic();
				}
			} else if (uploadType.equals(TYPE_MUSIC)) {
				if (!isInputEmpty(editText)) {
					submitMusicScene();
				}
			} else if (uploadType.equals(TYPE_COMMENT_ORDER)) {
				submitEvaluation();
			} else if (uploadType.equals(TYPE_SELL_MESSAGE)) {
				submitAfterSales();
			} else if (uploadType.equals(TYPE_SUGGEST_MESSAGE)) {
				submitSuggestion();
			} else if (uploadType.equals(TYPE_CUSTOMER_UPLOAD)) {
				submitCustomerImages();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the input_empty toast and returns true only when the text has length zero, so text
	 * made only of spaces counts as filled.
	 */
	private boolean isInputEmpty(EditText editText) {
		if (TextUtils.isEmpty(editText.getText().toString())) {
			Toast.makeText(ChooseImageAvtivity.this, getString(R.string.input_empty), Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}

	/**
	 * Posts the images and the title to the add-scene service; unlike the other submit methods, it
	 * registers its listener with setManagerListener and sends with loadData rather than the
	 * replay variants.
	 */
	private void submitMusicScene() {
		HttpLoader<MusicSceneBean> musicSceneLoader = new HttpLoader<MusicSceneBean>(this,
				"https://m.shop.example/Mobile?service=Ok_addscene", MusicSceneBean.class);
		AjaxParams ajaxParams = new AjaxParams();
		try {
			List<ImageInfo> imageInfos = XLGApplication.getInstance().imageInfos;
			// Each image becomes a file part named by its list index, so three images give file0,
			// file1 and file2; an empty list sends no file parts.
			for (int i = 0; i < imageInfos.size(); i++) {
				File file = new File(imageInfos.get(i).path);
				ajaxParams.put("file" + i, file);
			}
			ajaxParams.put("title", editText.getText().toString());
			// The user id and key come from saved preferences and fall back to an empty string
			// when absent; the token is XLGDataUtils.encrypt2MD5 of a fixed per-service string,
			// and device_type is sent as 1.
			ajaxParams.put("id", PreferenceUtils.getInstance().getSettingStr("user_id", ""));
			ajaxParams.put("user_key", PreferenceUtils.getInstance().getSettingStr("user_key", ""));
			ajaxParams.put("token", XLGDataUtils.encrypt2MD5("Okaddscene"));
			ajaxParams.put("device_type", "1");
			musicSceneLoader.setManagerListener(new MusicSceneUploadListener(this));
			musicSceneLoader.loadData(ajaxParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the images to the add-topic service, with the typed text as topic_name and the party
	 * id from WebViewUtil.topicInfo.
	 */
	private void submitTopic() {
		HttpLoader<ReplayBean> topicLoader = new HttpLoader<ReplayBean>(this,
				"https://m.shop.example/Mobile?service=Ok_addtopic", ReplayBean.class);
		AjaxParams ajaxParams = new AjaxParams();
		try {
			List<ImageInfo> imageInfos = XLGApplication.getInstance().imageInfos;
			for (int i = 0; i < imageInfos.size(); i++) {
				File file = new File(imageInfos.get(i).path);
				ajaxParams.put("file" + i, file);
			}

			// Without topicInfo the request still goes out, but it carries neither the text nor
			// party_id.
			if (WebViewUtil.topicInfo != null) {
				ajaxParams.put("topic_name", editText.getText().toString());
				ajaxParams.put("party_id", WebViewUtil.topicInfo.party_id);
			}
			ajaxParams.put("id", PreferenceUtils.getInstance().getSettingStr("user_id", ""));
			ajaxParams.put("user_key", PreferenceUtils.getInstance().getSettingStr("user_key", ""));
			ajaxParams.put("token", XLGDataUtils.encrypt2MD5("Okaddtopic"));
			ajaxParams.put("device_type", "1");
			topicLoader.setReplayManagerListener(new TopicUploadListener(this));
			topicLoader.loadReplayData(ajaxParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the images and the reply text to the comment service against
	 * WebViewUtil.replayInfo.topic_id; as in submitTopic, both fields are left out when replayInfo
	 * is null.
	 */
	private void submitReplay() {
		HttpLoader<ReplayBean> replayLoader = new HttpLoader<ReplayBean>(this,
				"https://m.shop.example/Mobile?service=Ok_comment", ReplayBean.class);
		AjaxParams ajaxParams = new AjaxParams();
		try {
			List<ImageInfo> imageInfos = XLGApplication.getInstance().imageInfos;
			for (int i = 0; i < imageInfos.size(); i++) {
				File file = new File(imageInfos.get(i).path);
				ajaxParams.put("file" + i, file);
			}
			if (WebViewUtil.replayInfo != null) {
				ajaxParams.put("comment_name", editText.getText().toString());
				ajaxParams.put("topic_id", WebViewUtil.replayInfo.topic_id);
			}
			ajaxParams.put("id", PreferenceUtils.getInstance().getSettingStr("user_id", ""));
			ajaxParams.put("user_key", PreferenceUtils.getInstance().getSettingStr("user_key", ""));
			ajaxParams.put("token", XLGDataUtils.encrypt2MD5("Okcomment"));
			ajaxParams.put("device_type", "1");
			replayLoader.setReplayManagerListener(new ReplayUploadListener(this));
			replayLoader.loadReplayData(ajaxParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the chosen images as the member's head picture; it is started from initViews rather
	 * than from the button, and it sends no text.
	 */
	private void submitMemberHead() {
		HttpLoader<ModifyPhotoBean> memberHeadLoader = new HttpLoader<ModifyPhotoBean>(this,
				"https://m.shop.example/Mobile?service=Login_memberhead", ModifyPhotoBean.class);
		AjaxParams ajaxParams = new AjaxParams();
		try {
			List<ImageInfo> imageInfos = XLGApplication.getInstance().imageInfos;
			for (int i = 0; i < imageInfos.size(); i++) {
				File file = new File(imageInfos.get(i).path);
				ajaxParams.put("file" + i, file);
			}
			ajaxParams.put("id", PreferenceUtils.getInstance().getSettingStr("user_id", ""));
			ajaxParams.put("user_key", PreferenceUtils.getInstance().getSettingStr("user_key", ""));
			ajaxParams.put("token", XLGDataUtils.encrypt2MD5("Loginmemberhead"));
			ajaxParams.put("device_type", "1");
			memberHeadLoader.setReplayManagerListener(new MemberHeadUploadListener(this));
			memberHeadLoader.loadReplayData(ajaxParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts evaluation images with the order's oid and pid from WebViewUtil.commentOrderInfo; both
	 * are left out when that object is null.
	 */
	private void submitEvaluation() {
		HttpLoader<ResultBean> evaluationLoader = new HttpLoader<ResultBean>(this, "https://m.shop.example/Mobile?service=Login_evalu", ResultBean.class);
		AjaxParams ajaxParams = new AjaxParams();
		try {
			List<ImageInfo> imageInfos = XLGApplication.getInstance().imageInfos;
			for (int i = 0; i < imageInfos.size(); i++) {
				File file = new File(imageInfos.get(i).path);
				ajaxParams.put("file" + i, file);
			}
			if (WebViewUtil.commentOrderInfo != null) {
				ajaxParams.put("oid", WebViewUtil.commentOrderInfo.oid);
				ajaxParams.put("pid", WebViewUtil.commentOrderInfo.pid);
			}
			ajaxParams.put("id", PreferenceUtils.getInstance().getSettingStr("user_id", ""));
			ajaxParams.put("user_key", PreferenceUtils.getInstance().getSettingStr("user_key", ""));
			ajaxParams.put("token", XLGDataUtils.encrypt2MD5("Loginevalu"));
			ajaxParams.put("device_type", "1");
			evaluationLoader.setReplayManagerListener(new EvaluateUploadListener(this));
			evaluationLoader.loadReplayData(ajaxParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the images with only the user credentials; submitAfterSales and submitCustomerImages
	 * follow the same shape, each with its own service, token string and listener.
	 */
	private void submitSuggestion() {
		HttpLoader<ResultBean> suggestionLoader = new HttpLoader<ResultBean>(this, "https://m.shop.example/Mobile?service=Login_yijian", ResultBean.class);
		AjaxParams ajaxParams = new AjaxParams();
		try {
			List<ImageInfo> imageInfos = XLGApplication.getInstance().imageInfos;
			for (int i = 0; i < imageInfos.size(); i++) {
				File file = new File(imageInfos.get(i).path);
				ajaxParams.put("file" + i, file);
			}
			ajaxParams.put("id", PreferenceUtils.getInstance().getSettingStr("user_id", ""));
			ajaxParams.put("user_key", PreferenceUtils.getInstance().getSettingStr("user_key", ""));
			ajaxParams.put("token", XLGDataUtils.encrypt2MD5("Loginyijian"));
			ajaxParams.put("device_type", "1");
			suggestionLoader.setReplayManagerListener(new SuggestUploadListener(this));
			suggestionLoader.loadReplayData(ajaxParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void submitAfterSales() {
		HttpLoader<ResultBean> afterSalesLoader = new HttpLoader<ResultBean>(this, "https://m.shop.example/Mobile?service=Login_aftersales", ResultBean.class);
		AjaxParams ajaxParams = new AjaxParams();
		try {
			List<ImageInfo> imageInfos = XLGApplication.getInstance().imageInfos;
			for (int i = 0; i < imageInfos.size(); i++) {
				File file = new File(imageInfos.get(i).path);
				ajaxParams.put("file" + i, file);
			}
			ajaxParams.put("id", PreferenceUtils.getInstance().getSettingStr("user_id", ""));
			ajaxParams.put("user_key", PreferenceUtils.getInstance().getSettingStr("user_key", ""));
			ajaxParams.put("token", XLGDataUtils.encrypt2MD5("Loginaftersales"));
			ajaxParams.put("device_type", "1");
			afterSalesLoader.setReplayManagerListener(new AfterSalesUploadListener(this));
			afterSalesLoader.loadReplayData(ajaxParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void submitCustomerImages() {
		HttpLoader<ResultBean> customerImagesLoader = new HttpLoader<ResultBean>(this, "https://m.shop.example/Mobile?service=Ok_comupload", ResultBean.class);
		AjaxParams ajaxParams = new AjaxParams();
		try {
			List<ImageInfo> imageInfos = XLGApplication.getInstance().imageInfos;
			for (int i = 0; i < imageInfos.size(); i++) {
				File file = new File(imageInfos.get(i).path);
				ajaxParams.put("file" + i, file);
			}
			ajaxParams.put("id", PreferenceUtils.getInstance().getSettingStr("user_id", ""));
			ajaxParams.put("user_key", PreferenceUtils.getInstance().getSettingStr("user_key", ""));
			ajaxParams.put("token", XLGDataUtils.encrypt2MD5("Okcomupload"));
			ajaxParams.put("device_type", "1");
			customerImagesLoader.setReplayManagerListener(new CustomerUploadListener(this));
			customerImagesLoader.loadReplayData(ajaxParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static entry points that take an instance: this one exposes the private upload type, and
	 * closeDialog and showMessage below forward to dismissDialog and showDialog.
	 */
	public static String getUploadType(ChooseImageAvtivity act) {
		return act.uploadType;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 2000 is handled; on RESULT_OK the path comes from
		// WebViewUtil.getPhotoPath rather than from the returned Intent, and an empty path is
		// ignored.
		switch (requestCode) {
		case 2000:
			if (resultCode == RESULT_OK) {
				String path = WebViewUtil.getPhotoPath();
				if (!TextUtils.isEmpty(path)) {
					ImageInfo info = new ImageInfo();
					info.path = path;
					// The shared list holds at most eight images: with eight already present the
					// new one is dropped and a long toast is shown, while a list of size 7 takes
					// an eighth.
					if (XLGApplication.getInstance().getImageInfosSize() >= 8) {
						Toast.makeText(ChooseImageAvtivity.this, "最多只能选八张", Toast.LENGTH_LONG).show();
					} else {
						XLGApplication.getInstance().addImageInfo(info);
					}
					// When isHaveChoose reports that no instance is alive, a new one is started so
					// that the picked image can be shown.
					if (!WebViewUtil.isHaveChoose) {
						Intent intent = new Intent(ChooseImageAvtivity.this, ChooseImageAvtivity.class);
						startActivity(intent);
					}
				}
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		// Empties the shared image list and clears the alive flag, so the next selection starts
		// empty; whichever instance is destroyed clears the flag.
		XLGApplication.getInstance().deleteAllImageInfos();
		WebViewUtil.isHaveChoose = false;
		super.onDestroy();
	}

	public static void closeDialog(ChooseImageAvtivity act) {
		act.dismissDialog();
	}

	public static void showMessage(ChooseImageAvtivity act, CharSequence message) {
		act.showDialog(message);
	}

	@Override
	protected void onResume() {
		// A fresh adapter over the shared list is set on every resume, so images added while away,
		// including any added in onActivityResult just before this call, appear in the grid.
		List<ImageInfo> imageInfos = XLGApplication.getInstance().imageInfos;
		ChooseGridAdapter adapter = new ChooseGridAdapter(ChooseImageAvtivity.this, imageInfos);
		gridView.setAdapter(adapter);
		super.onResume();
	}
}
