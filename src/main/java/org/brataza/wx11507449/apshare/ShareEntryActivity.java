/*
 * An Activity that only runs the base onCreate; it sets no layout and reads no intent.
 */
package org.brataza.wx11507449.apshare;

import android.app.Activity;
import android.os.Bundle;

public class ShareEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
