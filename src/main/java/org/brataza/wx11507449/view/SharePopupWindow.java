/*
 * Bottom popup that shares a link with a title, summary and image through the QQ SDK to QQ friends
 * or QQ Zone. Each button dismisses the popup first, then builds a Bundle with the common fields.
 * It adds the image in the form each target expects before calling the Tencent instance. Both QQ
 * calls report through listener_qq, which shows a toast for success, error or cancel. The WeChat
 * buttons only check whether the WeChat client is installed.
 */
package org.brataza.wx11507449.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.brataza.wx11507449.R;

/**
 * 分享面板：把链接(标题、摘要、图片)分享到QQ好友、QQ空间、微信好友、朋友圈。
 */
public class SharePopupWindow extends PopupWindow {
    Activity context;
    /**
     * Supplied by the caller; it must be ready for use before a QQ option is tapped.
     */
    Tencent mTencent;
    String url, title, summary, imageUrl;

    public SharePopupWindow(Activity context, Tencent mTencent, String url, String title, String summary, String imageUrl) {
        this.context = context;
        this.mTencent = mTencent;
        this.url = url;
        this.title = title;
        this.summary = summary;
        this.imageUrl = imageUrl;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_share, null);
        view.findViewById(R.id.share_qq).setOnClickListener(click);
        view.findViewById(R.id.share_qzone).setOnClickListener(click);
        view.findViewById(R.id.share_wx).setOnClickListener(click);
        view.findViewById(R.id.share_wxcircle).setOnClickListener(click);
        view.findViewById(R.id.share_cancel).setOnClickListener(click);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.mypopwindow_anim_style);
        setBackgroundDrawable(new ColorDrawable(0x60000000));
    }

    /**
     * Shows the panel at the bottom of the window that contains parent, centred horizontally.
     */
    public void Show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismisses before sharing so the panel is closed whatever option was tapped.
            dismiss();
            // 参数名为QQ SDK中QQShare/QzoneShare的常量值
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", summary);
            params.putString("targetUrl", url);
            switch (v.getId()) {
                case R.id.share_qq:
                    // QQ friend sharing takes a single image URL string.
                    params.putString("imageUrl", imageUrl);
                    mTencent.shareToQQ(context, params, listener_qq);
                    break;
                case R.id.share_qzone:
                    // QQ Zone takes a list of image URLs; a null or empty imageUrl gives an empty
                    // list instead of a blank entry.
                    ArrayList<String> images = new ArrayList<>();
                    if (imageUrl != null && !imageUrl.equals("")) images.add(imageUrl);
                    params.putStringArrayList("imageUrl", images);
                    mTencent.shareToQzone(context, params, listener_qq);
                    break;
                case R.id.share_wx:
                case R.id.share_wxcircle:
                    IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
                    // Shows a toast only when the WeChat client is missing.
                    if (!api.isWXAppInstalled()) {
                        Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Shared by both QQ share calls; each outcome only shows a short toast on the stored Activity.
     */
    IUiListener listener_qq = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
        }
    };
}
