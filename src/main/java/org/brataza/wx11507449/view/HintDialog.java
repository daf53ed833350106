/*
 * Message dialog with "cancel" and "OK" buttons that both call one caller-supplied listener. The
 * dialog never dismisses itself, so the listener must check the view id and dismiss it.
 */
package org.brataza.wx11507449.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import org.brataza.wx11507449.R;

/**
 * 提示框：内容加"取消"(dialog_no)/"确定"(dialog_ok)两个按钮，点击交给调用者的监听处理。
 */
public class HintDialog extends Dialog {
    String conten;
    /**
     * Shared by both buttons; the listener tells them apart by R.id.dialog_ok and R.id.dialog_no.
     */
    View.OnClickListener click;

    public HintDialog(Context context, String conten, View.OnClickListener click) {
        super(context);
        this.conten = conten;
        this.click = click;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tip);
        ((TextView) findViewById(R.id.dialog_content)).setText(conten);
        findViewById(R.id.dialog_ok).setOnClickListener(click);
        findViewById(R.id.dialog_no).setOnClickListener(click);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Sets the dialog to 80% of the screen width; on a 1080 px-wide screen that is 864 px.
        lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8);
        getWindow().setAttributes(lp);
    }
}
