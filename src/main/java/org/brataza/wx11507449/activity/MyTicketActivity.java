/*
 * Shows the user's coupons on three ViewPager pages with a RadioGroup tab bar kept in step both
 * ways. InitFragment builds the three fragments once into list, which MyPagerAdapter serves by
 * position, so InitFragment must run before the adapter is set. A page swipe checks the matching
 * radio button, and checking a button moves the pager. Each side only acts on a real change, so
 * the round trip stops after one step.
 */
package org.brataza.wx11507449.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.brataza.wx11507449.R;
import org.brataza.wx11507449.fragment.MyTicketFragmnet;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的优惠券
 */
public class MyTicketActivity extends BaseActivity {
    @ViewInject(R.id.ticket_rg)
    RadioGroup ticket_rg;
    @ViewInject(R.id.ticket_vp)
    ViewPager ticket_vp;
    @ViewInject(R.id.ticket_rb_1)
    RadioButton ticket_rb_1;
    @ViewInject(R.id.ticket_rb_2)
    RadioButton ticket_rb_2;
    @ViewInject(R.id.ticket_rb_3)
    RadioButton ticket_rb_3;

    /**
     * Indices 0–2 match radio buttons 1–3 and pager positions 0–2.
     */
    List<Fragment> list;
    /**
     * -1 means no page recorded yet; finishUpdate stores the current item after each pager update.
     */
    int currenttab = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ticket);
        x.view().inject(this);
        setTitle(true, "我的优惠券");
        list = new ArrayList<>();
        //初始化Fragment
        InitFragment();
        ticket_vp.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // With three pages, a limit of 2 keeps every page alive, so the state adapter never
        // destroys and rebuilds their fragments while swiping.
        ticket_vp.setOffscreenPageLimit(2);
        ticket_vp.setOnPageChangeListener(listener_vp);
        ticket_rg.setOnCheckedChangeListener(listener_rg);
    }


    public class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance rather than creating a new fragment per call.
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
            // Skips the assignment when the page has not changed since the last update.
            if (ticket_vp.getCurrentItem() == currenttab)
                return;
            currenttab = ticket_vp.getCurrentItem();
        }
    }

    /**
     * 初始化Fragment
     */
    private void InitFragment() {
        // The fragments take 1, 2 and 3, while their pager positions are 0, 1 and 2.
        MyTicketFragmnet f1 = new MyTicketFragmnet(1);
        MyTicketFragmnet f2 = new MyTicketFragmnet(2);
        MyTicketFragmnet f3 = new MyTicketFragmnet(3);

        list.add(f1);
        list.add(f2);
        list.add(f3);
    }

    ViewPager.OnPageChangeListener listener_vp = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Position 0 checks ticket_rb_1, 1 checks ticket_rb_2, and 2 checks ticket_rb_3.
            switch (position) {
                case 0:
                    ticket_rb_1.setChecked(true);
                    break;
                case 1:
                    ticket_rb_2.setChecked(true);
                    break;
                case 2:
                    ticket_rb_3.setChecked(true);
                    break;
            }
        }
    };

    RadioGroup.OnCheckedChangeListener listener_rg = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            // The reverse mapping, from radio button id to pager position.
            switch (checkedId) {
                case R.id.ticket_rb_1:
                    ticket_vp.setCurrentItem(0);
                    break;
                case R.id.ticket_rb_2:
                    ticket_vp.setCurrentItem(1);
                    break;
                case R.id.ticket_rb_3:
                    ticket_vp.setCurrentItem(2);
                    break;
            }

        }
    };
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause for the page analytics.
        MobclickAgent.onPageStart("MyTicket");
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyTicket");
        MobclickAgent.onPause(this);
    }
}
