/*
 * Base for the app's screens: builds a loading dialog in onCreate that subclasses show and dismiss
 * around slow work, fills a title bar that must already be in the content view, and shows short
 * toasts.
 */
package org.brataza.wx11507449.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.brataza.wx11507449.R;

/**
 * 页面基类：标题栏（layout_title）、加载框 dialog、提示
 */
public class BaseActivity extends AppCompatActivity {
    /** 加载中对话框，super.onCreate 之后即可用 */
    public Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once here; every showDialog call shows this same instance, so the plain overload
        // keeps the last message set.
        dialog = new Dialog(this, R.style.xlg_loading_dialog);
        dialog.setContentView(R.layout.dialog_loading);
        // Only outside touches are disabled; the dialog stays cancelable, so the back key can
        // still close it.
        dialog.setCanceledOnTouchOutside(false);
    }

    /** 标题栏：写入标题，back 为 true 时显示返回键（点击关闭页面） */
    public void setTitle(boolean back, String title) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        // Like the tv_title lookup above, needs setContentView first with a layout holding
        // img_back; otherwise findViewById returns null and the call throws.
        View img_back = findViewById(R.id.img_back);
        img_back.setVisibility(back ? View.VISIBLE : View.GONE);
        if (back) {
            img_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void showDialog() {
        dialog.show();
    }

    /** 显示加载框，并把提示文字换成 message */
    public void showDialog(CharSequence message) {
        ((TextView) dialog.findViewById(R.id.loading_tv_msg)).setText(message);
        dialog.show();
    }

    public void dismissDialog() {
        // Guarded so a call when nothing is showing does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void Showtosat(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
