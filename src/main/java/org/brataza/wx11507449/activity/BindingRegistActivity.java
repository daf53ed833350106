/*
 * Shows the phone account binding screen: it inflates the layout, sets the titled header and
 * injects the next button and the two password fields, and attaches no handlers in this class.
 */
package org.brataza.wx11507449.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import org.brataza.wx11507449.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 手机号登记
 */
public class BindingRegistActivity extends BaseActivity{
    @ViewInject(R.id.btn_next)//下一步
    private Button btn_next;
    @ViewInject(R.id.edt_pwd)//密码
    private EditText edt_pwd;
    @ViewInject(R.id.edt_pwd_too)//确认密码
    private EditText edt_pwd_too;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_regist);
        setTitle(true,"手机账号绑定");
        x.view().inject(this);
    }

}
