/*
 * Dialog offering camera, gallery or cancel for one photo slot. The caller sets pos before showing
 * it, then reads pos and, after a camera result, fileName. Each button first dismisses the dialog.
 * Camera and gallery start the activities through PhotoPopupWindow's static helpers, so the
 * results arrive in the hosting Activity's onActivityResult.
 */
package org.brataza.wx11507449.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import org.brataza.wx11507449.R;

/**
 * 选择身份证照片：拍照(结果码10，照片在fileName)或相册(结果码11)，pos记录是第几张。
 */
public class PhotoDialog extends Dialog {
    Activity context;
    String title;
    /** 第几张照片(1正面/2反面) */
    public int pos;
    /** 拍照保存的文件路径 */
    public String fileName = "";

    public PhotoDialog(Context context, String title) {
        super(context);
        // The context must be an Activity, since startActivityForResult is called on it; any other
        // Context fails this cast.
        this.context = (Activity) context;
        this.title = title;
    }

    /**
     * Call this before show() so the result handler can tell which photo slot the picture belongs
     * to.
     */
    public void setPos(int pos) {
        this.pos = pos;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_photo);
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        findViewById(R.id.btn_capture).setOnClickListener(click);
        findViewById(R.id.btn_photo).setOnClickListener(click);
        findViewById(R.id.btn_cancel).setOnClickListener(click);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dialog width is 80% of the screen width.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        getWindow().setAttributes(lp);
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismisses first, so the dialog is closed for every button, including cancel, which
            // has no case below.
            dismiss();
            switch (v.getId()) {
                case R.id.btn_capture:
                    // Holds the path the camera was told to write to; the file exists only once
                    // the camera returns a result.
                    fileName = PhotoPopupWindow.takePhoto(context).getPath();
                    break;
                case R.id.btn_photo:
                    PhotoPopupWindow.pickPhoto(context);
                    break;
            }
        }
    };
}
