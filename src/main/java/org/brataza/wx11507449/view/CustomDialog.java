/*
 * Loading dialog whose layout and theme the caller supplies; touches outside it do not close it,
 * though the back key still can.
 */
package org.brataza.wx11507449.view;

import android.app.Dialog;
import android.content.Context;

import org.brataza.wx11507449.R;

/**
 * 加载中对话框。
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
    }
}
