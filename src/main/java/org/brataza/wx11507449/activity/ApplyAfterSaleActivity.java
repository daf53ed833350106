/*
 * Builds the after-sale request form for one order. The order id, its total and a serialized list
 * of ordered products come in the launching intent; the products are listed and the total
 * pre-fills the amount field. The radio group and spinner listeners keep isgoods, after_type and
 * return_type in step with the form. Photos from the camera or gallery are added to imgs in
 * onActivityResult and shown by the horizontal image adapter. Submitting sends everything in one
 * POST, and the reply listener closes the screen on status 1.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.adapter.ApplyAfterAdapter;
import org.brataza.wx11507449.adapter.ImgRecAdapter;
import org.brataza.wx11507449.bean.OrderShop;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.SPUtils;
import org.brataza.wx11507449.view.NoScrollListView;
import org.brataza.wx11507449.view.getPhotoPopupWindow;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ApplyAfterSaleActivity extends BaseActivity {
    @ViewInject(R.id.btn_tj)//提交
    private Button btn_tj;
    @ViewInject(R.id.list_shop)//商品列表
    private NoScrollListView list_shop;
    @ViewInject(R.id.rg_sh)
    private RadioGroup rg_sh;//是否已收到货
    @ViewInject(R.id.spinner_1)
    private Spinner spinner_1;//售后类型
    @ViewInject(R.id.spinner_2)
    private Spinner spinner_2;//处理方式
    @ViewInject(R.id.edt_money)
    private EditText edt_money;//金额
    @ViewInject(R.id.edt_remark)
    private EditText edt_remark;//备注
    @ViewInject(R.id.ryview_img)
    private RecyclerView ryview_img;//图片列表


    HttpUtil httpUtil;
    List<OrderShop> pro;

    /**
     * Sent as a string, and only switched between 0 and 1 by the radio group listener.
     */
    int isgoods=0;//是否已收到货0没收到1已收到
    /**
     * Holds the raw spinner_1 position, so 0 is the first entry.
     */
    int after_type=0;//售后类型
    /**
     * Starts at 1 because the spinner_2 listener stores position+1, so the first entry maps to 1
     * and the second to 2.
     */
    int return_type=1;//处理方式
    /**
     * Local file paths of attached photos; at most the first three are uploaded.
     */
    List<String> imgs;
    ImgRecAdapter adapter;
    /**
     * id names the order to the server; orders_total starts from the intent and is overwritten
     * with the amount field's text on submit.
     */
    String id,orders_total;
    /**
     * Its fileName field holds the path of the last camera shot, which onActivityResult reads for
     * the camera request code.
     */
    getPhotoPopupWindow poppupwindow;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_aftersale);
        setTitle(true,"申请售后");
        // Injection must run after setContentView and before any injected view is used below.
        x.view().inject(this);
        // The result of every post from this screen arrives in listener_http.
        httpUtil=new HttpUtil(this,listener_http);

        //设置图片适配器
        ryview_img.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ryview_img.setItemAnimator(new DefaultItemAnimator());

        //获取intent中的数据
        Intent intent=getIntent();
        // The caller must put a Serializable List<OrderShop> under "shop" in a bundle extra named
        // "bundle".
        pro= (List<OrderShop>) intent.getBundleExtra("bundle").getSerializable("shop");
        id=intent.getStringExtra("id");
        orders_total=intent.getStringExtra("orders_total");
        edt_money.setText(orders_total);

        poppupwindow=new getPhotoPopupWindow(this);


        imgs=new ArrayList<>();

        // The adapter gets the same list instance, so later additions in onActivityResult need
        // only a notify call to show.
        adapter=new ImgRecAdapter(this,imgs,poppupwindow);
        ryview_img.setAdapter(adapter);

        list_shop.setAdapter(new ApplyAfterAdapter(this,pro));

        rg_sh.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_no:
                        isgoods=0;
                        break;
                    case R.id.rb_ok:
                        isgoods=1;
                        break;
                }
            }
        });
        spinner_1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                after_type=position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinner_2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Shifted by one so the first processing option is sent as 1, the same as the
                // field's starting value.
                return_type=position+1;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btn_tj.setOnClickListener(click);
    }

    View.OnClickListener click=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId()==R.id.btn_tj){
                //记录
                Record();
            }
        }
    };

    /**
     * Gathers the form into request parameters and posts them with request code 0; the reply goes
     * to listener_http.
     */
    private void Record() {
        String pids="";
        // Joins the product ids with commas: ids 12, 15 and 20 give "12,15,20". An empty pro
        // leaves pids empty.
        for (int i=0;i<pro.size();i++){
            if (i==0){
                pids=pro.get(i).products_id;
            }else{
                pids=pids+","+pro.get(i).products_id;
            }
        }
        String remark=edt_remark.getText().toString();
        // Reads the amount at submit time, so any edit to the pre-filled total is what gets sent.
        orders_total=edt_money.getText().toString();

        // An empty remark is replaced by a fixed default reason before sending.
        if (remark.equals("")){
            remark="不想要";
        }

        RequestParams params=new RequestParams("http://app.shop.example/members-record");
        params.addBodyParameter("uid",SPUtils.get("uid","").toString());
        params.addBodyParameter("userkey",SPUtils.get("userkey","").toString());
        params.addBodyParameter("id",id);
        params.addBodyParameter("price",orders_total);
        params.addBodyParameter("after_type",after_type+"");
        params.addBodyParameter("remark",remark);
        params.addBodyParameter("isgoods",isgoods+"");
        params.addBodyParameter("pid",pids);
        params.addBodyParameter("return_type",return_type+"");
        // Only the first three entries of imgs are attached, as files img1 to img3; any further
        // photos are not sent.
        if (imgs.size()>0){
            params.addBodyParameter("img1",new File(imgs.get(0)));
        }
        if (imgs.size()>1){
            params.addBodyParameter("img2",new File(imgs.get(1)));
        }
        if (imgs.size()>2){
            params.addBodyParameter("img3",new File(imgs.get(2)));
        }
        // An empty pid only writes a log line, and the request is still sent.
        if (pids.equals("")){
            Log.i("TAG","pid================null");
        }


        // The progress dialog stays up until listener_http dismisses it.
        showDialog();
        httpUtil.HttpPost(0,params);
    }

    /**
     * Handles the submit reply. Status 1 shows a success toast and closes the screen; any other
     * status shows the server's msg. Text that does not parse is only printed, after the dialog
     * has already been dismissed.
     */
    HttpResultListener listener_http=new HttpResultListener() {
        @Override
        public void HttpResult(int request, String result) {
            dismissDialog();
            try {
                JSONObject json=new JSONObject(result);
                if (json.optInt("status")==1){
                    Showtosat("申请成功");
                    finish();
                }else{
                    Showtosat(json.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);

        // A cancelled or failed pick adds nothing to imgs.
        if(resultCode != RESULT_OK){
            Log.e("TAG","ActivityResult resultCode error");
            return;
        }

        switch (requestCode){
            case getPhotoPopupWindow.OPEN_CAMERA_CODE ://相机的拍照后回传地址
                // The camera writes to the path the popup chose, so that path is added rather than
                // anything read from the result intent.
                imgs.add(poppupwindow.fileName);
                adapter.notifyDataSetChanged();
                break;
            case getPhotoPopupWindow.OPEN_GALLERY_CODE ://相册选择后回传地址
                if (intent==null){
                    return;
                }
                // Turns a file URI into a content URI so that the MediaStore DATA query below can
                // return a file path.
                Uri uri=geturi(intent);
                //图片路径
                Cursor cursor = managedQuery(uri,new String[]{MediaStore.Images.Media.DATA}, null, null, null);

                if (cursor == null){
                    Log.i("TAG","----------null");
                }else{
                    // Only the first row's path is taken, and then the image list refreshes.
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    imgs.add(cursor.getString(column_index));
                    adapter.notifyDataSetChanged();
                }

                break;
        }
    }

    /**
     * 相册获取，file类型的图片地址转换为媒体库的content地址
     *
     * @param data
     * @return Uri
     */
    public Uri geturi(android.content.Intent data) {
        // Returns the intent's URI unchanged unless it is a file URI whose type is an image or
        // unset. In that case it looks in the external images table for a row whose DATA equals
        // the decoded path.
        Uri uri = data.getData();
        String type=data.getType();
        if (uri.getScheme().equals("file") && (type == null || type.contains("image/"))){
            String path = uri.getEncodedPath();

            int imageNo=0;
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=")
                        .append("?")
                        .append(")");
                Cursor cur = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] {MediaStore.Images.ImageColumns._ID },
                        buff.toString(), new String[] {path}, null);

                // If several rows match, the loop keeps the last _ID; with no match imageNo stays
                // 0.
                cur.moveToFirst();
                while (!cur.isAfterLast()){
                    imageNo = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    cur.moveToNext();
                }
                if (imageNo != 0){
                    Uri uri_temp = Uri.parse("content://media/external/images/media/" + imageNo);
                    if (uri_temp != null) {
                        uri = uri_temp;
                    }
                }
            }
        }
        return uri;
    }
}
