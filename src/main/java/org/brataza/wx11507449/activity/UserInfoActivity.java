/*
 * Shows and edits the profile held in MyApplication.info: nickname, sex, avatar, phone binding and
 * password. Nickname and phone binding are handled by other activities started for a result, and
 * their outcomes return through onActivityResult. Sex and avatar changes are posted to the
 * editinfo endpoint through HttpUtil with request type 1 or 0. The shared listener_http then
 * updates the UI and MyApplication.info when the response status is 1. The avatar follows a chain
 * of steps: camera permission, PhotoPopupWindow, camera (10) or gallery (11), crop (12), saved
 * file, then upload. Any successful edit sets ischange, which is reported to the caller as result
 * code 2 when the user leaves.
 */
package org.brataza.wx11507449.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.brataza.wx11507449.MyApplication;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.utils.GlideCircleTransform;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.SPUtils;
import org.brataza.wx11507449.view.PhotoPopupWindow;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import rx.functions.Action1;

/**
 * 用户信息设置界面
 */
public class UserInfoActivity extends BaseActivity {

    @ViewInject(R.id.img_back)
    private ImageView img_back;
    @ViewInject(R.id.ll_nema)
    private LinearLayout ll_nema;
    @ViewInject(R.id.ll_photo)
    private LinearLayout ll_photo;
    @ViewInject(R.id.ll_sex)
    private LinearLayout ll_sex;
    @ViewInject(R.id.ll_interest)
    private LinearLayout ll_interest;
    @ViewInject(R.id.ll_phone)
    private LinearLayout ll_phone;
    @ViewInject(R.id.ll_alter_pwd)
    private LinearLayout ll_alter_pwd;
    @ViewInject(R.id.img_photo)
    private ImageView img_photo;
    @ViewInject(R.id.tv_nikname)
    private TextView tv_nikname;
    @ViewInject(R.id.tv_sex)
    private TextView tv_sex;
    /**
     * Created anew each time the camera permission is granted; result codes 10–12 read its
     * tempFile and helpers, so it must exist by then.
     */
    private PhotoPopupWindow popupWindow;
    private HttpUtil httpUtil;
    /**
     * Set by any successful edit; decides whether leaving returns result code 2.
     */
    private boolean ischange;
    private RequestManager glideRequest;
    /**
     * Local path of the cropped avatar, kept so that a successful upload response can show it
     * without downloading.
     */
    private String path;
    private PopupWindow sexpop;
    /**
     * Chosen sex (1 or 0); it is kept in a field because listener_http reads it after the request
     * completes.
     */
    private int sex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        setTitle(false, "个人信息");
        x.view().inject(this);
        img_back.setVisibility(View.VISIBLE);
        httpUtil = new HttpUtil(this, listener_http);
        if (MyApplication.info.nickname.isEmpty()) {
            tv_nikname.setText("");
        } else {
            tv_nikname.setText(MyApplication.info.nickname);
        }
        // Null or empty shows "未设置", "0" shows 女, and any other value shows 男.
        if (MyApplication.info.sex == null || MyApplication.info.sex.isEmpty()) {
            tv_sex.setText("未设置");
        } else {
            if (MyApplication.info.sex.equals("0")) {
                tv_sex.setText("女");
            } else {
                tv_sex.setText("男");
            }
        }
        glideRequest = Glide.with(this);
        // An empty pic uses a default remote image. A value containing "http" is treated as a full
        // URL. Anything else, such as the relative path stored after an upload, is prefixed with
        // the image host.
        if (MyApplication.info.pic.isEmpty()) {
            glideRequest.load("http://h.hiphotos.baidu.com/zhidao/pic/item/eac4b74543a9822628850ccc8c82b9014b90eb91.jpg")
                    .transform(new GlideCircleTransform(this)).into(img_photo);
        } else {
            if (MyApplication.info.pic.contains("http")) {
                glideRequest.load(MyApplication.info.pic).transform(new GlideCircleTransform(this)).into(img_photo);
            } else {
                glideRequest.load("http://img.shop.example/" +MyApplication.info.pic)
                        .transform(new GlideCircleTransform(this)).into(img_photo);
            }
        }

