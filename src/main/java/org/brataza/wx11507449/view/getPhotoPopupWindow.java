/*
 * Shows a full-width popup with three buttons: take a photo, pick one from the gallery, or cancel.
 * Every choice dismisses the popup, and the first two start an activity for result on the given
 * Activity with OPEN_CAMERA_CODE or OPEN_GALLERY_CODE, so that Activity's result handling can tell
 * them apart. For a capture, initFile first picks the target file, and then openCamera hands it to
 * the camera app. This leaves the path in tempFile and fileName for reading once the result
 * arrives.
 */
package org.brataza.wx11507449.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import java.io.File;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.utils.AppUtils;

public class getPhotoPopupWindow extends PopupWindow {
    /**
     * Request codes passed to startActivityForResult. They must differ from each other so the two
     * results can be told apart.
     */
    public static final int OPEN_CAMERA_CODE = 10;//打开相机的标识
    public static final int OPEN_GALLERY_CODE = 11;//打开相册的标识

    /**
     * The file of the latest capture; initFile names a new one for each capture.
     */
    public String fileName = "";// 拍完照文件的名称
    /**
     * Inflation and both activity launches go through this Activity, so it is the one that
     * receives the results.
     */
    Activity context;
    /**
     * Null until initFile first runs; each capture replaces it with a new file rather than reusing
     * the old one.
     */
    public File tempFile;

    public getPhotoPopupWindow(Activity context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.popup_photo, null);
        Button btnCapture = (Button) view.findViewById(R.id.btn_capture);
        Button btnPhoto = (Button) view.findViewById(R.id.btn_photo);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        //设置按钮监听
        btnCapture.setOnClickListener(click);
        btnPhoto.setOnClickListener(click);

        btnCancel.setOnClickListener(click);
        // 设置弹出窗体的宽和高
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Translucent black backdrop drawn behind the popup content.
        ColorDrawable dw = new ColorDrawable(0x60000000);
        setBackgroundDrawable(dw);
        //view添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = view.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    // 为弹出窗口实现监听类
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_capture:
                    // openCamera reads tempFile, so initFile must run first.
                    initFile();
                    openCamera();
                    dismiss();
                    break;
                case R.id.btn_photo:
                    openGallery();
                    dismiss();
                    break;
                case R.id.btn_cancel:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    public void initFile()
    {
        // The name comes from the wall-clock time in milliseconds, e.g. "1700000000000.jpg";
        // without external storage the file goes to the app's own files folder.
        tempFile = new File(AppUtils.isSDCardEnable() ? Environment.getExternalStorageDirectory() : context.getFilesDir(),
                System.currentTimeMillis() + ".jpg");
        // This is the full path, not just the name.
        fileName = tempFile.getPath();
    }
    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to tempFile instead of returning it in the result
        // intent; it reaches the file through the app's FileProvider.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, "org.brataza.wx11507449.fileprovider", tempFile));
        // Lets the camera app write through the content URI it was given.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        context.startActivityForResult(intent, OPEN_CAMERA_CODE);
    }


    public void openGallery() {
        ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        // Picks from the shared image store; the chosen image comes back as the result intent's
        // data.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        context.startActivityForResult(intent, OPEN_GALLERY_CODE);
    }
}
