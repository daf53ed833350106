/*
 * Bottom popup for choosing or taking a picture, plus helpers for cropping and saving the result.
 * A click dismisses the popup, then launches the camera or the gallery for a result on the hosting
 * Activity. The Activity's onActivityResult can pass the returned image URI to startPhotoZoom and
 * save the cropped bitmap with saveMyBitmap. takePhoto and pickPhoto are static so PhotoDialog can
 * reuse them.
 */
package org.brataza.wx11507449.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.brataza.wx11507449.R;

/**
 * 选择头像/上传图片：拍照(结果码10，照片在tempFile)、相册(11)，startPhotoZoom裁剪(12)，saveMyBitmap保存裁剪结果。
 */
public class PhotoPopupWindow extends PopupWindow {
    Activity context;
    /**
     * Set only when the camera option is chosen; it stays null until then.
     */
    public File tempFile;

    public PhotoPopupWindow(Activity context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.popup_photo, null);
        view.findViewById(R.id.btn_capture).setOnClickListener(click);
        view.findViewById(R.id.btn_photo).setOnClickListener(click);
        view.findViewById(R.id.btn_cancel).setOnClickListener(click);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup takes key events and the back key can dismiss it.
        setFocusable(true);
        setAnimationStyle(R.style.mypopwindow_anim_style);
        setBackgroundDrawable(new ColorDrawable(0x60000000));
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            switch (v.getId()) {
                case R.id.btn_capture:
                    tempFile = takePhoto(context);
                    break;
                case R.id.btn_photo:
                    pickPhoto(context);
                    break;
            }
        }
    };

    /** 拍照（请求码10），照片写入返回的文件 */
    static File takePhoto(Activity context) {
        // The file lives in app-private storage named by the current time; the camera app gets
        // access only through the FileProvider URI below.
        File file = new File(context.getFilesDir(), System.currentTimeMillis() + ".jpg");
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // getUriForFile throws IllegalArgumentException if no provider with this authority covers
        // the files directory.
        camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, "org.brataza.wx11507449.fileprovider", file));
        // Grants the camera app write access to the content URI so it can store the photo in the
        // file.
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        context.startActivityForResult(camera, getPhotoPopupWindow.OPEN_CAMERA_CODE);
        // Returns the file at once; it stays empty until the camera activity finishes
        // successfully.
        return file;
    }

    /** 从相册选图（请求码11） */
    static void pickPhoto(Activity context) {
        Intent pick = new Intent(Intent.ACTION_PICK);
        // The picked image comes back as a content URI in the result Intent's data.
        pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        context.startActivityForResult(pick, getPhotoPopupWindow.OPEN_GALLERY_CODE);
    }

    /** 裁剪成300x300，结果码12，图片在返回数据的"data"里 */
    public void startPhotoZoom(Uri uri) {
        // Asks a crop activity for a 1:1 crop scaled to 300x300 px; with return-data true, the
        // bitmap comes back in the result extras instead of a file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Lets the crop activity read the source URI, which may be a FileProvider or gallery
        // content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        context.startActivityForResult(intent, 12);
    }

    /** 保存为jpg，返回文件路径，失败返回"" */
    public String saveMyBitmap(Bitmap bitmap) {
        // Writes the bitmap as a JPEG at quality 90 under a time-based name; an IOException yields
        // "" rather than a path.
        File file = new File(context.getFilesDir(), System.currentTimeMillis() + "_crop.jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
