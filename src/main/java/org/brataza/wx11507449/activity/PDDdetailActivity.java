/*
 * Shows only the activity_pdddetail layout; unlike the screens built on BaseActivity, it sets no
 * title and makes no analytics calls.
 */
package org.brataza.wx11507449.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.brataza.wx11507449.R;

/**
 * 拼多多详情
 */
public class PDDdetailActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdddetail);
    }
}
