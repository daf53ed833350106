/*
 * Dialog with a title, a text body and one button that closes it. The title field is applied in
 * onCreate, which runs on the first show. That is after any subclass constructor, so a subclass
 * can replace the default title by assigning the field.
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
 * 商品详情页的说明框：标题、说明文字和"知道了"按钮。此类显示促销活动说明。
 */
public class ShopDetailDialog extends Dialog {
    /**
     * Default title; it must be changed before the first show, because onCreate reads it only
     * once.
     */
    String title = "促销活动";
    String content;

    public ShopDetailDialog(Context context, String content) {
        super(context);
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title is requested off before this call, as the platform requires.
        setContentView(R.layout.dialog_shop_detail);
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        ((TextView) findViewById(R.id.dialog_content)).setText(content);
        findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Sets the dialog to 85% of the screen width; on a 1080 px-wide screen that is 918 px.
        lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85);
        getWindow().setAttributes(lp);
    }
}
