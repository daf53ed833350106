/*
 * Runs a four-page welcome slideshow in a ViewPager, each page a full-size image, and opens
 * FragmentActivity when the last image is tapped.
 */
package org.brataza.wx11507449.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.brataza.wx11507449.R;

public class WelComActivity extends AppCompatActivity {
    /**
     * One page per drawable; the adapter's count follows this array's length.
     */
    int[] imgs ={R.mipmap.bg_1,R.mipmap.bg_2,R.mipmap.bg_3,R.mipmap.bg_4,};
    ViewPager welcom_vp;
    List<ImageView> views;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcom);
        welcom_vp= (ViewPager) findViewById(R.id.welcom_vp);
        views=new ArrayList<>();
        for (int i = 0; i < imgs.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(imgs[i]);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            views.add(imageView);
        }
        welcom_vp.setAdapter(new IamgAdapter());
        // Index 3 is the last of the four images, so only the final page leads on to
        // FragmentActivity, and this screen finishes so back does not return to it.
        views.get(3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(WelComActivity.this,FragmentActivity.class);
                startActivity(intent);
                WelComActivity.this.finish();
            }
        });


    }

    /**
     * Pages reuse the ImageViews built in onCreate instead of creating new ones; each page object
     * is the view itself, which is why isViewFromObject compares them by identity.
     */
    public class IamgAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imgs.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        //移除item
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        //实例化一个item（页卡）
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position), 0);
            return views.get(position);
        }
    }


}