        // The stored "type" is read as an int; only type 0 shows the change-password row.
        if((int)SPUtils.get("type", 0) == 0)
            ll_alter_pwd.setVisibility(View.VISIBLE);
        else
            ll_alter_pwd.setVisibility(View.GONE);
        // An isband value of 1 means a phone is already bound, so the binding row is hidden.
        if (MyApplication.info.isband == 1)
            ll_phone.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // The back key and the back image both report result code 2 only when something changed.
        if (ischange)
            setResult(2, new Intent(this, UserInfoActivity.class));
        super.onBackPressed();
    }

    /**
     * xUtils binds clicks on these ids to this private method.
     */
    @Event({R.id.img_back, R.id.ll_nema, R.id.ll_photo, R.id.ll_sex, R.id.ll_interest, R.id.ll_phone,R.id.ll_alter_pwd})
    private void onclick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                if (ischange)
                    setResult(2, new Intent(this, UserInfoActivity.class));
                finish();
                break;
            case R.id.ll_nema:
                startActivityForResult(new Intent(this, XGuserInfoActivity.class), USER_NAME);
                break;
            case R.id.ll_photo:
                // Camera permission is requested on every tap, and the photo popup appears only
                // once it is granted.
                new RxPermissions(this).request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted){
                            popupWindow = new PhotoPopupWindow(UserInfoActivity.this);
                            popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }else{
                            Showtosat("您没有授权该权限，请在设置中打开授权");
                        }
                    }
                });
                break;
            case R.id.ll_sex:
                InitSexPop();
                break;
            case R.id.ll_interest:
                break;
            case R.id.ll_phone:
                startActivityForResult(new Intent(this, PhoneBindingActivity.class), USER_BANGD);
                break;
            case R.id.ll_alter_pwd:
                startActivity(new Intent(this,XGpwdActivity.class));
                break;
            default:
                break;
        }
    }

    HttpResultListener listener_http = new HttpResultListener() {
        @Override
        public void HttpResult(int requestType, String result) {
            // Closes the progress dialog that setPhoto and setSex open before posting.
            dismissDialog();
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Status 1 means success; otherwise the server's msg text is shown and nothing is
                // changed locally.
                if (jsonObject.optInt("status") == 1) {
                    Showtosat("修改成功");
                    ischange = true;
                    switch (requestType) {
                        case 0:
                            // Request type 0 is the avatar: the local cropped file is displayed,
                            // and the server's returned value becomes the stored pic.
                            glideRequest.load(path).transform(new GlideCircleTransform(UserInfoActivity.this)).into(img_photo);
                            MyApplication.info.pic = jsonObject.optString("data");
                            break;
                        case 1:
                            // Stored as the string "0" or "1" so that onCreate's "0"-means-女 check
                            // reads it the same way.
                            MyApplication.info.sex = sex + "";
                            if (sex == 0) {
                                tv_sex.setText("女");
                            } else {
                                tv_sex.setText("男");
                            }
                            break;
                    }
                } else {
                    Showtosat(jsonObject.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 设置弹窗
     */
    private void InitSexPop() {
        // A new popup and content view are built on every tap; nothing is reused between openings.
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_sex_select, null);
        Button pop_btn_n = (Button) contentView.findViewById(R.id.pop_btn_n);
        Button pop_btn_v = (Button) contentView.findViewById(R.id.pop_btn_v);
        Button pop_btn_no = (Button) contentView.findViewById(R.id.pop_btn_no);
        pop_btn_n.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexpop.dismiss();
                // The field is set before the request because the response handler reads it. A
                // second choice made before the first reply would overwrite it.
                sex = 1;
                setSex(sex);
            }
        });
        pop_btn_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexpop.dismiss();
                sex = 0;
                setSex(sex);
            }
        });
        pop_btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexpop.dismiss();
            }
        });
        // The popup is full width and as tall as its content, and focusable, so taps go to it
        // first.
        sexpop = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        sexpop.setFocusable(true);
        sexpop.setOutsideTouchable(true);
        sexpop.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Semi-transparent black background; setting a background drawable also lets outside
        // touches dismiss the popup.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        sexpop.setBackgroundDrawable(dw);
        sexpop.showAtLocation(ll_sex, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Multipart upload of the cropped image file as the head_log field; request type 0 routes the
     * reply to the avatar branch.
     */
    private void setPhoto(String path) {
        RequestParams params = new RequestParams("https://app.shop.example/Members-editinfo");
        params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        params.addBodyParameter("userkey", SPUtils.get("userkey", "").toString());
        params.addBodyParameter("field", "head_log");
        params.addBodyParameter("value", new File(path));
        showDialog();
        httpUtil.HttpPost(0, params);
    }

    /**
     * Posts the sex field with request type 1, so the reply goes to the sex branch.
     */
    private void setSex(int sex) {
        RequestParams params = new RequestParams("https://app.shop.example/Members-editinfo");
        params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        params.addBodyParameter("userkey", SPUtils.get("userkey", "").toString());
        params.addBodyParameter("field", "sex");
        params.addBodyParameter("value", sex + "");
        showDialog();
        httpUtil.HttpPost(1, params);
    }

    /**
     * Request codes for the nickname and phone-binding screens; the camera, gallery and crop
     * results use 10, 11 and 12 below.
     */
    public static final int USER_NAME = 9;
    public static final int USER_BANGD = 20;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("TAG", "--------" + resultCode);
        switch (requestCode) {
            case USER_NAME:
                if (resultCode == RESULT_OK) {
                    String nikname = data.getStringExtra("nikname");
                    tv_nikname.setText(nikname);
                    ischange = true;
                }
                break;
            case USER_BANGD:
                if (resultCode == RESULT_OK) {
                    ll_phone.setVisibility(View.GONE);
                    ischange = true;
                }
                break;
            // 如果是调用相机拍照时
            case 10:
                if (resultCode == RESULT_OK) {
                    Uri contentUri = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        contentUri = FileProvider.getUriForFile(this, "org.brataza.wx11507449.fileprovider", popupWindow.tempFile);
                    } else {
                        contentUri = Uri.fromFile(popupWindow.tempFile);
                    }
                    popupWindow.startPhotoZoom(contentUri);
                }
                break;
            // 如果是直接从相册获取
            case 11:
                // A gallery pick needs both RESULT_OK and a returned Intent carrying the image
                // URI.
                if (resultCode == RESULT_OK && data != null) {
                    popupWindow.startPhotoZoom(data.getData());
                }
                break;
            // 取得裁剪后的图片
            case 12:
                // resultCode is not checked here; a cancelled crop is skipped only when data or
                // its extras are null.
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // The cropped Bitmap comes back in the "data" extra and is saved to a file
                        // whose path is uploaded.
                        Bitmap bitmap = extras.getParcelable("data");
                        path = popupWindow.saveMyBitmap(bitmap);
                        Log.i("TAG", "path====" + path);
                        setPhoto(path);
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UserInfo");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserInfo");
        MobclickAgent.onPause(this);
    }
}
