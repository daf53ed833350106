/*
 * A promotion dialog that shows an image loaded with Glide and a close icon. Tapping the image
 * dismisses the dialog and opens WebActivity with the given title and the link plus the stored uid
 * and userkey. Tapping the close icon only dismisses it.
 */
package org.brataza.wx11507449.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.activity.WebActivity;
import org.brataza.wx11507449.utils.SPUtils;

public class HomeActivityDialog extends Dialog {
    public Context context;
    public String img;
    public String link;
    public String title;
    ImageView home_dialog;
    ImageView img_clos;
    public HomeActivityDialog(Context context,String img, String link,String title) {
        super(context);
        this.context = context;
        this.img=img;
        this.link=link;
        this.title=title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_home_activity);
        // Touches outside the dialog don't dismiss it, so the close icon or the image is the way
        // out by touch.
        this.setCanceledOnTouchOutside(false);
        home_dialog= (ImageView) findViewById(R.id.home_dialog);
        img_clos= (ImageView) findViewById(R.id.img_clos);
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_transparency));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        //设置宽度
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The window and the image are both 90% of the screen width, and the image is 4:3. For
        // example, 1080 px gives a width of 972 px and a height of 972*3/4 = 729 px.
        lp.width = (int) (dm.widthPixels * 0.9);
        dialogWindow.setAttributes(lp);

        // The cast assumes home_dialog sits in a LinearLayout in dialog_home_activity.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)home_dialog.getLayoutParams(); //取控件当前的布局参数
        linearParams.width = (int) (dm.widthPixels * 0.9);
        linearParams.height =  linearParams.width*3 /4;
        home_dialog.setLayoutParams(linearParams);

        // fitCenter scales the image to fit inside the fixed 4:3 box without cropping.
        Glide.with(context).load(img)
                .fitCenter()
                .into(home_dialog);
        home_dialog.setOnClickListener(click);
        img_clos.setOnClickListener(click);
    }
    View.OnClickListener click=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.img_clos:
                    dismiss();
                    break;
                case R.id.home_dialog:
                    dismiss();
                    Intent intent=new Intent(context,WebActivity.class);
                    intent.putExtra("title",title);
                    // The uid and userkey values are read from SPUtils with "" as the default and
                    // added after the link as query parameters.
                    intent.putExtra("link",link+"?uid="+SPUtils.get("uid","").toString()+"&userkey="+SPUtils.get("userkey","").toString());
                    context.startActivity(intent);
                    break;
            }
        }
    };

}
