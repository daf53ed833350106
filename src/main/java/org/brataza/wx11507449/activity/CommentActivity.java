/*
 * Lets a user rate a product on four star scales, write a review, attach photos and post it all as
 * a multipart form. onCreate reads the product id, id, name and image name from the launching
 * Intent, shows the name and image, and binds the photo list to a horizontal RecyclerView whose
 * adapter shares the photo popup. Photos come back through onActivityResult: a camera shot adds
 * the popup's fileName, and a gallery pick is resolved to a file path through the media store;
 * either path is appended to imgs. The submit button runs comment(), and the server's reply
 * arrives in listener_http, which closes the screen on status 1.
 */
package org.brataza.wx11507449.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.adapter.ImgRecAdapter;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.SPUtils;
import org.brataza.wx11507449.view.getPhotoPopupWindow;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CommentActivity extends BaseActivity {

    @ViewInject(R.id.img_shop)
    private ImageView img_shop;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.rb_grade)
    private RatingBar rb_grade;
    @ViewInject(R.id.rb_service)
    private RatingBar rb_service;
    @ViewInject(R.id.rb_speed)
    private RatingBar rb_speed;
    @ViewInject(R.id.rb_logistics)
    private RatingBar rb_logistics;
    @ViewInject(R.id.edt_content)
    private EditText edt_content;
    @ViewInject(R.id.ryview_img)
    private RecyclerView ryview_img;
    @ViewInject(R.id.btn_tj)
    private Button btn_tj;

    /**
     * Every request from this screen goes through this one HttpUtil, whose replies arrive in
     * listener_http; the only request type used here is 0.
     */
    HttpUtil httpUtil;
    String product_id;
    String id;
    getPhotoPopupWindow poppupwindow;
    /**
     * Local file paths of attached photos, in the order added. The same list instance is given to
     * the adapter, so it must be changed in place rather than reassigned for notifyDataSetChanged
     * to show the change.
     */
    List<String> imgs;
    ImgRecAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        x.view().inject(this);
        setTitle(true,"评价晒单");

        // listener_http is a field initializer, so it is already assigned when onCreate runs and
        // can be passed here.
        httpUtil = new HttpUtil(this, listener_http);

        ryview_img.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        ryview_img.setItemAnimator(new DefaultItemAnimator());
        // The popup is created before the adapter because the adapter takes it as a constructor
        // argument.
        poppupwindow = new getPhotoPopupWindow(this);
        imgs = new ArrayList<>();
        adapter = new ImgRecAdapter(this,imgs,poppupwindow);
        ryview_img.setAdapter(adapter);

        Intent intent = getIntent();
        product_id = intent.getStringExtra("product_id");
        id = intent.getStringExtra("id");
        String name = intent.getStringExtra("name");
        String img = intent.getStringExtra("img");
        tv_name.setText(name);
        // The image extra is a relative name appended to the image host base URL.
        Glide.with(this).load("http://img.store.example/"+img).crossFade().into(img_shop);

        btn_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comment();
            }
        });
    }

    /**
     * Reads the four ratings and the text, builds the form, then checks it. Any zero rating shows
     * a toast and sends nothing; for example, ratings 5, 4, 0, 3 stop at the first check. Empty
     * text shows a second toast. Only when both checks pass is the progress dialog shown and the
     * form posted.
     */
    private void comment() {
        float f_g = rb_grade.getRating();
        float f_s = rb_service.getRating();
        float f_sp = rb_speed.getRating();
        float f_l = rb_logistics.getRating();
        String content = edt_content.getText().toString();
        RequestParams params = new RequestParams("http://app.store.example/Members-addcomment");
        params.addBodyParameter("uid", SPUtils.get("uid","").toString());
        params.addBodyParameter("userkey", SPUtils.get("userkey","").toString());
        params.addBodyParameter("product_id",product_id);
        params.addBodyParameter("id",id);
        // Ratings are sent as float strings, so 4 stars becomes "4.0" and 4.5 becomes "4.5".
        params.addBodyParameter("grade",""+f_g);
        params.addBodyParameter("service",""+f_s);
        params.addBodyParameter("speed",""+f_sp);
        params.addBodyParameter("logistics",""+f_l);
        params.addBodyParameter("id",id);
        params.addBodyParameter("content",content);
        // Only the first three photos are uploaded, as img1 to img3. With four photos, the fourth
        // is not sent.
        if (imgs.size()>0){
            params.addBodyParameter("img1",new File(imgs.get(0)));
        }
        if (imgs.size()>1){
            params.addBodyParameter("img2",new File(imgs.get(1)));
        }
        if (imgs.size()>2){
            params.addBodyParameter("img3",new File(imgs.get(2)));
        }
        if (f_g == 0.0||f_s==0.0||f_sp==0.0||f_l==0.0){
            Showtosat("评分不能为0");
        }else if (content.equals("")){
            Showtosat("请输入您的评论");
        }else {
            showDialog();
            httpUtil.HttpPost(0,params);
        }
    }

    /**
     * Dismisses the progress dialog and parses the reply. Status 1 shows a success toast and
     * closes the screen; any other status shows the server's msg. A reply that is not JSON only
     * logs the stack trace, and the screen stays open.
     */
    HttpResultListener listener_http = new HttpResultListener() {
        @Override
        public void HttpResult(int requestType, String result) {
            dismissDialog();
            try {
                JSONObject object = new JSONObject(result);
                if (object.optInt("status") == 1){
                    Toast.makeText(CommentActivity.this, "评价成功", Toast.LENGTH_SHORT).show();
                    finish();
                }else Showtosat(object.optString("msg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not OK, such as a cancelled camera or gallery, return here before imgs
        // is touched.
        if (resultCode != RESULT_OK) { //此处的 RESULT_OK 是系统自定义得一个常量 
            Log.e("TAG", "ActivityResult resultCode error");
            return;
        }

        switch (requestCode) {
            case getPhotoPopupWindow.OPEN_CAMERA_CODE:
                // The camera writes to the path held in the popup's fileName, so that field must
                // already be set when the camera returns; the path is added without further
                // checks.
                imgs.add(poppupwindow.fileName);
                adapter.notifyDataSetChanged();
                break;
            case getPhotoPopupWindow.OPEN_GALLERY_CODE:
                if (data == null) {
                    return;
                }
                Uri uri = geturi(data);//这里使用了系统多媒体数据库提供的uri，返回的不一个真实的uri
                // The projection asks only for the DATA column, which holds the image's file path;
                // the first row's value is used.
                Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor == null) {
                    Log.i("TAG", "----------null");
                } else {
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    String path = cursor
                            .getString(column_index);
                    imgs.add(path);
                    adapter.notifyDataSetChanged();
                }

                break;
        }
    }


    // 把 file:// 的图片地址转换为媒体库的 content:// 地址
    public Uri geturi(Intent intent) {
        Uri uri = intent.getData();
        String type = intent.getType();
        if (uri.getScheme().equals("file") && (type == null || type.contains("image/"))) {
            String path = uri.getEncodedPath();
            if (path != null) {
                // The encoded path is decoded so that escapes such as %20 match the plain path
                // stored in the media table.
                path = Uri.decode(path);
                ContentResolver cr = this.getContentResolver();
                // Builds the selection "(DATA=?)" with a placeholder, so the path is passed as a
                // selection argument instead of being spliced into the SQL.
                StringBuffer buff = new StringBuffer();
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=")
                        .append("?")
                        .append(")");
                Cursor cur = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID},
                        buff.toString(), new String[]{path}, null);
                int index = 0;
                // When several rows share the path, the loop keeps the _ID of the last one.
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                }
                // An index of 0 means no row matched, so the original file URI is returned.
                if (index != 0) {
                    String uri_temp = "content://media/external/images/media/" + index;
                    uri = Uri.parse(uri_temp);
                    if (uri != null) {
                        return uri;
                    } else {
                        uri = intent.getData();
                    }
                }
            }
        }
        return uri;
    }

}
