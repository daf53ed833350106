/*
 * A no-title hint dialog that shows a caller-supplied message with a cancel button, a confirm
 * button labelled "去绑定" and a checkbox. Both button clicks go to one caller-supplied click
 * listener and checkbox changes go to a caller-supplied change listener, so the dialog holds no
 * decision logic of its own.
 */
package org.brataza.wx11507449.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.brataza.wx11507449.R;

public class BindHintDialog extends Dialog {
    Context context;
    //内容
    String conten;
    View.OnClickListener click;
    TextView dialog_content;
    TextView dialog_no;
    TextView dialog_ok;
    CompoundButton.OnCheckedChangeListener listener;
    CheckBox dialog_checkbox;
    /**
     * The constructor only stores its arguments; the views are looked up and wired in onCreate, so
     * the stored values are applied when the dialog is first shown.
     */
    public BindHintDialog(Context context,String conten,View.OnClickListener click,CompoundButton.OnCheckedChangeListener listener) {
        super(context);
        this.context=context;
        this.conten=conten;
        this.click=click;
        this.listener=listener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android rejects the feature
        // request.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_hint);
        initView();
    }

    private void initView() {
        dialog_content= (TextView) findViewById(R.id.dialog_content);
        dialog_no= (TextView) findViewById(R.id.dialog_no);
        dialog_ok= (TextView) findViewById(R.id.dialog_ok);
        dialog_checkbox= (CheckBox) findViewById(R.id.dialog_cb);
        dialog_content.setText(conten);
        dialog_ok.setText("去绑定");


        // The window is sized to 80% of the screen width, e.g. 1080 px wide gives (int)(1080 *
        // 0.8) = 864 px.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        //设置宽度
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        lp.width = (int) (dm.widthPixels * 0.8);
        dialogWindow.setAttributes(lp);

        // Both buttons share one listener, so the caller has to tell them apart by view id
        // (dialog_ok vs dialog_no).
        dialog_ok.setOnClickListener(click);
        dialog_no.setOnClickListener(click);
        dialog_checkbox.setOnCheckedChangeListener(listener);
    }
}
