package org.brataza.wx11507449.utils;

import android.content.Context;
import android.support.v4.content.FileProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class I12ScratchTest {
    void probe() {
        Context c = RuntimeEnvironment.getApplication();
        String r;
        try { r = String.valueOf(FileProvider.getUriForFile(c, "org.brataza.wx11507449.fileprovider", new java.io.File(c.getFilesDir(), "x.jpg"))); } catch (Exception e) { r = e.toString(); }
        System.out.println("DBG " + r + " base=" + IGETConstants.BASE_PATH + " ext=" + android.os.Environment.getExternalStorageDirectory());
    }
    @Test public void a() { probe(); }
    @Test public void b() { probe(); }
}
