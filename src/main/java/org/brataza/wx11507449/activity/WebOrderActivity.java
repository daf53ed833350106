/*
 * Shows the web order screen by inflating its layout. It adds no behaviour of its own.
 */
package org.brataza.wx11507449.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.brataza.wx11507449.R;

public class WebOrderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_order);
    }
}
