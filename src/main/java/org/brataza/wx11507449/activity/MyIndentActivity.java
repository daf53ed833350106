/*
 * Shows the user's orders under five tabs, each an IndentFragment held in indent_frame and
 * switched by one of five text labels. InitFragment must run before ShowFragment, because
 * ShowFragment hides all five fragment fields and would fail while they are null. The intent extra
 * "type" picks the opening tab. ShowFragment hides every fragment in one transaction, shows the
 * chosen one and marks its label red.
 */
package org.brataza.wx11507449.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.fragment.IndentFragment;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的订单
 */
public class MyIndentActivity extends BaseActivity {

    /**
     * In order, the labels stand for tab positions 0 to 4.
     */
    @ViewInject(R.id.indent_tv_1)
    private TextView indent_tv_1;
    @ViewInject(R.id.indent_tv_2)
    private TextView indent_tv_2;
    @ViewInject(R.id.indent_tv_3)
    private TextView indent_tv_3;
    @ViewInject(R.id.indent_tv_4)
    private TextView indent_tv_4;
    @ViewInject(R.id.indent_tv_5)
    private TextView indent_tv_5;

    /**
     * The platform android.app FragmentManager, matching IndentFragment's use with
     * findFragmentByTag and add.
     */
    FragmentManager fm;
    IndentFragment fragment_1;
    IndentFragment fragment_2;
    IndentFragment fragment_3;
    IndentFragment fragment_4;
    IndentFragment fragment_5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_indent);
        setTitle(true, "我的订单");
        x.view().inject(this);
        fm = getFragmentManager();
        // Defaults to 0 when the extra is absent; a value outside 0–4 matches no case below, so no
        // tab is shown and no label is red until one is tapped.
        int type = getIntent().getIntExtra("type", 0);
        //初始化
        InitFragment();
        //选择
        switch (type) {
            case 0:
                ShowFragment(0);
                break;
            case 1:
                ShowFragment(1);
                break;
            case 2:
                ShowFragment(2);
                break;
            case 3:
                ShowFragment(3);
                break;
            case 4:
                ShowFragment(4);
                break;
        }
        // Listeners are attached after the first selection, so that selection comes only from the
        // intent.
        indent_tv_1.setOnClickListener(click);
        indent_tv_2.setOnClickListener(click);
        indent_tv_3.setOnClickListener(click);
        indent_tv_4.setOnClickListener(click);
        indent_tv_5.setOnClickListener(click);
    }

    /**
     * Maps each label id to its tab position.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.indent_tv_1:
                    ShowFragment(0);
                    break;
                case R.id.indent_tv_2:
                    ShowFragment(1);
                    break;
                case R.id.indent_tv_3:
                    ShowFragment(2);
                    break;
                case R.id.indent_tv_4:
                    ShowFragment(3);
                    break;
                case R.id.indent_tv_5:
                    ShowFragment(4);
                    break;
            }
        }
    };

    /**
     * 初始化Fragment
     */
    private void InitFragment() {
        // All five fragments are added once and then switched by hide and show, so each keeps its
        // state and loaded data between tab changes. When the system recreates the screen it has
        // restored them already, and they are reused.
        fragment_1 = (IndentFragment) fm.findFragmentByTag("0");
        fragment_2 = (IndentFragment) fm.findFragmentByTag("1");
        fragment_3 = (IndentFragment) fm.findFragmentByTag("2");
        fragment_4 = (IndentFragment) fm.findFragmentByTag("3");
        fragment_5 = (IndentFragment) fm.findFragmentByTag("4");
        // A tab found under tag "0" means the system restored the fragments, and the method
        // returns without adding new ones.
        if (fragment_1 != null) return;
        FragmentTransaction ft = fm.beginTransaction();
        // Each fragment gets the same number that is used as its tag.
        fragment_1 = new IndentFragment(0);
        fragment_2 = new IndentFragment(1);
        fragment_3 = new IndentFragment(2);
        fragment_4 = new IndentFragment(3);
        fragment_5 = new IndentFragment(4);
        ft.add(R.id.indent_frame, fragment_1, "0");
        ft.add(R.id.indent_frame, fragment_2, "1");
        ft.add(R.id.indent_frame, fragment_3, "2");
        ft.add(R.id.indent_frame, fragment_4, "3");
        ft.add(R.id.indent_frame, fragment_5, "4");
        // Added hidden and at once, so that showing the first tab is a change that loads its list.
        ft.hide(fragment_1).hide(fragment_2).hide(fragment_3).hide(fragment_4).hide(fragment_5);
        ft.commit();
        // Runs the adds at once, so the fragments are attached before ShowFragment commits its own
        // transaction right after.
        fm.executePendingTransactions();
    }

    /**
     * 展示Fragmnet
     *
     * @param position 位置
     */
    private void ShowFragment(int position) {
        // All five are hidden in the same transaction that shows the chosen one, so only one tab
        // is visible after the commit.
        FragmentTransaction ft = fm.beginTransaction();
        ft.hide(fragment_1);
        ft.hide(fragment_2);
        ft.hide(fragment_3);
        ft.hide(fragment_4);
        ft.hide(fragment_5);
        // Every label is reset to black first, then only the selected one turns red.
        indent_tv_1.setTextColor(getResources().getColor(R.color.tv_black));
        indent_tv_2.setTextColor(getResources().getColor(R.color.tv_black));
        indent_tv_3.setTextColor(getResources().getColor(R.color.tv_black));
        indent_tv_4.setTextColor(getResources().getColor(R.color.tv_black));
        indent_tv_5.setTextColor(getResources().getColor(R.color.tv_black));
        // A position outside 0–4 never commits, so the hides are discarded, yet all labels are
        // left black.
        switch (position) {
            case 0:
                ft.show(fragment_1).commit();
                indent_tv_1.setTextColor(getResources().getColor(R.color.red));
                break;
            case 1:
                ft.show(fragment_2).commit();
                indent_tv_2.setTextColor(getResources().getColor(R.color.red));
                break;
            case 2:
                ft.show(fragment_3).commit();
                indent_tv_3.setTextColor(getResources().getColor(R.color.red));
                break;
            case 3:
                ft.show(fragment_4).commit();
                indent_tv_4.setTextColor(getResources().getColor(R.color.red));
                break;
            case 4:
                ft.show(fragment_5).commit();
                indent_tv_5.setTextColor(getResources().getColor(R.color.red));
                break;
        }
    }


}
