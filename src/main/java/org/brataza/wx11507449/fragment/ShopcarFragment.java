/*
 * Shows the current user's cart in a ListView, switching to an empty-state layout when the server
 * returns no items. getShopCar posts one request; listener_http handles it as type 0, replaces
 * list_shop_car, updates the host activity's cart count and rebuilds the adapter. Reloads come
 * from pull-to-refresh and from the shared MyApplication.shopcar_iscange flag, checked in onStart
 * and when the fragment is shown. onActivityResult routes a camera shot (request 10) or a gallery
 * pick (request 11) to the popup window's first or second image slot, chosen by mPhotoDialog.pos.
 */
package org.brataza.wx11507449.fragment;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.brataza.wx11507449.MyApplication;
import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.FragmentActivity;
import org.brataza.wx11507449.adapter.ShopcarAdapter;
import org.brataza.wx11507449.bean.ShopCarInfo;
import org.brataza.wx11507449.utils.AppUtils;
import org.brataza.wx11507449.utils.HttpResultListener;
import org.brataza.wx11507449.utils.HttpUtil;
import org.brataza.wx11507449.utils.JsonUtils;
import org.brataza.wx11507449.utils.SPUtils;
import org.brataza.wx11507449.view.PhotoDialog;
import org.brataza.wx11507449.view.ShopCarPopupWindow;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class ShopcarFragment extends BaseFragment {
    //    属性
    FragmentActivity mFragmentActivity;
    TextView tv_title;
    HttpUtil httpUtil;
    ListView shop_car_list;
    LinearLayout shop_car_empty;
    ShopcarAdapter adapter;
    SwipeRefreshLayout shop_car_refresh;
    List<ShopCarInfo> list_shop_car;
    ShopCarPopupWindow mShopCarPopupWindow;
    PhotoDialog mPhotoDialog;

    public ShopcarFragment() {
    }

    /**
     * Keeps the given Tencent instance; the no-argument constructor leaves mTencent null.
     */
    public ShopcarFragment(Tencent mTencent) {
        this.mTencent = mTencent;
    }

    Tencent mTencent;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_shopcar, container, false);
        //        初始化View
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        shop_car_refresh = (SwipeRefreshLayout) v.findViewById(R.id.shop_car_refresh);
        shop_car_list = (ListView) v.findViewById(R.id.shop_car_list);
        shop_car_empty = (LinearLayout) v.findViewById(R.id.shop_car_empty);
        //         初始化数据
        tv_title.setText("购物车");
        shop_car_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getShopCar();
            }
        });
        httpUtil = new HttpUtil(getActivity(), listener_http);
        list_shop_car = new ArrayList<ShopCarInfo>();
        mFragmentActivity = (FragmentActivity) getActivity();
        // The photo dialog is built first because the popup window takes it; onActivityResult
        // later reads its pos and fileName.
        mPhotoDialog = new PhotoDialog(getActivity(), "请选择获取身份证方法");
        mShopCarPopupWindow = new ShopCarPopupWindow(getActivity(), 1,mPhotoDialog);
        return v;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Loads when the fragment becomes visible and the list is empty or the change flag is set.
        // An empty cart therefore reloads each time it is shown. Clearing the flag stops onStart
        // from loading again.
        if (!hidden && (list_shop_car.size() == 0 || MyApplication.shopcar_iscange)) {
            getShopCar();
            MyApplication.shopcar_iscange = false;
        }
    }

    private void getShopCar() {
        RequestParams params = new RequestParams("http://app.shop.example/cart-newdisp");
        if (SPUtils.get("uid", "") != null) {
            params.addBodyParameter("uid", SPUtils.get("uid", "").toString());
        }
        params.addBodyParameter("sessionID", AppUtils.getPhoneId(getActivity()));
        // The blocking dialog appears only when the swipe spinner is not already showing, so the
        // two indicators never stack.
        if (!shop_car_refresh.isRefreshing()) {
            showDialog();
        }
        httpUtil.HttpPost(0, params);
    }

    HttpResultListener listener_http = new HttpResultListener() {
        @Override
        public void HttpResult(int RequestType, String result) {
            dismissDialog();
            shop_car_refresh.setRefreshing(false);
            try {
                JSONObject json = new JSONObject(result);
                if (json.optInt("status") == 1) {
                    switch (RequestType) {
                        case 0:
                            List<ShopCarInfo> list_tem = JsonUtils.fromJsonArray(json.optString("data"), ShopCarInfo.class);
                            // Cleared before adding, so each response replaces the list. If
                            // parsing yields null, the list stays empty and the views' visibility
                            // is left as it was.
                            list_shop_car.clear();
                            if (list_tem != null) {
                                list_shop_car.addAll(list_tem);
                                ((FragmentActivity)getActivity()). setShopCarNum(list_tem.size());
                                if (list_tem.size() == 0) {
                                    shop_car_refresh.setVisibility(View.GONE);
                                    shop_car_empty.setVisibility(View.VISIBLE);
                                } else {
                                    shop_car_refresh.setVisibility(View.VISIBLE);
                                    shop_car_empty.setVisibility(View.GONE);

                                }
                            }
                            // A new adapter is built for every successful response, not only
                            // refreshed.
                            adapter = new ShopcarAdapter(mFragmentActivity, mShopCarPopupWindow, list_shop_car);
                            shop_car_list.setAdapter(adapter);
                            break;

                    }

                } else {
                    Showtosat(json.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };




    //activity结果监听


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10:
                // Camera result: a cancelled shot is ignored. Otherwise the file the dialog saved
                // to goes to slot 1 or 2, depending on pos.
                if (resultCode != android.app.Activity.RESULT_OK) break;
                if (mPhotoDialog.pos == 1) {
                    mShopCarPopupWindow.setimg_path_1(mPhotoDialog.fileName);
                }
                if (mPhotoDialog.pos == 2) {
                    mShopCarPopupWindow.setimg_path_2(mPhotoDialog.fileName);
                }
                break;
            case 11:
                if (data == null) {
                    return;
                }
                // Gallery result: geturi converts a file URI to a media content URI when it can,
                // then the DATA column is queried for the file path.
                Uri uri = this.geturi(data);
                String[] projection = {MediaStore.Images.Media.DATA};
                Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);
                if (cursor == null) {
                    Log.i("TAG", "----------null");
                    break;
                }
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // Only the first row is read; its path goes to the slot chosen by pos.
                cursor.moveToFirst();
                if (mPhotoDialog.pos == 1) {
                    mShopCarPopupWindow.setimg_path_1(cursor.getString(column_index));
                }
                if (mPhotoDialog.pos == 2) {
                    mShopCarPopupWindow.setimg_path_2(cursor.getString(column_index));
                }
                break;
        }
    }

    /**
     * For a file URI typed as an image or untyped, finds the MediaStore row whose DATA matches the
     * decoded path, using a bound (_data=?) selection, and builds an images-media URI from its
     * _ID. The loop keeps the last matching id. Example: a match with _ID 57 yields a URI ending
     * in /57. With no match the index stays 0 and the original URI is returned.
     */
    public Uri geturi(Intent intent) {
        Uri uri = intent.getData();
        String type = intent.getType();
        if (uri.getScheme().equals("file") && (type == null || type.contains("image/"))) {
            String path = uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = getActivity().getContentResolver();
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
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    // set _id value
                    index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                }
                if (index != 0) {
                    Uri u = Uri.parse("content://media/external/images/media/"
                            + index);
                    if (u != null) {
                        return u;
                    }
                }
            }
        }
        return uri;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Reloads on start only when the shared flag says the cart changed, then clears the flag.
        if (MyApplication.shopcar_iscange) {
            getShopCar();
            MyApplication.shopcar_iscange = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking under the name "Shopcar", started in onResume and ended in onPause.
        MobclickAgent.onPageStart("Shopcar");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Shopcar");
    }
}
