package org.brataza.wx11507449.utils;

import org.brataza.wx11507449.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class I12ScratchTest {
    @Test
    public void dl() throws Exception {
        android.app.Activity a = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        long t0 = System.currentTimeMillis(); long n0 = System.nanoTime();
        new HttpUtil(a, null).downloadFile("http://www.shop.example/Public/appfile/app.apk", IGETConstants.BASE_PATH);
        android.content.Intent i = Host.nextStarted(20);
        System.out.println("DBG i=" + i + " toasts=" + ShadowToast.shownToastCount() + " " + ShadowToast.getTextOfLatestToast()
            + " ms=" + (System.currentTimeMillis() - t0) + " nanoms=" + (System.nanoTime() - n0) / 1000000
            + " files=" + java.util.Arrays.toString(new java.io.File(IGETConstants.BASE_PATH).list()));
    }
}
