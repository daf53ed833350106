/*
 * A no-title confirm dialog with a title, a message and two buttons whose labels are given to the
 * constructor. One listener set through setListener handles both buttons, and it is attached in
 * onCreate.
 */
package org.brataza.wx11507449.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import org.brataza.wx11507449.R;

public class ConfirmDialog extends Dialog {
    private Context context;
    private String title;
    private String content;
    private TextView tv_content;
    private String leftbtn;
    private String rightbtn;
    private View.OnClickListener listener;
    public ConfirmDialog(Context context, String title, String content, String leftbtn, String rightbtn) {
        super(context);
        this.context = context;
        this.title=title;
        this.leftbtn=leftbtn;
        this.rightbtn=rightbtn;
        this.content=content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);

        TextView tv_title= (TextView) findViewById(R.id.tv_title);
        tv_content= (TextView) findViewById(R.id.tv_content);
        Button btn_left= (Button) findViewById(R.id.btn_left);
        Button btn_right= (Button) findViewById(R.id.btn_right);
        // A null or empty title or content leaves whatever text the layout already holds.
        if(title!=null&&!title.equals("")){
            tv_title.setText(title);
        }
        if(content!=null&&!content.equals("")){
            tv_content.setText(content);
        }
        btn_left.setText(leftbtn);
        btn_right.setText(rightbtn);
        // The listener field is read here, so setListener has to be called before the dialog is
        // first shown; a later call has no effect on the buttons.
        btn_left.setOnClickListener(listener);
        btn_right.setOnClickListener(listener);
    }

    /**
     * Stores the shared click listener; callers tell the buttons apart by id btn_left or
     * btn_right.
     */
    public void  setListener(View.OnClickListener listener)
    {
        this.listener=listener;
    }

}
